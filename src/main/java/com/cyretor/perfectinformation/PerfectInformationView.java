/*
 * Told once the profile is saved, so the screen can move on.
 */
package com.cyretor.perfectinformation;

import com.app.view.BaseView;

/**
 * 填写个人信息: 保存成功后进入主页
 */
public interface PerfectInformationView extends BaseView {

    void onSaveSuccess();
}
