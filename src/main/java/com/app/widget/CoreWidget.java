/*
 * Base view for a page whose content is a widget hosted by an activity. start binds the widget to
 * its activity once and runs the setup hooks in a fixed order: getPresenter, onCreateContent, the
 * presenter's onCreate, addViewAction, then onAfterCreate. After that the activity forwards
 * lifecycle calls, results and the back key to the widget; of these only onDestroy does work here,
 * passing it on to the presenter. The BaseView methods pass prompts and progress to the activity,
 * and they do nothing while it is unset, that is, before start.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.app.activity.CoreActivity;
import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;

/**
 * 页面内容控件: 由所在 Activity 调用 start 启动, 依次 onCreateContent(加载布局),
 * getPresenter, addViewAction, onAfterCreate; 之后接收 Activity 转来的生命周期、返回结果与按键.
 * 提示与进度交给所在 Activity.
 */
public abstract class CoreWidget extends FrameLayout implements BaseView {

    /**
     * Set only in start and null until then.
     */
    protected CoreActivity mActivity;
    /**
     * Once true it stays true, so a second start returns at once without rerunning the hooks or
     * changing the activity.
     */
    private boolean started = false;

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 启动 widget; 重复调用无效
     */
    public void start(CoreActivity activity) {
        if (started) {
            return;
        }
        started = true;
        this.mActivity = activity;
        // 子类在 onCreateContent 中就用到 presenter, 先取得它
        BasePresenter presenter = getPresenter();
        onCreateContent();
        // The presenter's onCreate runs after the layout is loaded and before addViewAction binds
        // listeners; with no presenter this step is skipped.
        if (presenter != null) {
            presenter.onCreate();
        }
        addViewAction();
        onAfterCreate();
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * 加载布局(loadLayout)并找到控件
     */
    protected void onCreateContent() {
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate() {
    }

    /**
     * 把布局加载为本控件的内容
     */
    protected void loadLayout(int layoutId) {
        // Inflates with this view as parent and attaches the result, so each call adds another
        // copy of the layout as children.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    /**
     * widget 的 presenter; 没有时为 null
     */
    public BasePresenter getPresenter() {
        // start and onDestroy each call this anew, so a subclass must return the same object every
        // time for onCreate and onDestroy to reach one presenter.
        return null;
    }

    public CoreActivity getActivity() {
        return mActivity;
    }

    // ---------- Activity 转来的事件 ----------

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 返回键; 返回 true 表示已处理, Activity 不再关闭
     */
    public boolean onBackPressed() {
        // Default false, so the activity goes on with its own back handling.
        return false;
    }

    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    // ---------- BaseView: 交给所在 Activity ----------

    @Override
    public void showToast(int resId) {
        // Goes through the string overload, so the empty-text and not-started checks apply here
        // too.
        showToast(getContext().getString(resId));
    }

    @Override
    public void showToast(String text) {
        if (mActivity != null && !TextUtils.isEmpty(text)) {
            mActivity.showToast(text);
        }
    }

    @Override
    public void netUnable() {
        if (mActivity != null) {
            mActivity.netUnable();
        }
    }

    @Override
    public void netUnablePrompt() {
        if (mActivity != null) {
            mActivity.netUnablePrompt();
        }
    }

    @Override
    public void requestDataFinish() {
        // Finishing a request only hides the progress; nothing else is shown.
        hideProgress();
    }

    @Override
    public void requestDataFail(String error) {
        if (mActivity != null) {
            mActivity.requestDataFail(error);
        }
    }

    @Override
    public void showProgress() {
        if (mActivity != null) {
            mActivity.showProgress();
        }
    }

    @Override
    public void showProgress(int messageId, boolean isCancel, boolean isCancelOnTouchOutSide) {
        if (mActivity != null) {
            mActivity.showProgress(messageId, isCancel, isCancelOnTouchOutSide);
        }
    }

    @Override
    public void showProgressMessage(String message, boolean isCancel) {
        if (mActivity != null) {
            mActivity.showProgressMessage(message, isCancel);
        }
    }

    @Override
    public void hideProgress() {
        if (mActivity != null) {
            mActivity.hideProgress();
        }
    }
}
