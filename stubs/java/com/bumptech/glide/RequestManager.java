// Stand-in for Glide's request manager (no registry serves Glide as a jar): starts builders with
// its default options and cancels its loads when its lifecycle ends.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Glide pauses requests on stop and resumes them on start, but here onStart and onStop do nothing.
 * onDestroy cancels the loads without calling the targets' onLoadCleared.
 */
public class RequestManager implements LifecycleListener {

    protected final Glide glide;
    protected final Context context;
    protected final Lifecycle lifecycle;
    protected final RequestManagerTreeNode treeNode;
    private final Map<Object, LoadTask<?>> tasks = new WeakHashMap<>();
    private RequestOptions requestOptions = new RequestOptions();

    public RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        this.glide = glide;
        this.lifecycle = lifecycle;
        this.treeNode = treeNode;
        this.context = context;
        setRequestOptions(new RequestOptions());
        lifecycle.addListener(this);
    }

    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new RequestBuilder<>(glide, this, resourceClass, context);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return as(Bitmap.class);
    }

    public RequestBuilder<GifDrawable> asGif() {
        return as(GifDrawable.class);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    public RequestBuilder<Drawable> load(String string) {
        return asDrawable().load(string);
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return asDrawable().load(uri);
    }

    public RequestBuilder<Drawable> load(File file) {
        return asDrawable().load(file);
    }

    public RequestBuilder<Drawable> load(Integer resourceId) {
        return asDrawable().load(resourceId);
    }

    public RequestBuilder<Drawable> load(Bitmap bitmap) {
        return asDrawable().load(bitmap);
    }

    protected void setRequestOptions(RequestOptions options) {
        requestOptions = options.clone();
    }

    public RequestManager applyDefaultRequestOptions(RequestOptions options) {
        RequestOptions merged = requestOptions.clone();
        merged.apply(options);
        setRequestOptions(merged);
        return this;
    }

    public RequestManager setDefaultRequestOptions(RequestOptions options) {
        setRequestOptions(options);
        return this;
    }

    public RequestOptions getDefaultRequestOptions() {
        return requestOptions;
    }

    /** Cancels the load into view and empties it. */
    public void clear(View view) {
        LoadTask<?> task;
        synchronized (tasks) {
            task = tasks.remove(view);
        }
        if (task != null) {
            task.cancel();
        }
        // The view is emptied, whereas Glide's clear shows the request's placeholder through
        // onLoadCleared.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    public void clear(Target<?> target) {
        LoadTask<?> task;
        synchronized (tasks) {
            task = tasks.remove(target);
        }
        if (task != null) {
            task.cancel();
        }
        if (target != null) {
            // Null is passed here, where Glide passes the request's placeholder drawable.
            target.onLoadCleared(null);
        }
    }

    /** Replaces (and cancels) the earlier load into the same view or target. */
    void track(LoadTask<?> task, View view, Target<?> target) {
        Object key = view != null ? view : target;
        LoadTask<?> previous;
        synchronized (tasks) {
            previous = tasks.put(key, task);
        }
        if (previous != null && previous != task) {
            previous.cancel();
        }
    }

    void untrack(LoadTask<?> task) {
        synchronized (tasks) {
            tasks.values().remove(task);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        synchronized (tasks) {
            for (LoadTask<?> task : tasks.values()) {
                task.cancel();
            }
            tasks.clear();
        }
        lifecycle.removeListener(this);
    }
}
