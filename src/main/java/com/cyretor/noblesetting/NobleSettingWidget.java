/*
 * Settings widget with six switches, each mapped to one user field. The switches are seeded from
 * the user without change events, and each toggle sends that field's key through the presenter.
 * The live-entry row is shown only when the client config has a live menu, and the ball row only
 * when the user's sex is 1. On a failed update all switches are redrawn from the user; on success
 * nothing is redrawn.
 */
package com.cyretor.noblesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.cyretor.mysetting.R;
import com.kyleduo.switchbutton.SwitchButton;

public class NobleSettingWidget extends BaseWidget implements NobleSettingView {

    private SwitchButton hiddenLocationSwitch;
    private SwitchButton hiddenVisitSwitch;
    private SwitchButton closeChatMatchingSwitch;
    private SwitchButton hiddenGuardSwitch;
    private SwitchButton hiddenEnterSwitch;
    private SwitchButton receiveBallSwitch;

    private NobleSettingPresenter presenter;

    public NobleSettingWidget(Context context) {
        super(context);
    }

    public NobleSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NobleSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_noble_setting);
        hiddenLocationSwitch = (SwitchButton) findViewById(R.id.sb_hide_distance);
        hiddenVisitSwitch = (SwitchButton) findViewById(R.id.sb_hide_access_record);
        closeChatMatchingSwitch = (SwitchButton) findViewById(R.id.sb_hide_cupid);
        hiddenGuardSwitch = (SwitchButton) findViewById(R.id.sb_hide_guardian);
        hiddenEnterSwitch = (SwitchButton) findViewById(R.id.sb_hide_living_enter);
        receiveBallSwitch = (SwitchButton) findViewById(R.id.sb_hide_throw_ball);
        User user = presenter.getUser2();
        // setCheckedImmediatelyNoEvent sets the state without firing the change listener, so
        // seeding sends no requests. A field value of 1 means on, and anything else means off.
        hiddenLocationSwitch.setCheckedImmediatelyNoEvent(user.getHidden_location() == 1);
        hiddenVisitSwitch.setCheckedImmediatelyNoEvent(user.getHidden_visit() == 1);
        closeChatMatchingSwitch.setCheckedImmediatelyNoEvent(user.getClose_chat_matching() == 1);
        hiddenGuardSwitch.setCheckedImmediatelyNoEvent(user.getHidden_guard() == 1);
        hiddenEnterSwitch.setCheckedImmediatelyNoEvent(user.getHidden_enter() == 1);
        receiveBallSwitch.setCheckedImmediatelyNoEvent(user.getClose_receive_ball() == 1);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        if (presenter.hasLiveMenu()) {
            setVisibility(R.id.rl_hide_living_enter, View.VISIBLE);
        } else {
            setVisibility(R.id.rl_hide_living_enter, View.GONE);
        }
        User user = presenter.getUser2();
        // Any other sex value, including 0, hides the ball row.
        if (user.getSex() == 1) {
            setVisibility(R.id.rl_throw_ball, View.VISIBLE);
        } else {
            setVisibility(R.id.rl_throw_ball, View.GONE);
        }
    }

    /**
     * One listener serves all six switches and routes by view id to the matching user field key.
     * An id with no branch is ignored.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.sb_hide_distance) {
                presenter.updateSetting("hidden_location", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_access_record) {
                presenter.updateSetting("hidden_visit", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_cupid) {
                presenter.updateSetting("close_chat_matching", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_guardian) {
                presenter.updateSetting("hidden_guard", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_living_enter) {
                presenter.updateSetting("hidden_enter", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_throw_ball) {
                presenter.updateSetting("close_receive_ball", isChecked);
            }
        }
    };

    @Override
    protected void addViewAction() {
        // Registering this shared listener is what makes a user's toggle send an update.
        hiddenLocationSwitch.setOnCheckedChangeListener(switchListener);
        hiddenVisitSwitch.setOnCheckedChangeListener(switchListener);
        closeChatMatchingSwitch.setOnCheckedChangeListener(switchListener);
        hiddenGuardSwitch.setOnCheckedChangeListener(switchListener);
        hiddenEnterSwitch.setOnCheckedChangeListener(switchListener);
        receiveBallSwitch.setOnCheckedChangeListener(switchListener);
    }

    @Override
    public void onSettingUpdated(String key, boolean checked, boolean result) {
        // On success the switch already shows the new state, so there is nothing to redraw.
        if (result) {
            return;
        }
        // Redraws all six switches from getUser2 rather than only the one named by key, so each
        // shows whatever the user object holds. No events fire, so no new request is started.
        User user = presenter.getUser2();
        hiddenLocationSwitch.setCheckedImmediatelyNoEvent(user.getHidden_location() == 1);
        hiddenVisitSwitch.setCheckedImmediatelyNoEvent(user.getHidden_visit() == 1);
        closeChatMatchingSwitch.setCheckedImmediatelyNoEvent(user.getClose_chat_matching() == 1);
        hiddenGuardSwitch.setCheckedImmediatelyNoEvent(user.getHidden_guard() == 1);
        hiddenEnterSwitch.setCheckedImmediatelyNoEvent(user.getHidden_enter() == 1);
        receiveBallSwitch.setCheckedImmediatelyNoEvent(user.getClose_receive_ball() == 1);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused, so every call returns the same presenter.
        if (presenter == null) {
            presenter = new NobleSettingPresenter(this);
        }
        return presenter;
    }
}
