// Stand-in for Glide's lifecycle (no registry serves Glide as a jar): the screen or application
// that request managers follow.
package com.bumptech.glide.manager;

public interface Lifecycle {

    void addListener(LifecycleListener listener);

    void removeListener(LifecycleListener listener);
}
