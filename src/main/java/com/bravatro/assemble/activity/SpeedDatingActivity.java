/*
 * Runs a speed-dating session screen that also acts as the SpeedDatingView for a lazily built
 * SpeedDatingPresenter. The presenter is created on the first call to getDatingPresenter, which
 * getPresenter also goes through, and showQuitDialog reads that field directly. Pressing back
 * never leaves at once: it opens a dialog whose cancel path closes the session and finishes, while
 * confirm only dismisses it.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.app.activity.BaseActivity;
import com.app.dialog.SpeedDatingDialog;
import com.app.model.protocol.bean.SpeedDating;
import com.app.presenter.BasePresenter;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.speeddating.SpeedDatingPresenter;
import com.cyretor.speeddating.SpeedDatingView;
import com.cyretor.speeddating.SpeedDatingWidget;
import com.bravatro.assemble.R;

import org.greenrobot.eventbus.EventBus;

public class SpeedDatingActivity extends BaseActivity implements SpeedDatingView {
    private SpeedDatingWidget widget;
    /**
     * Null until getDatingPresenter runs; after that the same instance is returned every time.
     */
    private SpeedDatingPresenter presenter;

    @Override
    public BasePresenter getPresenter() {
        return getDatingPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_speed_dating);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);

    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    /**
     * 显示退出提示框
     */
    public void showQuitDialog() {
        final SpeedDatingDialog dialog = new SpeedDatingDialog(getActivity());
        // Reads the presenter field directly, so getDatingPresenter must already have created it.
        // When getUser2().getSex() is 0 the dialog gets the earning-specific texts; for any other
        // value the texts stay as the dialog sets them.
        if (presenter.getUser2().getSex() == 0) {
            dialog.setContentText("确定要放弃语音聊天赚钱吗？");
            dialog.setConfirmText("继续赚钱");
        }
        dialog.setListener(new SpeedDatingDialog.SpeedDatingListener() {
            @Override
            public void onCancel() {
                // Cancel leaves: it sends the "close" request, posts 6 and finishes.
                presenter.requestSpeedDating("close");
                EventBus.getDefault().post(6);
                finish();
            }

            @Override
            public void onConfirm() {
                // Confirm only closes the dialog, so the session and the screen stay open.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 拦截返回键, 弹出退出提示框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 6 is posted only when the user then picks to leave in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
        }
        // Returns false for every key and never calls super.onKeyDown, so no key gets the base
        // handling here.
        return false;
    }


    @Override
    public void showSpeedDating(SpeedDating speedDating) {

    }

    @Override
    public void finishSpeedDating() {

    }


    public SpeedDatingPresenter getDatingPresenter() {
        if (presenter == null) {
            presenter = new SpeedDatingPresenter(this);
        }
        return presenter;
    }
}
