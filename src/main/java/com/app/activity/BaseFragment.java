/*
 * Base for fragments that build their view once, track when they are really visible, and pass user
 * feedback to the host activity. onCreateView runs the creation steps only while rootView is null,
 * so a recreated view reuses the same inflated tree and presenter. Visibility comes from three
 * signals: resume and pause, setUserVisibleHint and onHiddenChanged. All of them go through
 * changeVisible, which fires onPageStart, onPageEnd and the first-load or visibility callbacks
 * only on real changes. Toasts, progress and network prompts are forwarded when the host is a
 * SimpleCoreActivity and dropped otherwise.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * Fragment 基类: 创建视图时依次 onCreateContent(setContentView), getPresenter, addViewAction,
 * onAfterCreate; 首次对用户可见时 onFirstLoad, 此后可见性变化时 onFragmentVisibleChange.
 * 提示与进度交给所在 Activity.
 */
public abstract class BaseFragment extends Fragment implements BaseView, OnRefreshLoadMoreListener {

    protected View rootView;
    //子类找到的刷新控件, requestDataFinish 时结束刷新/加载
    protected SmartRefreshLayout smartRefreshLayout;
    //统计用的页面名
    protected String className;
    //所在 Activity, onAttach 时取得
    protected FragmentActivity activity;
    //页面是否处于显示中(onPageStart 到 onPageEnd 之间)
    protected boolean isPageStart = false;

