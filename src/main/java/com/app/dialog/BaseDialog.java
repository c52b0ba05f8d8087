/*
 * Base dialog that passes progress, network and toast calls to a hosting CoreActivity held through
 * a soft reference, and tracks whether it is shown or dismissed. The constructor asks for the
 * presenter through the overridable getPresenter() and installs a one-shot layout listener that
 * calls onLayoutReady(). show() and dismiss() bind and unbind the dialog with whichever
 * CoreActivity RuntimeData reports as current. The dismissed flag lets dismiss() do its work once
 * per show. recycle() is a separate teardown that can drop the activity reference and schedule
 * onRecycled().
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.handler.MainHandlerHelper;
import com.app.helper.ToastHelper;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.util.Util;

import java.lang.ref.SoftReference;

public class BaseDialog extends Dialog {
    private boolean initialized = true;
    /**
     * Set by dismiss() and cleared by show(); it lets dismiss() and recycle() skip a dialog that
     * is already closed.
     */
    private boolean dismissed = false;

    //true表示回收时释放Activity引用
    protected boolean releaseOnDismiss = false;
    /**
     * Stays null when the constructor's context is not a CoreActivity; the progress and network
     * methods then return without doing anything, and show() skips its activity check.
     */
    protected SoftReference<CoreActivity> activityRef = null;

    public BaseDialog(final Context context, int themeResId) {
        super(context, themeResId);

        if (context instanceof CoreActivity) {
            activityRef = new SoftReference<CoreActivity>((CoreActivity) context);
        }

        // Called here so subclasses can create their presenter lazily inside super(); a subclass
        // field filled this way must have no initializer, since initializers run after super() and
        // would overwrite it.
        getPresenter();

        View decorView = findViewById(android.R.id.content);
        final View finalDecorView = decorView;
        // The listener removes itself on its first callback, so onLayoutReady() runs once, after
        // the first layout pass of the content view.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finalDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            finalDecorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        onLayoutReady();
                    }
                });
    }

    /**
     * Returns null here; subclasses override it to create their presenter lazily, and
     * onDetachedFromWindow() skips a null presenter.
     */
    protected BasePresenter getPresenter(){
        return null;
    }

    /**
     * 弃用
     */
    @Deprecated
    public void onLegacyInit() {

    }

    protected void onLayoutReady() {

    }

    public void showToast(int resId) {
        String text = getContext().getResources().getString(resId);
        showToast(text);
    }

    public void showToast(String text) {
        showCustomToast(text, -1, -1);
    }

    protected void showCustomToast(String text, int top, int bottom) {
        // Uses the application-wide context from RuntimeData rather than the dialog's context; the
        // top and bottom values are passed to ToastHelper unchanged.
        ToastHelper.getInstance().show(RuntimeData.getInstance().getContext(), text, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, top, bottom);
    }

    public void netUnable() {
        // Delegates only when the network is unavailable and the activity is still reachable;
        // otherwise nothing happens.
        if (Util.isNetworkAvailable()) {
            return;
        }
        if (activityRef == null) {
            return;
        }
        CoreActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.netUnable();
    }

    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    public void requestDataFinish() {
        hideProgress();
    }

    public void requestDataFail(String error) {
        hideProgress();
        // A null or empty error only hides the progress indicator, with no toast.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    public void hideProgress() {
        if (activityRef == null) {
            return;
        }
        CoreActivity activity = activityRef.get();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        activity.hideProgress();
    }

    public void showProgress() {
        showProgressMessage("", true);
    }

    public void showProgressMessage(String message, boolean isCancel) {
        if (activityRef == null) {
            return;
        }

        CoreActivity activity = activityRef.get();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        activity.showProgress(message, isCancel);
    }

    public void showProgress(int messageId, boolean isCancel, boolean isCancelOnTouchOutSide) {
        // The string is resolved before the activity checks, so an unknown resource id throws even
        // when no activity is available.
        String message = getContext().getString(messageId);
        if (activityRef == null) {
            return;
        }

        CoreActivity activity = activityRef.get();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        activity.showProgress(message, isCancel, isCancelOnTouchOutSide);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach, so each time the dialog leaves its window the presenter's
        // onDestroy() is called.
        if (getPresenter() != null) {
            getPresenter().onDestroy();
        }
    }

    public void recycle() {
        // The return inside try leaves the whole method, so an already dismissed dialog neither
        // releases the activity nor schedules onRecycled().
        try {
            if (dismissed) {
                return;
            }

            // Calls Dialog.dismiss() directly, bypassing this class's dismiss(): no progress
            // hiding, no unbinding, and the dismissed flag is left as it was.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (releaseOnDismiss) {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }

            // onRecycled() runs on the main handler 500 ms later, after the activity reference has
            // been cleared.
            MainHandlerHelper.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRecycled();
                }
            }, 500);
        }
    }

    @Override
    public synchronized void dismiss() {
        if (dismissed) {
            return;
        }
        hideProgress();

        // The current activity from RuntimeData may differ from the one in activityRef; the unbind
        // goes to the current one.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).unBindDialog(this);
        }

        // Errors from the platform dismiss are printed and swallowed, and the flag below is set
        // even when it threw.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissed = true;
    }

    @Override
    public synchronized void show() {
        // A dialog built from a non-CoreActivity context has no reference and is shown without
        // this check.
        if (activityRef != null){
            if (!Util.isActivityUseable(activityRef.get())){
                return;
            }
        }

        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset after the show attempt, even a failed one, so the next dismiss() does its work
        // again.
        dismissed = false;

        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).bindDialog(this);
        }
    }

    /**
     * Null views are ignored, so subclasses can pass views that a layout may lack.
     */
    protected final void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }


    protected final void setViewClickListener(View v, View.OnClickListener listener) {
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * 当Dialog被释放之时调用，本方法可被重载
     */
    public void onRecycled() {

    }

    public boolean isDismissed() {
        return dismissed;
    }
}
