// Stand-in for Glide's load engine (no registry serves Glide as a jar): one load, decoded with
// BitmapFactory on Glide's executor and delivered on the main thread unless cancelled.
package com.bumptech.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Decoding starts as soon as begin runs. Glide instead waits for the view to be laid out, so here
 * an unmeasured ImageView gets the full-size image, since targetSize gives 0x0. No disk cache is
 * kept, and images are shrunk only by BitmapFactory's power-of-two sampling, not by Glide's
 * downsample strategies.
 */
final class LoadTask<R> implements Runnable {

    private final Glide glide;
    private final RequestManager requestManager;
    private final Context context;
    private final Object model;
    private final Class<R> transcodeClass;
    private final BaseRequestOptions<?> options;
    private final RequestListener<R> listener;
    private final Target<R> target;
    private final ImageView view;
    private volatile boolean cancelled;

    LoadTask(Glide glide, RequestManager requestManager, Context context, Object model, Class<R> transcodeClass,
             BaseRequestOptions<?> options, RequestListener<R> listener, Target<R> target, ImageView view) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.context = context;
        this.model = model;
        this.transcodeClass = transcodeClass;
        this.options = options.clone();
        this.listener = listener;
        this.target = target;
        this.view = view;
    }

    void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    /** Called on the main thread. */
    void begin() {
        if (model == null || (model instanceof String && ((String) model).isEmpty())) {
            fail(new GlideException("Received null model"));
            return;
        }
        if (!options.isSkipMemoryCacheSet()) {
            Bitmap cached = glide.getMemoryCache().get(cacheKey());
            if (cached != null) {
                deliver(cached, null, DataSource.MEMORY_CACHE);
                return;
            }
        }
        target.onLoadStarted(resolve(options.getPlaceholderId(), options.getPlaceholderDrawable()));
        glide.getExecutor().execute(this);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        try {
            int[] size = targetSize();
            Drawable drawable = null;
            Bitmap bitmap = null;
            if (model instanceof Bitmap) {
                bitmap = (Bitmap) model;
            } else if (model instanceof Drawable) {
                drawable = (Drawable) model;
            } else if (model instanceof Integer) {
                bitmap = decodeResource((Integer) model, size);
                if (bitmap == null) {
                    drawable = context.getResources().getDrawable((Integer) model, context.getTheme());
                }
            } else {
                byte[] data = read(model);
                bitmap = decode(data, size);
                if (bitmap == null) {
                    throw new GlideException("Cannot decode " + model);
                }
            }
            if (bitmap == null && (transcodeClass != Drawable.class || !options.getTransformations().isEmpty())) {
                bitmap = toBitmap(drawable, size);
            }
            if (bitmap != null) {
                bitmap = transform(bitmap, size);
                if (!options.isSkipMemoryCacheSet()) {
                    glide.getMemoryCache().put(cacheKey(), bitmap);
                }
            }
            final Bitmap resultBitmap = bitmap;
            final Drawable resultDrawable = drawable;
            final DataSource source = isRemote() ? DataSource.REMOTE : DataSource.LOCAL;
            glide.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    deliver(resultBitmap, resultDrawable, source);
                }
            });
        } catch (final Exception e) {
            glide.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    fail(e instanceof GlideException ? (GlideException) e
                            : new GlideException("Failed to load " + model, e));
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Bitmap bitmap, Drawable drawable, DataSource source) {
        if (cancelled) {
            return;
        }
        requestManager.untrack(this);
        Resources resources = context.getResources();
        Object result;
        if (transcodeClass == Bitmap.class) {
            result = bitmap;
        } else if (transcodeClass == GifDrawable.class) {
            // The result holds only what BitmapFactory decoded, which for a GIF is its first
            // frame, whereas Glide's asGif decodes every frame.
            result = new GifDrawable(resources, bitmap);
        } else if (transcodeClass.isAssignableFrom(BitmapDrawable.class) || transcodeClass == Object.class) {
            result = bitmap != null ? new BitmapDrawable(resources, bitmap) : drawable;
        } else {
            fail(new GlideException("Cannot load " + model + " as " + transcodeClass.getName()));
            return;
        }
        if (listener != null && listener.onResourceReady((R) result, model, target, source, true)) {
            return;
        }
        // A null transition is passed here, where Glide passes a Transition object, a no-op one
        // when none was set.
        target.onResourceReady((R) result, null);
    }

    private void fail(GlideException e) {
        if (cancelled) {
            return;
        }
        requestManager.untrack(this);
        if (listener != null && listener.onLoadFailed(e, model, target, true)) {
            return;
        }
        Drawable error = resolve(options.getErrorId(), options.getErrorPlaceholder());
        if (error == null) {
            error = resolve(options.getPlaceholderId(), options.getPlaceholderDrawable());
        }
        target.onLoadFailed(error);
    }

    private Drawable resolve(int id, Drawable drawable) {
        if (drawable != null || id == 0) {
            return drawable;
        }
        try {
            return context.getResources().getDrawable(id, context.getTheme());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The override size, else the size of the view or custom target once known, else 0x0 (original). */
    private int[] targetSize() {
        if (options.getOverrideWidth() > 0 && options.getOverrideHeight() > 0) {
            return new int[]{options.getOverrideWidth(), options.getOverrideHeight()};
        }
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return new int[]{view.getWidth(), view.getHeight()};
        }
        if (target instanceof CustomTarget && ((CustomTarget<?>) target).getWidth() > 0) {
            return new int[]{((CustomTarget<?>) target).getWidth(), ((CustomTarget<?>) target).getHeight()};
        }
        return new int[]{0, 0};
    }

    private boolean isRemote() {
        String text = String.valueOf(model);
        return text.startsWith("http://") || text.startsWith("https://");
    }

    private byte[] read(Object source) throws IOException, GlideException {
        InputStream in;
        if (source instanceof File) {
            in = new java.io.FileInputStream((File) source);
        } else if (source instanceof Uri || source instanceof String) {
            String text = source.toString();
            if (text.startsWith("http://") || text.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(text).openConnection();
                // Both timeouts are 15 seconds here, while Glide's HTTP fetcher defaults to 2.5
                // seconds.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection.getResponseCode() / 100 != 2) {
                    connection.disconnect();
                    throw new GlideException("HTTP " + connection.getResponseCode() + " for " + text);
                }
                in = connection.getInputStream();
            } else if (text.startsWith("file://")) {
                in = new java.io.FileInputStream(Uri.parse(text).getPath());
            } else if (text.startsWith("content:") || text.startsWith("android.resource:")) {
                in = context.getContentResolver().openInputStream(Uri.parse(text));
            } else {
                in = new java.io.FileInputStream(text);
            }
        } else {
            throw new GlideException("Unknown model " + source.getClass().getName());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Bitmap decode(byte[] data, int[] size) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, size);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private Bitmap decodeResource(int id, int[] size) {
        Resources resources = context.getResources();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, size);
        return BitmapFactory.decodeResource(resources, id, options);
    }

    /** The largest power of two that keeps the image at least as big as the target. */
    private static int sampleSize(int width, int height, int[] size) {
        int sample = 1;
        if (size[0] <= 0 || size[1] <= 0 || width <= 0 || height <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= size[0] && height / (sample * 2) >= size[1]) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap toBitmap(Drawable drawable, int[] size) {
        int width = size[0] > 0 ? size[0] : Math.max(1, drawable.getIntrinsicWidth());
        int height = size[1] > 0 ? size[1] : Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private Bitmap transform(Bitmap bitmap, int[] size) {
        int width = size[0] > 0 ? size[0] : bitmap.getWidth();
        int height = size[1] > 0 ? size[1] : bitmap.getHeight();
        for (Transformation<Bitmap> transformation : options.getTransformations()) {
            bitmap = transformation.transform(bitmap, width, height);
        }
        return bitmap;
    }

    private String cacheKey() {
        StringBuilder key = new StringBuilder(String.valueOf(model));
        int[] size = targetSize();
        key.append('|').append(size[0]).append('x').append(size[1]);
        for (Transformation<Bitmap> transformation : options.getTransformations()) {
            key.append('|').append(transformation instanceof BitmapTransformation
                    ? ((BitmapTransformation) transformation).key() : transformation.getClass().getName());
        }
        return key.toString();
    }
}
