/*
 * Draws a view into a scaled-down ARGB bitmap, then blurs that bitmap by running horizontal and
 * vertical box blurs over its pixel array several times and writing the result back. blur owns the
 * two int buffers and swaps their roles within each pass. boxBlur blurs one direction with a
 * running sum, and clamp handles the borders.
 */
package com.dalmenia.dalmenia.refactor.tools.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Makes the blurred picture of a screen that the rate-us, trial and move screens show behind
 * their content (AppRate and RedirectToMonday pass it to them as an Intent extra). The view is
 * drawn into a small bitmap and blurred there in software, so it works on every API level and the
 * extra stays well below the size an Intent can carry.
 */
public final class BlurBuilder {

    /**
     * Size of the bitmap against the view: a fifth of a 1080 x 1920 screen is about 330 KB.
     */
    private static final float BITMAP_SCALE = 0.2f;
    /**
     * Half width of the box, in pixels of the scaled bitmap.
     */
    private static final int BLUR_RADIUS = 6;
    /**
     * Three box blurs in a row come close to a gaussian blur.
     */
    private static final int BLUR_PASSES = 3;

    private BlurBuilder() {
    }

    /**
     * Returns a blurred copy of what the view shows now, scaled down by BITMAP_SCALE. The view
     * should be laid out; a view of size 0 gives a 1 x 1 bitmap.
     */
    public static Bitmap blur(View view) {
        // Math.max stops a view that is not laid out from asking for a zero-size bitmap, which
        // createBitmap rejects.
        final int viewWidth = Math.max(1, view.getWidth());
        final int viewHeight = Math.max(1, view.getHeight());
        final int width = Math.max(1, Math.round(viewWidth * BITMAP_SCALE));
        final int height = Math.max(1, Math.round(viewHeight * BITMAP_SCALE));

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // For a 1080 x 1920 view the bitmap is 216 x 384, and scaling the canvas by 216 / 1080 =
        // 0.2 fits the whole view into it.
        canvas.scale((float) width / viewWidth, (float) height / viewHeight);
        view.draw(canvas);

        final int[] pixels = new int[width * height];
        final int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs pixels into buffer along the rows, then blurs buffer back into pixels
        // along the columns. After the loop the result is in pixels again, which is the array
        // setPixels reads.
        for (int pass = 0; pass < BLUR_PASSES; pass++) {
            boxBlur(pixels, buffer, width, height, true);
            boxBlur(buffer, pixels, width, height, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box blur along the rows (horizontal) or the columns, from in to out, each channel on its
     * own; past the edges the edge pixel is repeated.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        final int lines = horizontal ? height : width;
        final int length = horizontal ? width : height;
        final int step = horizontal ? 1 : width;
        // A radius of 6 gives a window of 13 pixels.
        final int window = BLUR_RADIUS * 2 + 1;

        for (int line = 0; line < lines; line++) {
            final int start = horizontal ? line * width : line;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            // Fills the sums for a window centred on the line's first pixel; indexes -6 to -1
            // clamp to pixel 0, so that edge pixel counts seven times.
            for (int i = -BLUR_RADIUS; i <= BLUR_RADIUS; i++) {
                final int pixel = in[start + clamp(i, length) * step];
                // The unsigned shift keeps alpha between 0 and 255; a signed shift would carry the
                // sign bit of opaque pixels into the sum.
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xFF;
                g += (pixel >> 8) & 0xFF;
                b += pixel & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Each channel is its window sum divided by 13 and truncated, so a red sum of 1300
                // gives 100 and every result stays between 0 and 255.
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);

                // Slide the window one pixel on.
                final int added = in[start + clamp(i + BLUR_RADIUS + 1, length) * step];
                // The window for output i spans i-6 to i+6; the next window drops i-6 and gains
                // i+7, both clamped to the line.
                final int removed = in[start + clamp(i - BLUR_RADIUS, length) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xFF) - ((removed >> 16) & 0xFF);
                g += ((added >> 8) & 0xFF) - ((removed >> 8) & 0xFF);
                b += (added & 0xFF) - (removed & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
