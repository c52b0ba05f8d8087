/*
 * Notification settings widget with three switches for receiving pushes, vibration and sound. They
 * are seeded from the user without change events, and each toggle sends its key through the
 * presenter. A failed update flips back only the affected switch; a saved one leaves the screen
 * unchanged. The help row opens a fixed in-app URL, and its text joins the channel name from
 * PushChannelChecker with a string resource.
 */
package com.cyretor.notificationsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.cyretor.mysetting.R;
import com.cody.pusher.util.PushChannelChecker;
import com.kyleduo.switchbutton.SwitchButton;

public class NotificationSettingWidget extends BaseWidget implements NotificationSettingView {

    private SwitchButton receiveSwitch;
    private SwitchButton shakeSwitch;
    private SwitchButton voiceSwitch;

    private NotificationSettingPresenter presenter;

    public NotificationSettingWidget(Context context) {
        super(context);
    }

    public NotificationSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_notification_setting);
        receiveSwitch = (SwitchButton) findViewById(R.id.sb_receive_notification);
        shakeSwitch = (SwitchButton) findViewById(R.id.sb_shake_notification);
        voiceSwitch = (SwitchButton) findViewById(R.id.sb_voice_notification);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        User user = presenter.getUser2();
        // setCheckedImmediatelyNoEvent fires no listener, so opening the screen sends no updates.
        // A field value of 1 shows the switch on.
        receiveSwitch.setCheckedImmediatelyNoEvent(user.getBackend_notify_status() == 1);
        shakeSwitch.setCheckedImmediatelyNoEvent(user.getNotify_vibration_status() == 1);
        voiceSwitch.setCheckedImmediatelyNoEvent(user.getNotify_sound_status() == 1);
        setText(R.id.tv_help_notification, PushChannelChecker.getChannelName() + getString(R.string.notification_setting_tip));
    }

    @Override
    protected void addViewAction() {
        // All four rows share helpClickListener, but only the help row has a branch in it; taps on
        // the other three rows do nothing there.
        setViewOnClick(R.id.rl_receive_notification, helpClickListener);
        setViewOnClick(R.id.rl_shake_notification, helpClickListener);
        setViewOnClick(R.id.rl_voice_notification, helpClickListener);
        setViewOnClick(R.id.rl_help_notification, helpClickListener);

        receiveSwitch.setOnCheckedChangeListener(switchListener);
        shakeSwitch.setOnCheckedChangeListener(switchListener);
        voiceSwitch.setOnCheckedChangeListener(switchListener);
    }

    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The keys sent are the same user field names that onAfterCreate reads to seed each
            // switch.
            if (buttonView.getId() == R.id.sb_receive_notification) {
                //接收推送通知
                presenter.updateSetting("backend_notify_status", isChecked);
            } else if (buttonView.getId() == R.id.sb_shake_notification) {
                //收到通知震动
                presenter.updateSetting("notify_vibration_status", isChecked);
            } else if (buttonView.getId() == R.id.sb_voice_notification) {
                //收到通知有声音
                presenter.updateSetting("notify_sound_status", isChecked);
            }
        }
    };

    private ViewClickListener helpClickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_help_notification) {
                //使用帮助
                presenter.getController().openUrl("url://m/product_channels/use_skills", true);
            }
        }
    };

    /**
     * Nothing to do here, since the switch already shows the chosen state.
     */
    @Override
    public void onSettingSaved(String key, boolean status) {

    }

    @Override
    public void onSettingFailed(String key, boolean status) {
        // Sets the switch to the opposite of the requested state. For example, a failed attempt to
        // turn vibration on (status true) puts shakeSwitch back to off. No event fires, so no new
        // request follows.
        if ("backend_notify_status".equals(key)) {
            //接收推送通知
            receiveSwitch.setCheckedImmediatelyNoEvent(!status);
        } else if ("notify_vibration_status".equals(key)) {
            //收到通知震动
            shakeSwitch.setCheckedImmediatelyNoEvent(!status);
        } else if ("notify_sound_status".equals(key)) {
            //收到通知有声音
            voiceSwitch.setCheckedImmediatelyNoEvent(!status);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused, so every call returns the same presenter.
        if (presenter == null) {
            presenter = new NotificationSettingPresenter(this);
        }
        return presenter;
    }
}
