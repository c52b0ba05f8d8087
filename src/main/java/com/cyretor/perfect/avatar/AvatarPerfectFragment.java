/*
 * Runs the avatar step of the profile completion flow. Tapping the avatar opens a tip dialog whose
 * confirm action opens the avatar picker and whose camera action opens the camera. showAvatar then
 * shows the chosen image, stores its URL in PerfectPresenter and activates next. Next uploads the
 * stored avatar and ignores taps until a URL is set. When the presenter reports the data through
 * showPerfectData, the step is reported finished to PerfectStepListener.
 */
package com.cyretor.perfect.avatar;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseFragment;
import com.app.listener.DialogConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Perfect;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.cyretor.editinfo.AvatarTipDialog;
import com.cyretor.editinfo.R;
import com.cyretor.perfect.PerfectPresenter;
import com.cyretor.perfect.PerfectStepListener;
import com.cyretor.perfect.PerfectView;

/**
 * @description 设置头像
 */
public class AvatarPerfectFragment extends BaseFragment implements PerfectView {

    private PerfectPresenter presenter;
    private Perfect perfect;
    private ImageView avatarView;
    /**
     * Placeholder backdrop, hidden once an avatar is shown.
     */
    private ImageView avatarBgView;
    private PerfectStepListener callback;

    @Override
    public BasePresenter getPresenter() {
        return getAvatarPresenter();
    }

    public AvatarPerfectFragment(Perfect perfect, PerfectStepListener callback) {
        this.perfect = perfect;
        this.callback = callback;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_avatar_perfect);
        super.onCreateContent(savedInstanceState);
        this.avatarView = (ImageView) findViewById(R.id.iv_avatar);
        this.avatarBgView = (ImageView) findViewById(R.id.iv_avatar_bg);
    }

    @Override
    protected void onAfterCreate(Bundle bundle) {
        super.onAfterCreate(bundle);
        setText(R.id.tv_title, Html.fromHtml(String.format("%s", perfect.getTitle())));
        setText(R.id.tv_red_title, perfect.getRed_title());
        setText(R.id.tv_content, perfect.getDescription());
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_next, clickListener);
        setViewClickListener(R.id.iv_avatar, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.tv_next) {
                // With no URL stored by showAvatar, next does nothing.
                if (TextUtils.isEmpty(presenter.getAvatarUrl())) {
                    return;
                }
                presenter.uploadAvatar();

            } else if (view.getId() == R.id.iv_avatar) {
                showAvatarTipDialog();
            }
        }
    };

    private void showAvatarTipDialog() {
        AvatarTipDialog avatarTipDialog = new AvatarTipDialog(getActivity());
        avatarTipDialog.setConfirmListener(dialogListener);
        // The camera path bypasses dialogListener, so only the dialog's confirm leads to the
        // picker.
        avatarTipDialog.setCameraCallback(new AvatarTipDialog.CameraCallback() {
            @Override
            public void onCameraClick() {
                PictureSelectUtil.openCamera();
            }
        });
        avatarTipDialog.show();
    }

    private DialogConfirmListener dialogListener = new DialogConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            selectAvatar();
        }
    };

    public void selectAvatar() {
        PictureSelectUtil.selectAvatar();
    }

    @Override
    public void showPerfectData() {
        if (callback != null) {
            callback.onItemFinished();
        }
    }

    public PerfectPresenter getAvatarPresenter() {
        // Lazily created so getPresenter and the click handlers share one instance.
        if (presenter == null) {
            presenter = new PerfectPresenter(this);
        }
        return presenter;
    }

    public void showAvatar(String url) {
        displayImageCircle(url, avatarView, -1);
        // The URL stored here is the one checked by the next button before uploading.
        presenter.setAvatarUrl(url);
        avatarBgView.setVisibility(View.GONE);
        setSelected(R.id.tv_next, true);
        // The title is replaced by the upload-success string once an avatar is shown.
        setText(R.id.tv_title, Html.fromHtml(String.format(getString(R.string.avatar_upload_success))));
    }

    @Override
    public void getOptionSuccess() {
    }

    @Override
    public void onUploadDone() {
    }

}
