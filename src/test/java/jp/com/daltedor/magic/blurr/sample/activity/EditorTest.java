package jp.com.daltedor.magic.blurr.sample.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    private Bitmap sharp;
    private Square_Blur_has_to_copy editor;

    /** A picture with sharp edges: black, with a white square in the middle. */
    @Before
    public void pickPicture() {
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
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private Bitmap shown(int slot) {
        return ((BitmapDrawable) ((ImageView) editor.child.findViewById(slot)).getDrawable()).getBitmap();
    }

    private Bitmap blurred(int radius) {
        return FastBlur.doBlur(sharp, radius, false);
    }

    @Test
    public void openingBlursTheCollageAndKeepsTheFourthSlotSharp() {
        openEditor();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int slot : new int[]{R.id.testImage10_last, R.id.testImage10_first, R.id.testImage10_2nd, R.id.testImage10_3rd}) {
            assertTrue(shown(slot).sameAs(blurred(40)));
        }
        assertSame(sharp, shown(R.id.testImage10_4rth));
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
