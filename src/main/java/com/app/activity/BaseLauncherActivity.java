/*
 * Launch screen that starts the presenter's startup work and may show a permission explanation
 * dialog at the same time; it leaves only when both are done. toMain records in mainReady that
 * startup has finished and returns while the dialog is up. goOn later dismisses the dialog and
 * calls toMain again. Leaving goes to the configured main activity when the user is logged in,
 * otherwise to the router's login page, and then finishes.
 */
package com.app.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import com.app.controller.AppController2;
import com.app.controller.FunctionRouter;
import com.app.controller.routing.BaseRouter;
import com.app.dialog.RequestPermissionDialog;
import com.app.iview.LauncherView;
import com.app.model.RuntimeData;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.LauncherPresenter;

import java.util.List;

/**
 * 启动页: LauncherPresenter 取客户端配置后 toMain; 已登录进入主页, 否则交给路由去登录页.
 * 缺少启动时申请的权限时先弹权限说明框, 关掉后再离开.
 */
public class BaseLauncherActivity extends BaseActivity implements LauncherView {
    private LauncherPresenter presenter;
    // 启动时申请的权限: 电话 (识别通话状态)、存储 (Android 10 起保存图片与语音不用再申请)
    public static final String[] PERMISSIONS = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
            ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
            : new String[]{Manifest.permission.READ_PHONE_STATE};
    private static final int REQUEST_PERMISSIONS = 1005;
    private boolean permissionDialogShown = false;
    private boolean mainReady = false;

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LauncherPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Makes sure the presenter field is set before start(); toMain later calls
        // presenter.isLoggedIn on the same cached instance.
        getPresenter();
        presenter.start();
        // The dialog appears only when any launch permission is missing.
        if (!PermissionManager.getInstance().hasPermissions(PERMISSIONS)) {
            showPermissionDialog();
        }
    }

    /**
     * 立即开启: 向系统申请, 有结果后关掉说明框继续; 暂不开启/关闭: 直接继续
     */
    private void showPermissionDialog() {
        final RequestPermissionDialog dialog = new RequestPermissionDialog(this);
        // The phone row is shown only when the phone-state permission is missing.
        dialog.setPhonePermissionVisible(!PermissionManager.getInstance().hasPermissions(Manifest.permission.READ_PHONE_STATE));
        // Granted, denied and permanently denied all continue the same way; the user's answer does
        // not change the navigation.
        final PermissionListener answered = new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                goOn(dialog);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
                goOn(dialog);
            }

            @Override
            public void onForceDenied(int requestCode) {
                goOn(dialog);
            }
        };
        dialog.setListener(new RequestPermissionDialog.PermissionDialogListener() {
            @Override
            public void openPermission() {
                PermissionManager.getInstance().requestPermissions(REQUEST_PERMISSIONS, PERMISSIONS, answered, false);
            }

            @Override
            public void close() {
                goOn(dialog);
            }
        });
        dialog.show();
        // Set after show, so a toMain call that arrives meanwhile waits for the dialog.
        setPermissionDialogShown(true);
    }

    private void goOn(RequestPermissionDialog dialog) {
        dialog.dismiss();
        setPermissionDialogShown(false);
        // If startup has not finished yet, nothing happens now; the presenter's later toMain
        // proceeds because the flag is already false.
        if (mainReady) {
            toMain();
        }
    }

    /**
     * 权限说明框显示期间不重试请求
     */
    @Override
    public boolean isPermissionDialogShown() {
        return permissionDialogShown;
    }

    protected void setPermissionDialogShown(boolean shown) {
        this.permissionDialogShown = shown;
    }

    @Override
    public void toMain() {
        // 权限说明框还在时等它关掉
        mainReady = true;
        // mainReady is set before this check so a blocked call is remembered. isFinishing also
        // stops a second toMain after finish() from navigating again.
        if (isFinishing() || permissionDialogShown) {
            return;
        }
        hideProgress();
        if (presenter.isLoggedIn()) {
            Class mainActivity = RuntimeData.getInstance().getAppConfig().mainActivity;
            if (mainActivity != null) {
                // With no main activity configured, nothing starts, but the launcher still
                // finishes.
                goTo(mainActivity);
            }
        } else {
            FunctionRouter router = AppController2.getInstance().getFunctionRouter();
            // Other router types get no login navigation, and the launcher simply finishes.
            if (router instanceof BaseRouter) {
                ((BaseRouter) router).goLogin();
            }
        }
        finish();
    }
}
