/*
 * doBlur copies the source, runs blurPass along rows into a temp array, then along columns back
 * into the pixel array, and writes the result into the copy. Each pass keeps running channel sums
 * over a sliding window, so its cost does not grow with the radius.
 */
package com.zalmevel.app.businesskit.view.quickcreate;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap (the backdrop of the quick-create panel): a box blur of the given radius, run
 * horizontally then vertically over the pixels. Returns a new bitmap; null in gives null out.
 */
public class StackBlurUtil {

    public static Bitmap doBlur(Bitmap source, int radius, Activity activity) {
        if (source == null) {
            return null;
        }
        // The source is never written; a radius below 1 returns this unblurred copy.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, true);
        blurPass(temp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its neighbours within radius along one direction. */
    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // The window starts over the first radius+1 pixels of the line. count holds the
            // in-range pixels and is at least 1 whenever the line has pixels, so the division
            // never fails.
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < length) {
                    int p = in[index(line, i, w, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                    count++;
                }
            }
            // Each output is the window average, then the window slides: the pixel radius behind
            // leaves and the one radius+1 ahead enters. Radius 1 over 4 pixels gives
            // out[0]=avg(p0,p1), out[1]=avg(p0..p2), out[2]=avg(p1..p3), out[3]=avg(p2,p3).
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) (((a / count) << 24) | ((r / count) << 16)
                        | ((g / count) << 8) | (b / count));
                int leaving = i - radius;
                if (leaving >= 0) {
                    int p = in[index(line, leaving, w, horizontal)];
                    a -= p >>> 24; r -= (p >> 16) & 0xFF; g -= (p >> 8) & 0xFF; b -= p & 0xFF;
                    count--;
                }
                int entering = i + radius + 1;
                if (entering < length) {
                    int p = in[index(line, entering, w, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Row-major layout: horizontal passes walk along row "line", vertical passes down column
        // "line".
        return horizontal ? line * w + i : i * w + line;
    }
}
