// Stand-in for the factory that Glide's annotation processor generates for the app (no
// processor runs here): request managers are the app's GlideRequestManager, so
// com.app.presenter.GlideHelper's cast holds.
package com.bumptech.glide;

import android.content.Context;

import com.app.presenter.GlideRequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

final class GeneratedRequestManagerFactory implements Glide.RequestManagerFactory {

    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        return new GlideRequestManager(glide, lifecycle, treeNode, context);
    }
}
