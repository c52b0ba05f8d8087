// Stand-in for Glide's bitmap transformation (no registry serves Glide as a jar).
package com.bumptech.glide.load.resource.bitmap;

import com.bumptech.glide.load.Transformation;

import android.graphics.Bitmap;

public abstract class BitmapTransformation implements Transformation<Bitmap> {

    /** Tells transformations apart in the memory cache key. */
    public String key() {
        return getClass().getName();
    }

    /** The part of the bitmap that fills outWidth x outHeight, scaled to that size. */
    static Bitmap cropToFill(Bitmap source, int outWidth, int outHeight) {
        if (source.getWidth() == outWidth && source.getHeight() == outHeight) {
            return source;
        }
        float scale = Math.max(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
        int cropWidth = Math.max(1, Math.round(outWidth / scale));
        int cropHeight = Math.max(1, Math.round(outHeight / scale));
        int x = Math.max(0, (source.getWidth() - cropWidth) / 2);
        int y = Math.max(0, (source.getHeight() - cropHeight) / 2);
        Bitmap cropped = Bitmap.createBitmap(source, x, y,
                Math.min(cropWidth, source.getWidth() - x), Math.min(cropHeight, source.getHeight() - y));
        return Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
    }
}
