// Stand-in for Glide's activity lifecycle (no registry serves Glide as a jar): follows one
// Activity through the application's activity callbacks; an application context never ends.
package com.bumptech.glide.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ActivityLifecycle implements Lifecycle, Application.ActivityLifecycleCallbacks {

    private final Set<LifecycleListener> listeners = new CopyOnWriteArraySet<>();
    private final Activity activity;
    private boolean destroyed;

    /** activity null: the application's lifecycle. */
    public ActivityLifecycle(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
        if (destroyed) {
            listener.onDestroy();
        } else {
            // Started even while the activity is stopped, unlike Glide's
            // ActivityFragmentLifecycle, which calls onStop for a listener added then.
            listener.onStart();
        }
    }

    @Override
    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity a) {
        if (a == activity) {
            for (LifecycleListener listener : listeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity a) {
        if (a == activity) {
            for (LifecycleListener listener : listeners) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a != activity) {
            return;
        }
        destroyed = true;
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
        listeners.clear();
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
