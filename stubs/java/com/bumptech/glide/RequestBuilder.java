// Stand-in for Glide's request builder (no registry serves Glide as a jar): one load of a model
// (http(s) URL, file path or file/content/resource Uri, File, resource id, Bitmap) into an
// ImageView or a Target. Decoding and network reads run off the main thread; the result is
// delivered on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * As in Glide, into throws if load was never called. Unlike Glide, into neither checks that it
 * runs on the main thread nor adds a transformation taken from the ImageView's scale type.
 */
public class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {

    protected final Glide glide;
    protected final RequestManager requestManager;
    protected final Class<TranscodeType> transcodeClass;
    protected final Context context;
    private Object model;
    private boolean modelSet;
    private RequestListener<TranscodeType> requestListener;

    protected RequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
        apply(requestManager.getDefaultRequestOptions());
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        this.modelSet = true;
        return this;
    }

    public RequestBuilder<TranscodeType> load(String string) {
        return load((Object) string);
    }

    public RequestBuilder<TranscodeType> load(Uri uri) {
        return load((Object) uri);
    }

    public RequestBuilder<TranscodeType> load(File file) {
        return load((Object) file);
    }

    public RequestBuilder<TranscodeType> load(Integer resourceId) {
        return load((Object) resourceId);
    }

    public RequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return load((Object) bitmap);
    }

    public RequestBuilder<TranscodeType> load(Drawable drawable) {
        return load((Object) drawable);
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        this.requestListener = listener;
        return this;
    }

    public Object getModel() {
        return model;
    }

    public Class<TranscodeType> getTranscodeClass() {
        return transcodeClass;
    }

    /** Shows the result in view; a later load into the same view cancels this one. */
    public Target<TranscodeType> into(ImageView view) {
        // Only a later load through this same request manager cancels this one, because loads are
        // tracked in each manager's own map. Glide stores the request on the view, so any manager
        // clears it.
        ImageViewTarget<TranscodeType> target = new ImageViewTarget<>(view);
        start(target, view);
        return target;
    }

    public <Y extends Target<TranscodeType>> Y into(Y target) {
        start(target, null);
        return target;
    }

    private void start(Target<TranscodeType> target, ImageView view) {
        if (!modelSet) {
            throw new IllegalArgumentException("You must call #load() before calling #into()");
        }
        LoadTask<TranscodeType> task = new LoadTask<>(glide, requestManager, context, model, transcodeClass,
                this, requestListener, target, view);
        requestManager.track(task, view, target);
        task.begin();
    }

    /** Puts the drawable or bitmap result into an ImageView. */
    static class ImageViewTarget<Z> implements Target<Z> {
        final ImageView view;

        ImageViewTarget(ImageView view) {
            this.view = view;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            view.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(Z resource, com.bumptech.glide.request.transition.Transition<? super Z> transition) {
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            } else if (resource instanceof Drawable) {
                view.setImageDrawable((Drawable) resource);
                if (resource instanceof android.graphics.drawable.Animatable) {
                    ((android.graphics.drawable.Animatable) resource).start();
                }
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }
    }
}
