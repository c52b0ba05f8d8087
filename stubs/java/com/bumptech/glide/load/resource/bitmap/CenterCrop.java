// Stand-in for Glide's center crop (no registry serves Glide as a jar).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public class CenterCrop extends BitmapTransformation {

    @Override
    public Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        return cropToFill(toTransform, outWidth, outHeight);
    }
}
