package com.app.activity;

import android.os.Bundle;

import com.app.controller.AppController2;
import com.app.controller.FunctionRouter;
import com.app.controller.routing.BaseRouter;
import com.app.iview.LauncherView;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.presenter.LauncherPresenter;

/**
 * 启动页: LauncherPresenter 取客户端配置后 toMain; 已登录进入主页, 否则交给路由去登录页.
 */
public class BaseLauncherActivity extends BaseActivity implements LauncherView {
    private LauncherPresenter presenter;
    private boolean permissionDialogShown = false;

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
        getPresenter();
        presenter.start();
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
        if (isFinishing()) {
            return;
        }
        hideProgress();
        if (presenter.isLoggedIn()) {
            Class mainActivity = RuntimeData.getInstance().getAppConfig().mainActivity;
            if (mainActivity != null) {
                goTo(mainActivity);
            }
        } else {
            FunctionRouter router = AppController2.getInstance().getFunctionRouter();
            if (router instanceof BaseRouter) {
                ((BaseRouter) router).goLogin();
            }
        }
        finish();
    }
}
