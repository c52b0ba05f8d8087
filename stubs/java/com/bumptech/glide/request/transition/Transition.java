// Stand-in for Glide's transition (no registry serves Glide as a jar): results are shown
// without animation.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
