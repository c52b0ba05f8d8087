/*
 * Builds the video speed-dating screen: a looping animation picked by the user's sex, the user's
 * avatar, a title bar with back and history buttons, and texts and a scrolling list filled from
 * the settings the presenter loads. onCreateContent sets up the views, onAfterCreate starts the
 * load and sets per-user visibility, and addViewAction attaches one shared click listener. Leaving
 * through the back button goes via a dialog that can send a close command, while the backend
 * button sends a wait command and finishes the screen. The presenter also closes the screen
 * through close when it receives a message.
 */
package com.cyretor.speeddating.videodating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.SpeedDatingDialog;
import com.app.model.protocol.bean.SpeedDating;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.click.ViewClickListener;
import com.bimoliao.speeddating.R;
import com.cyretor.speeddating.VerticalScrollTextView;
import com.bravatro.cyretor.view.LoadingTextView;

import org.greenrobot.eventbus.EventBus;

public class VideoSpeedWidget extends BaseWidget implements SpeedDatingView {

    private SpeedDatingPresenter presenter;
    private ImagePresenter imageLoader;
    private SVGAImageView svgaView;
    private LoadingTextView titleTipView;
    private ImageView bgView;
    private VerticalScrollTextView someoneCallingView;
    private View topLeftView;

    /**
     * One listener serves all three clickable areas by comparing view ids.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.view_top_left) {
                showExitDialog();
            } else if (id == R.id.tv_backend) {
                // While a call dialog is showing the tap does nothing: no wait command is sent and
                // the screen stays open.
                if (CallDialogManager.getInstance().isShowing()) {
                    return;
                }
                presenter.updateStatus("wait");
                EventBus.getDefault().post(35);
                finish();
            } else if (id == R.id.view_top_right) {
                // Opens the history with "video", the same type this presenter loads and updates.
                presenter.getController().openHistory("video");
            }
        }
    };

    public VideoSpeedWidget(Context context) {
        super(context);
    }

    public VideoSpeedWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSpeedWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_video_speed);
        imageLoader = new ImagePresenter(-1);
        svgaView = (SVGAImageView) findViewById(R.id.svga_speed_dating);
        titleTipView = (LoadingTextView) findViewById(R.id.tv_title_tip);
        bgView = (ImageView) findViewById(R.id.iv_speed_bg);
        someoneCallingView = (VerticalScrollTextView) findViewById(R.id.tv_someone_calling);
        // Sex 1 plays one animation asset; any other value plays the other.
        if (presenter.getUser2().getSex() == 1) {
            svgaView.playAsset("speed_dating_video.svga");
        } else {
            svgaView.playAsset("speed_dating_video_nv.svga");
        }
        setImageResource(R.id.iv_top_left, R.mipmap.icon_title_back);
        topLeftView = findViewById(R.id.view_top_left);
        setText(R.id.txt_top_center, "视频速配");
        setImageResource(R.id.iv_top_right, R.mipmap.icon_history);

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        presenter.loadSpeedDating();
        // The backend button shows only when sex is 0; every other value hides it.
        setVisibility(R.id.tv_backend, presenter.getUser2().getSex() == 0 ? View.VISIBLE : View.GONE);
        imageLoader.displayImage(presenter.getUser2().getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
    }

    @Override
    protected void addViewAction() {
        // topLeftView is the field found in onCreateContent; the other two clickable areas are
        // attached by id.
        topLeftView.setOnClickListener(clickListener);
        setViewOnClick(R.id.tv_backend, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
    }

    @Override
    public void close() {
        finish();
    }

    public void showExitDialog() {
        EventBus.getDefault().post(36);
        SpeedDatingDialog dialog = new SpeedDatingDialog(getContext());
        // For sex 0 the confirm and content texts are replaced; other users keep the dialog's own
        // texts.
        if (presenter.getUser2().getSex() == 0) {
            dialog.setConfirmText("继续赚钱");
            dialog.setContentText("确定放弃视频速配聊天赚钱吗?");
        }
        dialog.setListener(new SpeedDatingDialog.SpeedDatingListener() {
            @Override
            public void onCancel() {
                // Cancel sends "close" and leaves the screen, while confirm only dismisses the
                // dialog and stays.
                presenter.updateStatus("close");
                finish();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SpeedDatingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showSpeedDating() {
        // Null until a load succeeds, in which case nothing is filled in.
        SpeedDating s = presenter.getSpeedDating();
        if (s == null)
            return;
        setText(R.id.tv_sub_title, s.getSub_title());
        titleTipView.startLoading();
        imageLoader.displayImageWithDefault(s.getBg_url(), bgView, R.mipmap.icon_video_speed_big);
        setText(R.id.tv_title_tip, s.getTitle());
        setVisibility(R.id.tv_title_tip, true);
        titleTipView.startLoading();
        // The settings' contents feed the vertical scroller, which starts moving right after.
        someoneCallingView.setTextList(s.getContents());
        someoneCallingView.startScrolling();
        // The backend button's label also comes from the loaded settings.
        setText(R.id.tv_backend, s.getBackend_wait_tip());
    }

    @Override
    public void onMatched() {

    }
}
