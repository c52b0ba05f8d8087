/*
 * Hosts a video speed-dating widget and owns the SpeedDatingPresenter the screen uses, creating it
 * lazily so that getPresenter and onAfterCreate share one instance. The back key does not close
 * the screen directly. Instead it posts an event and opens a confirmation dialog. Cancelling the
 * dialog sends a "close" status through the presenter and finishes the activity. Confirming only
 * dismisses the dialog, so the user stays.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.app.activity.BaseActivity;
import com.app.dialog.SpeedDatingDialog;
import com.app.presenter.BasePresenter;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.speeddating.videodating.SpeedDatingPresenter;
import com.cyretor.speeddating.videodating.SpeedDatingView;
import com.cyretor.speeddating.videodating.VideoSpeedWidget;
import com.bravatro.assemble.R;

import org.greenrobot.eventbus.EventBus;

public class VideoSpeedActivity extends BaseActivity implements SpeedDatingView {

    private VideoSpeedWidget speedWidget;
    /**
     * This is created on first use by getDatingPresenter, and every later call returns the same
     * instance.
     */
    private SpeedDatingPresenter presenter;

    @Override
    public BasePresenter getPresenter() {
        // This goes through the lazy getter, so the base class and this activity end up with the
        // same presenter object.
        return getDatingPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_speed);
        super.onCreateContent(savedInstanceState);
        // The status bar is transparent; the true flag is forwarded as given.
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        speedWidget = (VideoSpeedWidget) findViewById(R.id.widget);
        speedWidget.start(this);
        return speedWidget;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // This makes sure the presenter exists before the user can press back, because
        // showExitDialog reads the field directly.
        getDatingPresenter();
    }

    @Override
    public void showSpeedDating() {

    }

    @Override
    public void onMatched() {

    }

    @Override
    public void close() {

    }

    /**
     * Precondition: the presenter must already exist, which onAfterCreate ensures.
     */
    public void showExitDialog() {
        // The integer 36 is posted to the default EventBus before the dialog is built, so
        // subscribers receive it even if the user then confirms and stays.
        EventBus.getDefault().post(36);
        SpeedDatingDialog dialog = new SpeedDatingDialog(this);

        // When the sex value is 0, the confirm and content texts are replaced; for any other
        // value, the dialog keeps its own default wording.
        if (presenter.getCurrentUser().getSex() == 0) {
            dialog.setConfirmText("继续赚钱");
            dialog.setContentText("确定放弃视频速配聊天赚钱吗?");
        }
        dialog.setListener(new SpeedDatingDialog.SpeedDatingListener() {

            @Override
            public void onCancel() {
                // The status update is sent before finish, while the presenter is still reachable
                // from this activity.
                presenter.updateStatus("close");
                VideoSpeedActivity.this.finish();

            }

            @Override
            public void onConfirm() {
                // This only dismisses the dialog; the speed-dating screen keeps running.
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always opens the exit dialog instead of closing the activity itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        // The method returns false for every key, and no key is passed on to super.onKeyDown.
        return false;
    }

    public SpeedDatingPresenter getDatingPresenter() {
        // The presenter is created on first call, and every later call reuses that instance.
        if (presenter == null) {
            presenter = new SpeedDatingPresenter(this);
        }
        return presenter;
    }
}
