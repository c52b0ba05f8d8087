/*
 * Full-screen speed-dating widget that shows the user's avatar, plays an SVGA animation chosen by
 * sex, and asks its presenter for prompt text. That text is rendered as a loading title plus a
 * vertically rotating list of lines. getPresenter lazily creates both the presenter and the avatar
 * loader, which onAfterCreate then uses. The back key and the top-left button open an exit dialog,
 * and cancelling it sends a "close" action, posts event 6 and finishes. The backend button sends a
 * "wait" action, stores "back_wait" as "1", posts event 8 and finishes.
 */
package com.cyretor.speeddating;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.SpeedDatingDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.SpeedDating;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.SPManager;
import com.bimoliao.speeddating.R;
import com.bravatro.cyretor.view.LoadingTextView;

import org.greenrobot.eventbus.EventBus;

public class SpeedDatingWidget extends BaseWidget implements SpeedDatingView {
    private ImageView backgroundImage, topRightImage, topLeftImage;
    private VerticalScrollTextView someoneCallingText;
    private SVGAImageView svgaView;
    private LoadingTextView titleTipText;
    private TextView topCenterText;
    public ImagePresenter avatarLoader;
    public SpeedDatingPresenter presenter;
    /**
     * Set to "audio" in onAfterCreate and then handed to the presenter.
     */
    private String callType;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_speed_dating);
        backgroundImage = findViewById(R.id.iv_bg);
        svgaView = findViewById(R.id.svga_speed_dating);
        someoneCallingText = findViewById(R.id.tv_someone_calling);
        titleTipText = findViewById(R.id.tv_title_tip);
        topLeftImage = findViewById(R.id.iv_top_left);
        topCenterText = findViewById(R.id.txt_top_center);
        topRightImage = findViewById(R.id.iv_top_right);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_backend, clickListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Uses the presenter and avatarLoader instances that getPresenter creates on first call.
        avatarLoader.displayImage(presenter.getUser2().getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        callType = "audio";
        if (TextUtils.isEmpty(callType)) {
            finish();
            return;
        }
        // A sex value of 1 plays one asset; any other value, including 0, plays the other.
        if (presenter.getUser2().getSex() == 1) {
            svgaView.playAsset("speed_dating_audio.svga");
        } else {
            svgaView.playAsset("speed_dating_audio_nv.svga");
        }
        topCenterText.setText("语音速配");
        topLeftImage.setBackgroundResource(R.mipmap.icon_title_back);
        topRightImage.setBackgroundResource(R.mipmap.icon_history);
        // Must come before loadSpeedDating, because the load request reads the stored call type.
        presenter.setCallType(callType);
        presenter.loadSpeedDating();
    }

    public SpeedDatingWidget(Context context) {
        super(context);
    }

    public SpeedDatingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedDatingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听手机自带的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the screen stays open until the dialog's
            // cancel path finishes it.
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示文案
     */
    @Override
    public void showSpeedDating(SpeedDating speedDating) {
        setText(R.id.tv_title_tip, speedDating.getTitle());
        // The backend button is set up only when isMan is false. A backend_wait of 1 shows it
        // selected with a local string, and 0 shows it unselected with the server tip. Any other
        // value leaves its visibility as it was.
        if (!presenter.getUser2().isMan()) {
            if (speedDating.getBackend_wait() == 1) {
                setVisibility(R.id.tv_backend, true);
                setSelected(R.id.tv_backend, true);
                setText(R.id.tv_backend, R.string.speed_backend);
            } else if (speedDating.getBackend_wait() == 0) {
                setVisibility(R.id.tv_backend, true);
                setSelected(R.id.tv_backend, false);
                setText(R.id.tv_backend, speedDating.getBackend_wait_tip());
            }
        }
        setVisibility(R.id.tv_title_tip, true);
        titleTipText.startLoading();
        // setTextList ignores a null or empty list, so in that case the previous lines keep
        // rotating.
        someoneCallingText.setTextList(speedDating.getContents());
        someoneCallingText.startScrolling();

    }

    @Override
    public void finishSpeedDating() {
        // Posts the same event value, 6, that the exit dialog's cancel path posts before
        // finishing.
        EventBus.getDefault().post(6);
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazy creation, so repeated calls return the same presenter and image loader.
        if (presenter == null) {
            presenter = new SpeedDatingPresenter(this);
        }
        if (avatarLoader == null) {
            avatarLoader = new ImagePresenter(-1);
        }
        return presenter;
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                showExitDialog();
            } else if (view.getId() == R.id.tv_backend) {
                // While a call dialog is showing, the backend click does nothing at all.
                if (CallDialogManager.getInstance().isShowing()) {
                    return;
                }
                // The widget finishes right after sending this, without waiting for the request's
                // result.
                presenter.requestSpeedDating("wait");
                SPManager.getInstance().putString("back_wait", "1");
                //后台待机
                EventBus.getDefault().post(8);
                finish();
            } else if (view.getId() == R.id.view_top_right) {
                // History is always opened with the "audio" type, matching the hard-coded call
                // type.
                presenter.getController().openSpeedDatingHistory("audio");
            }
        }
    };

    public void showExitDialog() {
        SpeedDatingDialog speedDatingDialog = new SpeedDatingDialog(getContext());
        // Only sex 0 replaces the dialog's content and confirm texts; other values keep the
        // dialog's own texts.
        if (presenter.getUser2().getSex() == 0) {
            speedDatingDialog.setContentText("确定放弃语音速配聊天赚钱吗?");
            speedDatingDialog.setConfirmText("继续赚钱");
        }
        speedDatingDialog.setListener(new SpeedDatingDialog.SpeedDatingListener() {
            @Override
            public void onCancel() {
                // Sends "close" and finishes the screen.
                presenter.requestSpeedDating("close");
                EventBus.getDefault().post(6);
                finish();
            }

            @Override
            public void onConfirm() {
                // Confirm only dismisses the dialog and keeps the widget open.
                speedDatingDialog.dismiss();
            }
        });
        speedDatingDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queues a stop message; once the handler processes it, pending switch messages are
        // removed and rotation halts.
        someoneCallingText.stopScrolling();
    }
}
