/*
 * Loads images into ImageViews through Glide. Most calls build on request, which applies one
 * default image as both the loading image and the error image when hasRes accepts it. The display
 * methods differ only in their source (a url, a local file or a resource id) and in how they
 * transform or cache the image. load and loadBitmap report success, or the bitmap itself, through
 * a RequestDataCallback. The only state is defaultResId, fixed at construction, which many methods
 * without a placeholder argument fall back to.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;
import com.app.model.RuntimeData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * 图片加载(Glide). defaultResId 为加载中/失败时显示的默认图, -1 表示没有默认图.
 */
public class ImagePresenter {
    private int defaultResId = -1;

    public ImagePresenter() {
    }

    public ImagePresenter(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    /**
     * Both -1 (the default) and 0 count as no image, so passing 0 also skips the placeholder.
     */
    private static boolean hasRes(int resId) {
        return resId != -1 && resId != 0;
    }

    private RequestBuilder<Drawable> request(ImageView imageView, String url, int placeholder) {
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext()).load(url);
        if (hasRes(placeholder)) {
            // The same resource is shown while loading and again if loading fails.
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        return builder;
    }

    /**
     * 显示网络图片, 空地址时显示默认图
     */
    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, defaultResId);
    }

    public void displayImage(String url, ImageView imageView, int placeholder) {
        if (imageView == null) {
            return;
        }
        // An empty url never reaches Glide: the default image is set directly, and with no default
        // the view is left as it is.
        if (TextUtils.isEmpty(url)) {
            if (hasRes(placeholder)) {
                imageView.setImageResource(placeholder);
            }
            return;
        }
        request(imageView, url, placeholder).into(imageView);
    }

    /**
     * 以指定默认图显示网络图片; 不指定时用本 presenter 的默认图
     */
    public void displayImageWithDefault(String url, ImageView imageView) {
        displayImage(url, imageView, defaultResId);
    }

    public void displayImageWithDefault(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    /**
     * 原图显示: 不缩放、不裁剪
     */
    public void displayOriginal(String url, ImageView imageView) {
        // Unlike displayImage, an empty url here leaves the view untouched, even when a default
        // image exists.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // dontTransform drops every transformation, so the image keeps its own size and shape.
        request(imageView, url, defaultResId).dontTransform().into(imageView);
    }

    public void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView, defaultResId);
    }

    /**
     * 头像: 圆形显示
     */
    public void loadAvatar(String url, ImageView imageView) {
        displayImageCircle(url, imageView, defaultResId);
    }

    public void displayImageCircle(String url, ImageView imageView, int placeholder) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (hasRes(placeholder)) {
                imageView.setImageResource(placeholder);
            }
            return;
        }
        // Same empty-url handling as displayImage, but the loaded image is cropped to a circle.
        request(imageView, url, placeholder).circleCrop().into(imageView);
    }

    /**
     * 允许使用内存缓存的显示(同 displayImage)
     */
    public void displayImageWithCacheable(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    /**
     * 不使用缓存: 同一路径的文件内容可能已变(如刚拍的头像)
     */
    public void displayNoCache(String url, ImageView imageView) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Skips both the memory cache and the disk cache, so each call fetches the url again.
        request(imageView, url, defaultResId).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /**
     * 本地文件
     */
    public void displayLocalImage(String path, ImageView imageView) {
        if (imageView == null || TextUtils.isEmpty(path)) {
            return;
        }
        // Loads from a File built from the path and applies the default image the same way request
        // does.
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext()).load(new File(path));
        if (hasRes(defaultResId)) {
            builder = builder.placeholder(defaultResId).error(defaultResId);
        }
        builder.into(imageView);
    }

    /**
     * 资源图片
     */
    public void displayResource(int resId, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // No placeholder is applied here, even when the presenter has a default image.
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    /**
     * 资源图片(大图), 不做变换直接显示
     */
    public void displayResourceAlt(int resId, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView.getContext()).load(resId).dontTransform().into(imageView);
    }

    public void displayImage(String url, ImageView imageView, RequestDataCallback<Boolean> callback) {
        load(url, imageView, callback);
    }

    /**
     * 加载图片, 结果(是否成功)交给回调; 地址为空算失败
     */
    public void load(String url, ImageView imageView, final RequestDataCallback<Boolean> callback) {
        // The callback gets false at once, without any request being made; a null callback is
        // allowed throughout.
        if (imageView == null || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.dataCallback(false);
            }
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext()).load(url);
        // Both handlers return false, so after the callback runs Glide still puts the image, or
        // the error image, into the view as usual.
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.dataCallback(false);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.dataCallback(true);
                }
                return false;
            }
        }).into(imageView);
    }

    /**
     * 加载为 Bitmap, 结果(失败时为 null)交给回调
     */
    public void loadBitmap(String url, final RequestDataCallback<Bitmap> callback) {
        // Uses the context held by RuntimeData rather than a view's context, because this load has
        // no view; a null context counts as failure.
        Context context = RuntimeData.getInstance().getContext();
        if (TextUtils.isEmpty(url) || context == null) {
            if (callback != null) {
                callback.dataCallback(null);
            }
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.dataCallback(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.dataCallback(null);
                }
            }

            // No reference to the bitmap is kept, so there is nothing to release when the load is
            // cleared.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public void onDestroy() {
    }
}
