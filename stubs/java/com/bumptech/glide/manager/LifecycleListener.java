// Stand-in for Glide's lifecycle listener (no registry serves Glide as a jar).
package com.bumptech.glide.manager;

public interface LifecycleListener {

    void onStart();

    void onStop();

    void onDestroy();
}
