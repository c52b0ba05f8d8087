/*
 * Privacy settings panel with four switches and a logout action. Switch states are loaded from the
 * presenter's current user without firing listeners, and then a single listener forwards each user
 * toggle to the matching presenter setter. When the presenter reports a failure, it calls back a
 * setXChecked method. That method sets the switch to the opposite of the requested value, again
 * without firing the listener, so reverting never sends a second request. The cupid row and its
 * note are hidden for users whose sex value is 1.
 */
package com.cyretor.privacysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.controller.AppController;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.cyretor.mysetting.R;
import com.kyleduo.switchbutton.SwitchButton;

public class PrivacySettingWidget extends BaseWidget implements PrivacySettingView {


    private PrivacySettingPresenter presenter;
    private SwitchButton charmSwitch;
    private SwitchButton guardSwitch;
    private SwitchButton giftSwitch;
    private SwitchButton cupidSwitch;

    public PrivacySettingWidget(Context context) {
        super(context);
    }

    public PrivacySettingWidget(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacySettingWidget(Context context,
                                AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        // onAfterCreate and addViewAction dereference these four fields, so they depend on this
        // lookup having run.
        loadLayout(R.layout.widget_privacy_setting);
        charmSwitch = (SwitchButton) findViewById(R.id.sb_hide_charm);
        giftSwitch = (SwitchButton) findViewById(R.id.sb_hide_gift);
        guardSwitch = (SwitchButton) findViewById(R.id.sb_hide_my_guard);
        cupidSwitch = (SwitchButton) findViewById(R.id.sb_cupid);


    }



    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The NoEvent setters keep the initial state from reaching checkedListener, so loading the
        // screen sends no update requests.
        charmSwitch.setCheckedImmediatelyNoEvent(presenter.getUser2().isHiddenFraction());
        giftSwitch.setCheckedImmediatelyNoEvent(presenter.getUser2().isHiddenGift());
        guardSwitch.setCheckedImmediatelyNoEvent(presenter.getUser2().isHiddenMyGuard());
        cupidSwitch.setCheckedImmediatelyNoEvent(presenter.getUser2().isShowCupidEve());
        if (presenter.getUser2().getSex() == 1){
            setVisibility(R.id.rl_cupid, GONE);
            setVisibility(R.id.tv_cupid_close, GONE);
        } else {
            setVisibility(R.id.rl_cupid, VISIBLE);
            setVisibility(R.id.tv_cupid_close, VISIBLE);
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_Log_out, logoutListener);
        charmSwitch.setOnCheckedChangeListener(checkedListener);
        giftSwitch.setOnCheckedChangeListener(checkedListener);
        guardSwitch.setOnCheckedChangeListener(checkedListener);
        cupidSwitch.setOnCheckedChangeListener(checkedListener);
    }

    private ViewClickListener logoutListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_Log_out) {
                // Logs out first, then opens the login screen through the presenter's controller.
                AppController.getAccosstingController().logout(null);
                presenter.getController().goLogin();

            }
        }
    };

    /**
     * 切换开关事件
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = (buttonView, isChecked) -> {

        // One listener serves all four switches and dispatches by view id; isChecked is the new
        // state the user chose.
        if (buttonView.getId() == R.id.sb_hide_charm) {
            presenter.setHiddenFraction(isChecked);

        } else if (buttonView.getId() == R.id.sb_hide_gift) {
            presenter.setHiddenGift(isChecked);

        } else if (buttonView.getId() == R.id.sb_hide_my_guard) {
            presenter.setHiddenMyGuard(isChecked);

        } else if (buttonView.getId() == R.id.sb_cupid) {
            presenter.setCupidRedClosed(isChecked);

        }
    };

    /**
     * Left empty because the switch already shows the new state after the user's toggle.
     */
    @Override
    public void onFractionUpdated(boolean isChecked) {

    }

    @Override
    public void onGiftUpdated(boolean isChecked) {

    }

    @Override
    public void onGuardUpdated(boolean isChecked) {

    }

    @Override
    public void setCupidChecked(boolean isChecked) {
        // isChecked is the value that failed to save, so its negation is the previous state. For
        // example, a failed attempt to turn cupid on (true) sets the switch back to off.
        cupidSwitch.setCheckedImmediatelyNoEvent(!isChecked);
    }

    @Override
    public void setGuardChecked(boolean isChecked) {
        guardSwitch.setCheckedImmediatelyNoEvent(!isChecked);
    }

    @Override
    public void setGiftChecked(boolean isChecked) {
        giftSwitch.setCheckedImmediatelyNoEvent(!isChecked);
    }

    @Override
    public void setCharmChecked(boolean isChecked) {
        charmSwitch.setCheckedImmediatelyNoEvent(!isChecked);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily on first call. onAfterCreate and the listeners use the presenter field
        // directly, so they need this to have been called already.
        if (null == presenter) {
            presenter = new PrivacySettingPresenter(this);
        }
        return presenter;
    }
}
