/*
 * Blurs a Bitmap by copying all its pixels into one int array, running a sliding-window mean along
 * every row and then every column twice, and writing the array back. boxBlur handles one line at a
 * time, addressed by a start index and a step. It writes through a shared buffer sized to the
 * longer side. The cache key carries the radius and pass count, so different settings get
 * different cache entries.
 */
package com.facebook.fresco.processor;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs the decoded image in place with two passes of a box blur of the given radius (1 to 25
 * pixels), in plain Java.
 */
public class PartBlurPostProcessor extends BasePostprocessor {
    private static final int ITERATIONS = 2;
    private static final int MAX_RADIUS = 25;

    private final int radius;
    private CacheKey cacheKey;

    public PartBlurPostProcessor(Context context, int radius) {
        // Out-of-range radii are pulled in, e.g. 0 becomes 1 and 40 becomes 25, so the window size
        // div stays between 3 and 51.
        this.radius = Math.max(1, Math.min(MAX_RADIUS, radius));
    }

    @Override
    public void process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // An empty bitmap returns here, before any array is allocated or read.
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // One buffer serves both rows (width long) and columns (height long), hence the larger of
        // the two.
        int[] buffer = new int[Math.max(width, height)];
        for (int i = 0; i < ITERATIONS; i++) {
            for (int y = 0; y < height; y++) {
                // Row y starts at y * width with step 1, e.g. width 100 puts row 3 at index 300.
                boxBlur(pixels, buffer, y * width, 1, width);
            }
            for (int x = 0; x < width; x++) {
                // Column x starts at index x and steps a whole row (width) per pixel.
                boxBlur(pixels, buffer, x, width, height);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Replaces each of the count pixels starting at start (step apart) by the mean of the pixels
     * within radius of it on that line; the edge pixels repeat past the ends.
     */
    void boxBlur(int[] pixels, int[] buffer, int start, int step, int count) {
        // The window covers the pixel and radius neighbours on each side, e.g. radius 2 gives 5.
        int div = radius * 2 + 1;
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        // Primes the sums for pixel 0's window; indexes below 0 clamp to 0, so with radius 2, i =
        // -2, -1 and 0 all read pixel 0 and it counts three times.
        for (int i = -radius; i <= radius; i++) {
            int p = pixels[start + clamp(i, count) * step];
            // The unsigned shift keeps alpha in 0..255 instead of going negative; the largest sum,
            // 51 * 255, fits easily in an int.
            a += p >>> 24;
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        for (int i = 0; i < count; i++) {
            // Results go to buffer, not pixels, because the later out and in reads must still see
            // the unblurred line.
            buffer[i] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
            // Slides the window one step: the pixel leaving on the left and the one entering on
            // the right are clamped to the line's ends.
            int out = pixels[start + clamp(i - radius, count) * step];
            int in = pixels[start + clamp(i + radius + 1, count) * step];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            b += (in & 0xff) - (out & 0xff);
        }
        // Only after the whole line is averaged are the results copied back.
        for (int i = 0; i < count; i++) {
            pixels[start + i * step] = buffer[i];
        }
    }

    private static int clamp(int index, int count) {
        // With count 10, -3 gives 0 and 12 gives 9, repeating the edge pixels.
        return index < 0 ? 0 : (index >= count ? count - 1 : index);
    }

    @Override
    public String getName() {
        return "PartBlurPostProcessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (cacheKey == null) {
            // Built on the first call and reused, e.g. radius 10 gives "part_blur_r10_i2".
            cacheKey = new SimpleCacheKey("part_blur_r" + radius + "_i" + ITERATIONS);
        }
        return cacheKey;
    }
}
