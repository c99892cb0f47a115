/*
 * Shrinks the source to a quarter of its width and height. It runs a horizontal and then a
 * vertical box-blur pass over the ARGB pixels and returns the small blurred bitmap. outWidth and
 * outHeight are not read, so the output size depends only on the source.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs an image (a covered live room's picture, a video cover): the picture is shrunk, box
 * blurred with the given radius in pixels and scaled back by the view.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int SAMPLING = 4;
    private final int radius;

    public BlurTransformation(Context context, float radius) {
        super(context);
        // The radius is given at full size and divided by SAMPLING. A radius of 10 becomes
        // round(2.5) = 3, and a radius of 1 becomes round(0.25) = 0, which is raised to 1.
        this.radius = Math.max(1, Math.round(radius / SAMPLING));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Each side is at least 1, so a source narrower than 4 pixels still gives a 1-pixel-wide
        // bitmap.
        int w = Math.max(1, toTransform.getWidth() / SAMPLING);
        int h = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // The two passes swap buffers: horizontal from pixels into out, then vertical from out
        // back into pixels, so the blurred result ends up in pixels.
        boxBlur(pixels, out, w, h, radius, true);
        boxBlur(out, pixels, w, h, radius, false);
        // setPixels needs a mutable bitmap, so an immutable scaled bitmap is copied first.
        Bitmap result = small.isMutable() ? small : small.copy(Bitmap.Config.ARGB_8888, true);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    @Override
    public String getId() {
        // Glide keys cached results by this id, so each radius gets its own cache entry.
        return "BlurTransformation(radius=" + radius + ")";
    }

    /** One pass of a box blur along rows (horizontal) or columns. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only the samples actually
                // taken. With r = 3, the pixel at index 0 averages 4 values, not 7.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}
