/*
 * Builds the account settings screen: it loads its layout, shows the app version name and routes
 * taps on four rows through one click listener. The agreement, privacy and cancellation rows open
 * in-app URLs through the presenter's router. The logout row calls the presenter's logout unless a
 * call is active. The presenter is created lazily in getPresenter and reused afterwards.
 */
package com.cyretor.person.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.app.util.Util;
import com.cyretor.add_commond_word.R;
import com.cyretor.person.AccountPresenter;
import com.cyretor.person.PersonView;

public class AuthSettingWidget extends BaseWidget implements PersonView {

    private AccountPresenter presenter;

    public AuthSettingWidget(Context context) {
        super(context);
    }

    public AuthSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_auth_setting);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Concatenating with an empty string turns whatever getVersionName returns into text, so a
        // null result shows as "null" instead of failing.
        String version = "" + Util.getVersionName(getContext());
        setText(R.id.tv_version, version);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.rl_agreement, clickListener);
        setViewOnClick(R.id.rl_login_out, clickListener);
        setViewOnClick(R.id.rl_privacy_policy, clickListener);
        setViewOnClick(R.id.rl_write_off, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first request; later calls return the same instance, which the click
        // listener below also uses.
        if (presenter == null) {
            presenter = new AccountPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showUser(User user) {

    }

    /**
     * Dispatches on the tapped view's id; an id matching none of the four rows does nothing.
     */
    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.rl_agreement) {
                presenter.getAppController().getRouter().openUrl("url://m/agreements", true);
            } else if (v.getId() == R.id.rl_login_out) {
                // logging out is not allowed while a call is in progress
                if(CallDialogManager.getInstance().isCalling()){
                    return;
                }
                presenter.logout();
            } else if (v.getId() == R.id.rl_write_off) {
                presenter.getAppController().getRouter().openUrl("url:///m/users/cancellation", true);
            } else if (v.getId() == R.id.rl_privacy_policy) {
                presenter.getAppController().getRouter().openUrl("url://m/agreements/privacy", true);
            }
        }
    };


}
