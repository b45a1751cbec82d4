// Stand-in for the Kuaishou (kwad) ad SDK's blur: three box-blur passes each way, which come close
// to a gaussian blur of the given radius.
package com.kwad.sdk.core.imageloader.utils;

import android.graphics.Bitmap;

public final class BlurUtils {
    private BlurUtils() {
    }

    /**
     * Returns the blurred bitmap, or the input when it is null or the radius is below 1.
     * canReuseInBitmap: true lets the input bitmap itself be overwritten, when it is mutable.
     */
    public static Bitmap stackBlur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        Bitmap out = canReuseInBitmap && bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One box blur along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < length) {
                    int p = src[index(line, i, w, horizontal)];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, w, horizontal)] = (int) (((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count));
                int leave = i - radius;
                int enter = i + radius + 1;
                if (leave >= 0) {
                    int p = src[index(line, leave, w, horizontal)];
                    a -= p >>> 24;
                    r -= (p >> 16) & 0xff;
                    g -= (p >> 8) & 0xff;
                    b -= p & 0xff;
                    count--;
                }
                if (enter < length) {
                    int p = src[index(line, enter, w, horizontal)];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
