package com.cyretor.privacysetting;

import com.app.iview.BaseView;

/**
 * Callbacks from PrivacySettingPresenter. The on*Updated methods run after a saved change. The
 * set*Checked methods receive the value that failed to save, not the value to display.
 */
public interface PrivacySettingView extends BaseView {

    /**
     * 更新切换状态
     *
     * @param isChecked boolean
     */
    void onFractionUpdated(boolean isChecked);

    /**
     * 更新切换状态
     *
     * @param isChecked boolean
     */
    void onGiftUpdated(boolean isChecked);

    /**
     * 更新切换状态
     *
     * @param isChecked boolean
     */
    void onGuardUpdated(boolean isChecked);

    /**
     * 更新失败后需要变回原来的状态
     *
     * @param isChecked boolean
     */
    void setCupidChecked(boolean isChecked);

    /**
     * 更新失败后需要变回原来的状态
     *
     * @param isChecked boolean
     */
    void setGuardChecked(boolean isChecked);

    /**
     * 更新失败后需要变回原来的状态
     *
     * @param isChecked boolean
     */
    void setGiftChecked(boolean isChecked);

    /**
     * 更新失败后需要变回原来的状态
     *
     * @param isChecked boolean
     */
    void setCharmChecked(boolean isChecked);




}
