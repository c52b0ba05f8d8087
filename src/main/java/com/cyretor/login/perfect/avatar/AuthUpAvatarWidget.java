/*
 * Final registration step, where the user picks an avatar image and submits it. The User from the
 * previous step arrives as the screen parameter and is stored in the presenter. The image picker
 * result shows the chosen file in the avatar view and writes its path into that User. Submit
 * rejects an empty avatar. An http(s) address goes straight to updateProfile, and a local path is
 * uploaded first. On success, navigateToNext opens the main activity as the root of a new task.
 */
package com.cyretor.login.perfect.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.controller.ControllerCenter;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.cyretor.add_commond_word.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class AuthUpAvatarWidget extends BaseWidget implements AuthUpAvatarView {

    private AnsenImageView avatarView;
    private AnsenTextView submitButton;

    private AuthUpAvatarPresenter presenter;
    private boolean pendingAvatar = false;
    private ImagePresenter imageLoader;

    public AuthUpAvatarWidget(Context context) {
        super(context);
    }

    public AuthUpAvatarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthUpAvatarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_auth_upavatar);
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        submitButton = (AnsenTextView) findViewById(R.id.tv_submit);


    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // When no User is passed, the presenter keeps its own empty User. setUser relies on
        // getPresenter having already created the presenter.
        User user = (User) getParam();
        if (user == null) {
            return;
        }
        presenter.setUser(user);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        setViewOnClick(R.id.view_bottom, clickListener);
        setViewOnClick(R.id.iv_avatar, clickListener);
        setViewOnClick(R.id.tv_submit, clickListener);

    }

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_avatar) {
                selectAvatar();
            } else if (v.getId() == R.id.tv_submit) {
                submitAvatar();
            }

        }
    };

    private void submitAvatar() {
        // An empty avatar stops here with a toast, so the branches below always see a non-empty
        // value.
        if (TextUtils.isEmpty(presenter.getUser().getAvatar_url())) {
            showToast("请上传头像");
            return;
        }
        MLog.i("presenter", presenter.getUser().getAvatar_url());
        if (!TextUtils.isEmpty(presenter.getUser().getAvatar_url())) {
            // 已是网络地址则直接提交，否则先上传本地图片
            if (presenter.getUser().getAvatar_url().startsWith("http://") || presenter.getUser().getAvatar_url().startsWith("https://")) {
                presenter.updateProfile();
            } else {
                presenter.uploadAvatar();
            }
        } else {
            presenter.updateProfile();
        }
    }


    // 用户协议
    protected ClickableSpan userAgreementSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            ControllerCenter.getCoreController().getFunctionRouter().openUrl("url://m/agreements", true);
        }
    };

    // 隐私政策
    protected ClickableSpan privacyAgreementSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            ControllerCenter.getCoreController().getFunctionRouter().openUrl("url://m/agreements/privacy", true);
        }
    };


    @Override
    public void navigateToNext() {
        // NEW_TASK combined with CLEAR_TASK starts the main activity in a fresh task, clearing
        // this registration flow from the back stack. finish then closes the current activity.
        mActivity.goTo(presenter.getMainActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.finish();

    }

    public void selectAvatar() {
        PictureSelectUtil.selectAvatar();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here and leaves the current avatar unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 选择头像返回
        if (requestCode == PictureSelectUtil.REQUEST_IMAGE) {

            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);

            // Each selected item overwrites the preview and avatar_url. If two images come back,
            // the second one is the avatar that gets submitted.
            for (LocalMedia media : selectList) {
                String path = media.getPath();
                // getCutPath() takes precedence over getPath() whenever it is non-empty.
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                }

                MLog.i("app_log", "图片路径:" + path);
                imageLoader.displayNoCache(path, avatarView);
                // A local path is stored here, so the next submit takes the upload branch.
                presenter.getUser().setAvatar_url(path);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AuthUpAvatarPresenter(this);
        }
        // The image loader is created lazily alongside the presenter, so onActivityResult depends
        // on getPresenter having run first.
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }
}
