/*
 * Runs CroperClassExample through its picture request and a given result, checking the request,
 * that it finishes either way, and whether it opens the editor with the picked picture.
 */
package jp.com.daltedor.magic.blurr.sample.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private ShadowActivity start(Intent result) {
        // Cleared so a picture left by an earlier test cannot pass for this one.
        CroperClassExample.Orignal = null;
        CroperClassExample launcher = Robolectric.buildActivity(CroperClassExample.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        // The first started intent is the system picture request.
        Intent ask = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        assertEquals("image/*", ask.getType());
        // A null result stands for a cancelled pick, sent with no data.
        shadow.receiveResult(ask, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        assertTrue(launcher.isFinishing());
        return shadow;
    }

    @Test
    public void aPickedPictureOpensTheEditorOnIt() throws Exception {
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 30x20 PNG, so decoding succeeds.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(picked);
        Intent editor = start(new Intent().setData(uri)).getNextStartedActivity();
        assertEquals(Square_Blur_has_to_copy.class.getName(), editor.getComponent().getClassName());
        // The editor's intent carries the picked Uri unchanged.
        assertEquals(uri, editor.getData());
        assertEquals(30, CroperClassExample.Orignal.getWidth());
        // Building the editor with that intent must leave it holding the very bitmap the launcher
        // decoded.
        Robolectric.buildActivity(Square_Blur_has_to_copy.class, editor).setup();
        assertSame(CroperClassExample.Orignal, Square_Blur_has_to_copy.Orignal1);
    }

    @Test
    public void aCancelledPickOrAFileThatIsNoPictureOpensNoEditor() throws Exception {
        assertNull(start(null).getNextStartedActivity());
        // A new temp file is empty, so it decodes to no bitmap and the launcher starts nothing.
        File text = File.createTempFile("picked", ".txt");
        assertNull(start(new Intent().setData(Uri.fromFile(text))).getNextStartedActivity());
    }
}
