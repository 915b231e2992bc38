package jp.com.daltedor.magic.blurr.sample.activity;

import android.graphics.Bitmap;

/**
 * A box blur: each pixel becomes the mean of the pixels within radius of it, in every channel,
 * first along the rows, then along the columns. Pixels past the edge count as the edge pixel.
 */
public class FastBlur {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] rows = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blurLines(pix, rows, h, w, w, 1, radius);
        blurLines(rows, pix, w, h, 1, w, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs lines of length pixels each; a line starts lineStep after the one before, and its
     * pixels lie step apart.
     */
    private static void blurLines(int[] in, int[] out, int lines, int length, int lineStep, int step, int radius) {
        int div = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int[] sum = new int[4];
            for (int k = -radius; k <= radius; k++) {
                add(sum, in[start + edge(k, length) * step], 1);
            }
            for (int x = 0; x < length; x++) {
                int pixel = 0;
                for (int c = 0; c < 4; c++) {
                    pixel |= (sum[c] / div) << (24 - 8 * c);
                }
                out[start + x * step] = pixel;
                add(sum, in[start + edge(x + radius + 1, length) * step], 1);
                add(sum, in[start + edge(x - radius, length) * step], -1);
            }
        }
    }

    private static int edge(int x, int length) {
        return Math.max(0, Math.min(x, length - 1));
    }

    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * ((pixel >>> (24 - 8 * c)) & 0xff);
        }
    }
}
