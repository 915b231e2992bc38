/*
 * Drives the editor activity, Square_Blur_has_to_copy, under Robolectric with native graphics,
 * checking its collage slots, square and blur buttons, slider, saving and the drag on image4.
 * pickPicture puts a known sharp picture into CroperClassExample.Orignal, where the editor reads
 * it, so it must run before openEditor.
 */
package jp.com.daltedor.magic.blurr.sample.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltedor.magic.blurr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Compared by identity as well as by pixels: a slot left sharp must show this exact object.
     */
    private Bitmap sharp;
    private Square_Blur_has_to_copy editor;

    /** A picture with sharp edges: black, with a white square in the middle. */
    @Before
    public void pickPicture() {
        // 120x90, white over x 40..79 and y 30..59, so the centre (60, 45) is white.
        sharp = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        sharp.eraseColor(Color.BLACK);
        for (int x = 40; x < 80; x++) {
            for (int y = 30; y < 60; y++) {
                sharp.setPixel(x, y, Color.WHITE);
            }
        }
        CroperClassExample.Orignal = sharp;
    }

    private void openEditor() {
        editor = Robolectric.buildActivity(Square_Blur_has_to_copy.class).setup().get();
        // Runs posted work due within one second; the progress dialog is still showing at that
        // point.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private Bitmap shown(int slot) {
        return shown(editor.child.findViewById(slot));
    }

    private static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private Bitmap blurred(int radius) {
        // false blurs a copy, so sharp itself stays unblurred for the identity checks.
        return FastBlur.doBlur(sharp, radius, false);
    }

    @Test
    public void openingBlursTheCollageAndKeepsTheFourthSlotSharp() {
        openEditor();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // sameAs compares dimensions, configuration and pixels, so each of these slots must equal
        // a radius-40 blur exactly.
        for (int slot : new int[]{R.id.testImage10_last, R.id.testImage10_first, R.id.testImage10_2nd, R.id.testImage10_3rd}) {
            assertTrue(shown(slot).sameAs(blurred(40)));
        }
        assertSame(sharp, shown(R.id.testImage10_4rth));
        // Five seconds after setup in all, the dialog must be gone.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void squareButtonsShowNestedSquaresWithTheInnermostSharp() {
        openEditor();
        int[] slots = {R.id.testImage10_first, R.id.testImage10_2nd, R.id.testImage10_3rd, R.id.testImage10_4rth};
        // buttons[count - 2] maps count 2, 3 and 4 to the buttons two, thre and four.
        int[] buttons = {R.id.two, R.id.thre, R.id.four};
        for (int count = 2; count <= 4; count++) {
            editor.findViewById(buttons[count - 2]).performClick();
            for (int i = 0; i < slots.length; i++) {
                View slot = editor.child.findViewById(slots[i]);
                // The first count slots show and the rest are gone; for count 3 that is first, 2nd
                // and 3rd visible, 4rth gone.
                assertEquals(i < count ? View.VISIBLE : View.GONE, slot.getVisibility());
                if (i < count) {
                    // Of the visible slots, only the last, the innermost square, holds the sharp
                    // object.
                    assertEquals(i == count - 1, shown(slots[i]) == sharp);
                }
            }
        }
    }

    @Test
    public void releasingTheSliderBlursTheSharpPictureAgainIntoTheChosenSlots() {
        openEditor();
        editor.findViewById(R.id.thre).performClick();
        editor.seek_bar.setProgress(7);
        // setProgress alone does not call onStopTrackingTouch, so the release is sent to the
        // editor's listener by hand.
        shadowOf(editor.seek_bar).getOnSeekBarChangeListener().onStopTrackingTouch(editor.seek_bar);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The slider's progress, 7, is the blur radius for the slots in front of the sharp one,
        // while the last slot keeps the radius-40 blur from opening.
        assertTrue(shown(R.id.testImage10_first).sameAs(blurred(7)));
        assertTrue(shown(R.id.testImage10_2nd).sameAs(blurred(7)));
        assertSame(sharp, shown(R.id.testImage10_3rd));
        assertTrue(shown(R.id.testImage10_last).sameAs(blurred(40)));
    }

    @Test
    public void blurAndSquareSwapThePanels() {
        openEditor();
        editor.findViewById(R.id.Square).performClick();
        assertEquals(View.GONE, editor.Blur_Seek_Bar.getVisibility());
        assertEquals(View.VISIBLE, editor.Square_Container.getVisibility());
        editor.findViewById(R.id.BluEffect).performClick();
        assertEquals(View.VISIBLE, editor.Blur_Seek_Bar.getVisibility());
        assertEquals(View.GONE, editor.Square_Container.getVisibility());
    }

    private File save() {
        openEditor();
        editor.findViewById(R.id.FilterButton).performClick();
        // The editor keeps the saved file in a static field, read here after the click.
        return Square_Blur_has_to_copy.imageFile;
    }

    @Test
    public void saveWritesWhatTheEditorShowsAndOpensMyWork() {
        File saved = save();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Super Blur"), saved.getParentFile());
        assertTrue(saved.getName().matches("Square_Blur\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The PNG's size matches main_editor's, so what is saved is that view's content.
        assertEquals(editor.main_editor.getWidth(), png.getWidth());
        assertEquals(editor.main_editor.getHeight(), png.getHeight());
        // The sharp centre of the collage is in the picture.
        assertEquals(Color.WHITE, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertEquals(MyWork.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aFailedSaveSaysSoAndStaysInTheEditor() throws Exception {
        File blocked = new File(Environment.getExternalStorageDirectory(), "Super Blur");
        blocked.getParentFile().mkdirs();
        // A plain file now sits where the Super Blur folder goes, so saving into it must fail.
        assertTrue(blocked.createNewFile());
        save();
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.main_editor.isDrawingCacheEnabled());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void myWorkShowsTheSavedPictures() {
        File saved = save();
        // MyWork reads the same folder the save just wrote into.
        MyWork work = Robolectric.buildActivity(MyWork.class).setup().get();
        LinearLayout list = work.findViewById(R.id.work_list);
        assertEquals(1, list.getChildCount());
        assertTrue(shown(list.getChildAt(0)).sameAs(BitmapFactory.decodeFile(saved.getPath())));
    }

    @Test
    public void dragOnImage4MovesThePictureCentredOnTheFocus() {
        openEditor();
        float[] centre = {sharp.getWidth() / 2f, sharp.getHeight() / 2f};
        float[] start = centre.clone();
        // mapPoints turns the picture's centre, in place, into view coordinates through image4's
        // matrix.
        editor.image4.getImageMatrix().mapPoints(start);
        Point display = new Point();
        editor.getWindowManager().getDefaultDisplay().getSize(display);
        // Before any touch, image4 centres the picture on the display, to within half a pixel.
        assertEquals(display.x / 2f, start[0], 0.5f);
        assertEquals(display.y / 2f, start[1], 0.5f);

        long t = SystemClock.uptimeMillis();
        editor.image4.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // One finger from (100, 100) to (130, 150): a focus move of (30, 50), which the picture
        // must follow.
        editor.image4.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 130, 150, 0));
        editor.image4.getImageMatrix().mapPoints(centre);
        assertEquals(start[0] + 30, centre[0], 0.5f);
        assertEquals(start[1] + 50, centre[1], 0.5f);
    }
}
