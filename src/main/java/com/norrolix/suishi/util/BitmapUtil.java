/*
 * Bitmap helpers.
 */
package com.norrolix.suishi.util;

import android.graphics.Bitmap;

public class BitmapUtil {

    /**
     * A box blur of the given radius over the bitmap scaled down by scale; the result is drawn
     * into the source bitmap when reuse is set and it is mutable. recycleSource frees the source
     * once a new bitmap holds the result.
     */
    public static Bitmap fastBlur(Bitmap source, int scale, int radius, boolean reuse, boolean recycleSource) {
        int w = Math.max(1, source.getWidth() / Math.max(1, scale));
        int h = Math.max(1, source.getHeight() / Math.max(1, scale));
        Bitmap bitmap = w == source.getWidth() && h == source.getHeight() && reuse && source.isMutable()
                ? source
                : Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blurPass(pix, w, h, radius, true);
        blurPass(pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        if (recycleSource && bitmap != source) {
            source.recycle();
        }
        return bitmap;
    }

    private static void blurPass(int[] pix, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = pix[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pix[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
