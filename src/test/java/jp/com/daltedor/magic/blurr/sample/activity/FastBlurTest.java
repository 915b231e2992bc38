/*
 * Checks FastBlur.doBlur's arithmetic on a small picture, its blurring in place or on a copy, and
 * that radius 0 changes nothing.
 */
package jp.com.daltedor.magic.blurr.sample.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FastBlurTest {

    /** Black, with white pixels in the top left corner and at (10, 10). */
    private static Bitmap picture() {
        // 21x21 puts (10, 10) at the centre, so windows of radius 1 and 2 around it never reach an
        // edge.
        Bitmap picture = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        picture.setPixel(0, 0, Color.WHITE);
        picture.setPixel(10, 10, Color.WHITE);
        return picture;
    }

    @Test
    public void eachPixelBecomesTheMeanOfItsNeighboursWithTheEdgeRepeated() {
        Bitmap picture = picture();
        // true blurs the given bitmap itself and returns it.
        Bitmap blurred = FastBlur.doBlur(picture, 1, true);
        assertSame(picture, blurred);
        // A 3x3 mean around the white pixel: 255 / 3 along the row, then / 3 along the column.
        assertEquals(Color.rgb(28, 28, 28), blurred.getPixel(9, 11));
        // Past the corner the corner pixel counts again: (255 * 2 / 3) * 2 / 3.
        assertEquals(Color.rgb(113, 113, 113), blurred.getPixel(0, 0));
        // Two columns from the white pixel, outside the radius-1 window, so still black.
        assertEquals(Color.BLACK, blurred.getPixel(12, 10));
        assertEquals(Color.BLACK, blurred.getPixel(20, 20));
    }

    @Test
    public void radiusZeroBlursNothingAndACopyLeavesTheInputAsItWas() {
        Bitmap picture = picture();
        // Radius below 1 returns the bitmap unread and unchanged.
        assertTrue(FastBlur.doBlur(picture, 0, true).sameAs(picture()));
        Bitmap blurred = FastBlur.doBlur(picture, 2, false);
        assertNotSame(picture, blurred);
        assertTrue(picture.sameAs(picture()));
        // A radius-2 window holds 5 pixels: 255 / 5 = 51 along the row, then 51 / 5 = 10 along the
        // column, with integer division.
        assertEquals(Color.rgb(10, 10, 10), blurred.getPixel(10, 10));
    }
}
