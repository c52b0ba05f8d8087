/*
 * Root Activity base implementing BaseView. It provides toasts, one reusable progress dialog, page
 * parameters carried in the "param" intent extra, navigation helpers, and forwarding of results to
 * registered fragments. It reports itself to RuntimeData as the current activity on create and
 * resume, and clears that on destroy only if it is still current. It also tells RuntimeData about
 * each start and stop. The presenter from getPresenter is cached by presenter() and released in
 * onDestroy, along with the progress dialog and fragment registrations.
 */
package com.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.base.R;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.toast.ToastHelper;
import com.app.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity 基类: 提示、进度框、页面参数与跳转; 记录当前 Activity 与前后台.
 */
public class SimpleCoreActivity extends AppCompatActivity implements BaseView {
    /**
     * 页面参数在 Intent 中的键: 跳转时传入的 Form/String 等可序列化对象
     */
    public static final String PARAM = "param";
    /**
     * setResult(String) 返回字符串结果的键
     */
    public static final String RESULT_STR = "str";

    /**
     * Created on the first showProgress and reused for later calls.
     */
    private ProgressDialog progressDialog;
    private BasePresenter presenter;
    //登记了要接收本页返回结果的 Fragment
    private final List<Fragment> resultFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Claims current-activity status as soon as it is created, before it resumes.
        RuntimeData.getInstance().setCurrentActivity(this);
    }

    /**
     * 页面的 presenter; 没有时返回 null
     */
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * 取一次 getPresenter 的结果并保存, 页面销毁时通知它
     */
    protected BasePresenter presenter() {
        // getPresenter is asked again on each call until it returns non-null. After that, the same
        // instance is returned, and only that cached instance receives onDestroy.
        if (presenter == null) {
            presenter = getPresenter();
        }
        return presenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onActivityStop in onStop, so RuntimeData is told about each visible start
        // and its matching stop.
        RuntimeData.getInstance().onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims current status when returning from another activity.
        RuntimeData.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RuntimeData.getInstance().onActivityStop();
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed while the window still exists.
        hideProgress();
        resultFragments.clear();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        // Clears the reference only when this page is still current, so a newer activity that
        // already took over is not overwritten.
        if (RuntimeData.getInstance().getCurrentActivity() == this) {
            RuntimeData.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    /**
     * 登记 Fragment: 本页收到的返回结果也转给它
     */
    public void registerActivityResult(Fragment fragment) {
        if (fragment != null && !resultFragments.contains(fragment)) {
            resultFragments.add(fragment);
        }
    }

    public void unregisterActivityResult(Fragment fragment) {
        resultFragments.remove(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes with bits above 16 set belong to fragment requests and are not sent to the
        // registered fragments.
        if ((requestCode >> 16) != 0) {
            // Fragment 自己发起的请求, 已交给该 Fragment
            return;
        }
        // Iterates over a copy so a fragment can unregister itself inside its callback.
        for (Fragment fragment : new ArrayList<>(resultFragments)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---------- 页面参数 ----------

    public Object getParam() {
        Intent intent = getIntent();
        // Returns null when there is no intent or no extra; the value must be Serializable to have
        // been stored.
        return intent == null ? null : intent.getSerializableExtra(PARAM);
    }

    public String getParamStr() {
        Object param = getParam();
        // Returns "" when there is no parameter; otherwise its toString, so a String parameter
        // comes back unchanged.
        return param == null ? "" : param.toString();
    }

    public void goTo(Class<?> cls) {
        goTo(cls, null, 0);
    }

    public void goTo(Class<?> cls, int flags) {
        goTo(cls, null, flags);
    }

    public void goTo(Class<?> cls, Serializable param) {
        goTo(cls, param, 0);
    }

    public void goTo(Class<?> cls, Serializable param, int flags) {
        Intent intent = new Intent(this, cls);
        // A null param adds no extra, so the target's getParam returns null.
        if (param != null) {
            intent.putExtra(PARAM, param);
        }
        // 0 means no flags are added.
        if (flags != 0) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    public void goToForResult(Class<?> cls, Serializable param, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (param != null) {
            intent.putExtra(PARAM, param);
        }
        startActivityForResult(intent, requestCode);
    }

    // ---------- 返回结果 ----------

    /**
     * 以 RESULT_OK 结束
     */
    public void setResult() {
        // The page finishes right after the result is set.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 以 RESULT_OK 结束, 字符串结果放在 "str"
     */
    public void setResult(String result) {
        Intent intent = new Intent();
        // The caller reads the result with getStringExtra("str").
        intent.putExtra(RESULT_STR, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    // ---------- 提示与进度 ----------

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showToast(String text) {
        // Null or empty text shows nothing, so callers can pass unchecked strings.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastHelper.getInstance().show(this, text, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, 0, 0);
    }

    @Override
    public void netUnable() {
        // Prompts only when no network is available; with a network this does nothing.
        if (!Util.isNetworkAvailable()) {
            netUnablePrompt();
        }
    }

    @Override
    public void netUnablePrompt() {
        // Any progress dialog is hidden first, so the prompt is not left behind a spinner.
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String error) {
        hideProgress();
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    @Override
    public void showProgress() {
        // The back key can cancel this dialog, but a touch outside it cannot.
        showProgress("", true);
    }

    public void showProgress(boolean isCancel) {
        showProgress("", isCancel);
    }

    @Override
    public void showProgress(int messageId, boolean isCancel, boolean isCancelOnTouchOutSide) {
        showProgress(getString(messageId), isCancel, isCancelOnTouchOutSide);
    }

    @Override
    public void showProgressMessage(String message, boolean isCancel) {
        showProgress(message, isCancel);
    }

    public void showProgress(String message, boolean isCancel) {
        showProgress(message, isCancel, false);
    }

    /**
     * 显示进度框; 已显示时只更新文字
     */
    public void showProgress(String message, boolean isCancel, boolean isCancelOnTouchOutSide) {
        // No dialog is shown for a finishing activity.
        if (isFinishing()) {
            return;
        }
        // Created once; the cancel listener set here serves every later showProgress call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onProgressCancel();
                }
            });
        }
        // Message and cancel settings are applied on every call, so a dialog that is already
        // showing only has its text and settings updated.
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancel);
        progressDialog.setCanceledOnTouchOutside(isCancelOnTouchOutSide);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 用户取消了进度框
     */
    protected void onProgressCancel() {
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void hideProgress() {
        // The dialog object is kept after dismiss so the next showProgress reuses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
