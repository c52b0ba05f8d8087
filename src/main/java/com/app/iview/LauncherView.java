/*
 * Launch screen view: reports whether the permission dialog is up, and leaves through toMain.
 */
package com.app.iview;

/**
 * 启动页
 */
public interface LauncherView extends BaseView {

    boolean isPermissionDialogShown();

    /**
     * 配置就绪, 离开启动页
     */
    void toMain();
}
