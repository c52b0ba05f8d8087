/*
 * Gives callers the app's typed Glide request manager for a context.
 */
package com.app.presenter;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * glide帮助类
 */
public final class GlideHelper {
    /**
     * 获取requestManager
     */
    public static GlideRequestManager getRequestManager(Context context) {
        // The cast relies on Glide.with returning this app's GlideRequestManager subclass for the
        // context.
        return (GlideRequestManager) Glide.with(context);
    }
}
