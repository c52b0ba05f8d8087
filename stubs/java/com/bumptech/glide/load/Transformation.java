// Stand-in for Glide's transformation (no registry serves Glide as a jar): changes a decoded
// resource for a target size.
package com.bumptech.glide.load;

public interface Transformation<T> {

    T transform(T resource, int outWidth, int outHeight);
}