    /**
     * Created by getPresenter during onCreateView and released in onDestroy.
     */
    private BasePresenter presenter;
    private ImagePresenter imagePresenter;
    /**
     * Set once, on the first visible change; it decides whether onFirstLoad or
     * onFragmentVisibleChange is called.
     */
    private boolean firstLoaded = false;
    /**
     * This is the last visibility reported through changeVisible, not the raw user-visible hint.
     */
    private boolean visibleToUser = false;
    private boolean needStatistical = true;
    private boolean showAd = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // Registration is left to onRegisterActivityResult, whose default does nothing, so only
        // fragments that override it receive results the host forwards.
        if (activity instanceof SimpleCoreActivity) {
            onRegisterActivityResult((SimpleCoreActivity) activity);
        }
    }

    @Override
    public void onDetach() {
        // Unregistering is also called for fragments that never registered; removing an absent
        // element from the list changes nothing.
        if (activity instanceof SimpleCoreActivity) {
            ((SimpleCoreActivity) activity).unregisterActivityResult(this);
        }
        super.onDetach();
    }

    /**
     * 需要接收所在 Activity 返回结果的 Fragment 在此登记 (activity.registerActivityResult(this))
     */
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives onDestroyView, so later calls skip setup and return the same tree.
        // onCreateContent must inflate through setContentView before addViewAction and
        // onAfterCreate look up views; if it never does, null is returned and the fragment shows
        // no view.
        if (rootView == null) {
            onCreateContent(savedInstanceState);
            presenter = getPresenter();
            if (presenter != null) {
                presenter.onCreate();
            }
            addViewAction();
            onAfterCreate(savedInstanceState);
        }
        return rootView;
    }

    /**
     * 子类调用 setContentView 并找到控件
     */
    protected void onCreateContent(Bundle savedInstanceState) {
        getPresenter(); // 子类在 super.onCreateContent 之后就用 presenter
    }

    protected void addViewAction() {
    }

    /** 广告轮播图的点击交给广告模块; 返回 true 表示已处理 (基础库的轮播图只是链接) */
    protected boolean adSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) { return false; }

    protected void onAfterCreate(Bundle savedInstanceState) {
        // The listener is attached only if a subclass assigned smartRefreshLayout during
        // onCreateContent or addViewAction.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
    }

    protected void setContentView(int layoutId) {
        // Inflated without a parent; the fragment manager adds it to the container once
        // onCreateView returns it.
        rootView = LayoutInflater.from(getActivity()).inflate(layoutId, null, false);
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findViewById(int id) {
        // The cast is unchecked, so a mismatched target type fails with ClassCastException at the
        // caller. It returns null before any content is set.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    protected BasePresenter getPresenter() {
        return null;
    }

    // ---------- 可见性 ----------

    @Override
    public void onResume() {
        super.onResume();
        // On resume, the fragment counts as visible only when it is the selected page and is not
        // hidden.
        if (getUserVisibleHint() && !isHidden()) {
            changeVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the tracked flag rather than the hint, so a fragment that was never counted visible
        // does not report an end.
        if (visibleToUser) {
            changeVisible(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes that arrive before the view exists or while paused are ignored here;
        // onResume applies the hint later.
        if (rootView != null && isResumed()) {
            changeVisible(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide before the view exists or while paused are ignored for the same reason.
        if (rootView != null && isResumed()) {
            changeVisible(!hidden);
        }
    }

    private void changeVisible(boolean visible) {
        // Repeated signals are dropped, for example onResume after setUserVisibleHint(true) has
        // already marked the fragment visible.
        if (visible == visibleToUser) {
            return;
        }
        visibleToUser = visible;
        if (visible) {
            onPageStart();
        } else {
            onPageEnd();
        }
        // The first time it becomes visible, onFirstLoad replaces onFragmentVisibleChange(true).
        // For example, show, hide, show gives onFirstLoad, then change(false), then change(true).
        if (visible && !firstLoaded) {
            firstLoaded = true;
            onFirstLoad();
            return;
        }
        onFragmentVisibleChange(visible);
    }

    /**
     * 页面开始显示
     */
    public synchronized void onPageStart() {
        isPageStart = true;
        if (needStatistical) {
            RuntimeData.getInstance().addStatisticalEvent("page_start",
                    TextUtils.isEmpty(className) ? getClass().getSimpleName() : className);
        }
    }

    public synchronized void onPageEnd() {
        isPageStart = false;
    }

    public void setNeedStatistical(boolean needStatistical) {
        this.needStatistical = needStatistical;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isShowAd() {
        return showAd;
    }

    /**
     * 带标签页的 Fragment: 当前标签下标
     */
    protected int getCurrentFragmentIndex() {
        // The base class has no tabs and always reports index 0.
        return 0;
    }

    /**
     * 带标签页的 Fragment: 按服务端菜单重建子页面
     */
    public void reInitFragments(List<TabMenu> tabMenus) {
    }

    /**
     * 第一次对用户可见
     */
    public void onFirstLoad() {
    }

    public void onFragmentVisibleChange(boolean isVisible) {
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    @Override
    public void onDestroy() {
        // The presenter is released before super.onDestroy and cleared so it is not destroyed
        // twice.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    // ---------- 刷新 ----------

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    public void requestDataFinish(boolean isLastPage) {
        if (smartRefreshLayout == null) {
            return;
        }
        // Refresh always ends. Load-more either ends normally or the footer is marked as having no
        // more data.
        smartRefreshLayout.finishRefresh();
        if (isLastPage) {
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

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(int id, boolean visible) {
        // false means GONE rather than INVISIBLE, so the view stops taking layout space.
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public void setSelected(int id, boolean selected) {
        View view = findViewById(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * 未附着到 Activity 时也可取字符串
     */
    public String getResString(int resId) {
        // Falls back to the context held by RuntimeData while detached, and returns "" if neither
        // context exists.
        Context context = getActivity() != null ? getActivity() : RuntimeData.getInstance().getContext();
        return context == null ? "" : context.getString(resId);
    }

    public void setViewClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        setViewClickListener(id, listener);
    }

    public ImagePresenter getImagePresenter() {
        if (imagePresenter == null) {
            // Created on first use and reused for the life of the fragment.
            imagePresenter = new ImagePresenter(-1);
        }
        return imagePresenter;
    }

    /**
     * 圆形显示网络图片
     */
    public void displayImageCircle(String url, ImageView imageView, int defaultResId) {
        getImagePresenter().displayImageCircle(url, imageView, defaultResId);
    }

    public void goTo(Class<?> cls) {
        // Does nothing while the fragment is detached.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), cls));
        }
    }

    // ---------- BaseView: 交给所在 Activity ----------

    private SimpleCoreActivity coreActivity() {
        FragmentActivity activity = getActivity();
        // Returns null when the host is another activity type, which makes each forwarding method
        // below a no-op.
        return activity instanceof SimpleCoreActivity ? (SimpleCoreActivity) activity : null;
    }

    @Override
    public void showToast(int resId) {
        if (getActivity() != null) {
            showToast(getActivity().getString(resId));
        }
    }

    @Override
    public void showToast(String text) {
        SimpleCoreActivity activity = coreActivity();
        if (activity != null) {
            activity.showToast(text);
        }
    }

    @Override
    public void netUnable() {
        SimpleCoreActivity activity = coreActivity();
        if (activity != null) {
            activity.netUnable();
        }
    }

    @Override
    public void netUnablePrompt() {
        SimpleCoreActivity activity = coreActivity();
        if (activity != null) {
            activity.netUnablePrompt();
        }
    }

    @Override
    public void requestDataFinish() {
        // Unlike requestDataFinish(boolean), this also hides progress, and it always ends
        // load-more normally.
        hideProgress();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void requestDataFail(String error) {
        SimpleCoreActivity activity = coreActivity();
        if (activity != null) {
            activity.requestDataFail(error);
        }
    }

    @Override
    public void showProgress() {
        SimpleCoreActivity activity = coreActivity();
        if (activity != null) {
            activity.showProgress();
        }
    }

    @Override
    public void showProgress(int messageId, boolean isCancel, boolean isCancelOnTouchOutSide) {
        SimpleCoreActivity activity = coreActivity();
        if (activity != null) {
            activity.showProgress(messageId, isCancel, isCancelOnTouchOutSide);
        }
    }

    @Override
    public void showProgressMessage(String message, boolean isCancel) {
        SimpleCoreActivity activity = coreActivity();
        if (activity != null) {
            activity.showProgressMessage(message, isCancel);
        }
    }

    @Override
    public void hideProgress() {
        SimpleCoreActivity activity = coreActivity();
        if (activity != null) {
            activity.hideProgress();
        }
    }
}
