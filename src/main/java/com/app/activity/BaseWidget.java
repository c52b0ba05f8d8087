/*
 * Base for CoreWidget views that adds null-tolerant view helpers, image loading and refresh-layout
 * wiring. It also forwards page parameters and navigation to the host activity. onAfterCreate
 * attaches this widget as the refresh listener if a subclass has set smartRefreshLayout by then.
 * The requestDataFinish variants close the refresh and load-more states. Parameter getters and
 * goTo use the inherited mActivity; they return null or do nothing while it is null.
 */
package com.app.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.ImagePresenter;
import com.app.widget.CoreWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;

/**
 * widget 基类: 控件查找与设置的便捷方法、页面参数、跳转; 作为下拉刷新/上拉加载的监听.
 */
public abstract class BaseWidget extends CoreWidget implements OnRefreshLoadMoreListener {

    //子类在 onCreateContent 中找到的刷新控件, requestDataFinish 时结束刷新/加载
    protected SmartRefreshLayout smartRefreshLayout;
    /**
     * Created on first use by getImagePresenter and reused afterwards.
     */
    private ImagePresenter imagePresenter;

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAfterCreate() {
        // The superclass step runs first; the listener is attached only if the subclass found the
        // refresh layout in onCreateContent.
        super.onAfterCreate();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
    }

    // ---------- 刷新 ----------

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    /**
     * 结束进度与刷新/加载状态
     */
    @Override
    public void requestDataFinish() {
        // Refresh and load-more always end normally here; use requestDataFinish(boolean) to mark
        // the last page.
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * @param isLastPage 已是最后一页时关闭上拉加载
     */
    public void requestDataFinish(boolean isLastPage) {
        // Without a refresh layout this does nothing, so list widgets without one can still call
        // it.
        if (smartRefreshLayout == null) {
            return;
        }
        smartRefreshLayout.finishRefresh();
        if (isLastPage) {
            // On the last page the footer is marked as having no more data instead of ending
            // normally.
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    // ---------- 控件 ----------

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        // Missing ids and views that are not TextViews are ignored.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setText(int id, int resId) {
        // The resource is resolved through the widget's own context.
        setText(id, getContext().getString(resId));
    }

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * true 显示, false 隐藏(GONE)
     */
    public void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * false maps to GONE, as in the id overload.
     */
    public void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        // Accepts a null view so callers can pass optional views directly.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setSelected(int id, boolean selected) {
        View view = findViewById(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public ImagePresenter getImagePresenter() {
        if (imagePresenter == null) {
            // Created on first use and kept for the widget's lifetime.
            imagePresenter = new ImagePresenter(-1);
        }
        return imagePresenter;
    }

    /**
     * 显示网络图片, 允许使用缓存
     */
    public void displayImageWithCacheable(String url, ImageView imageView, int defaultResId) {
        getImagePresenter().displayImageWithCacheable(url, imageView, defaultResId);
    }

    public String getString(int resId) {
        // View has no getString, so these helpers resolve through getContext().
        return getContext().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    public void setImageResource(int id, int resId) {
        View view = findViewById(id);
        // Missing ids and views that are not ImageViews are ignored.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public void setImageResource(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    // ---------- 页面参数与跳转 ----------

    public Object getParam() {
        // Reads the host's "param" intent extra, or returns null when there is no host.
        return mActivity == null ? null : mActivity.getParam();
    }

    public String getParamStr() {
        // Returns null without a host, but the host itself returns "" when no parameter was
        // passed, so callers may see either value as empty.
        return mActivity == null ? null : mActivity.getParamStr();
    }

    public void goTo(Class<?> cls) {
        if (mActivity != null) {
            // Navigation is dropped while no host activity is set.
            mActivity.goTo(cls);
        }
    }

    public void goTo(Class<?> cls, Serializable param) {
        if (mActivity != null) {
            mActivity.goTo(cls, param);
        }
    }

    public void goTo(Class<?> cls, int flags) {
        if (mActivity != null) {
            mActivity.goTo(cls, flags);
        }
    }
}
