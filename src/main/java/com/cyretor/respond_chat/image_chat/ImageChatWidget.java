/*
 * Shows or collects the image answer for one respond slot. onAfterCreate reads the chatId
 * parameter and looks up the Respond at that one-based position in the user's respond_message
 * list. It then shows either the edit layout or the already submitted image. Tapping upload opens
 * the picture selector unless the upload view is selected. onActivityResult hands the picked media
 * to the presenter, which uploads and submits it, and onSubmitSuccess shows a toast and finishes.
 * callBack is used in onAfterCreate without a null check, so setCallBack must come first.
 */
package com.cyretor.respond_chat.image_chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Respond;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.cyretor.editinfo.R;
import com.cyretor.respond_chat.AudioChatCallback;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class ImageChatWidget extends BaseWidget implements ImageChatView {

    private ImageChatPresenter presenter;

    private AnsenTextView uploadView;
    private RelativeLayout editLayout;
    private AnsenRelativeLayout completeLayout;

    /**
     * Receives the respond's prompt text and the action label, and is set only through
     * setCallBack.
     */
    private AudioChatCallback callBack;

    public ImageChatWidget(Context context) {
        super(context);
    }

    public ImageChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageChatWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_image_chat);

        editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
        completeLayout = (AnsenRelativeLayout) findViewById(R.id.rl_complete);
        uploadView = (AnsenTextView) findViewById(R.id.tv_upload);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // chatId is a one-based number string: "3" selects index 2, and a non-numeric value makes
        // parseInt throw NumberFormatException.
        String chatId = getParamStr();
        presenter.setChatId(chatId);
        Respond respond = presenter.getUser2().getRespond_message().get(Integer.parseInt(chatId) - 1);
        presenter.setRespond(respond);
        // A null Respond leaves both layouts as the layout file defines them.
        if (respond != null) {
            callBack.showContent(respond.getContent());
            // Shows the submitted image when the status is nonzero and the slot has not been
            // marked resultUpload. Status 1 shows both tv_audit and tv_upload; any other nonzero
            // status hides both.
            if (respond.getStatus() != 0 && !respond.isResultUpload()) {
                editLayout.setVisibility(GONE);
                completeLayout.setVisibility(VISIBLE);

                displayImageWithCacheable(respond.getDetail().getContent(), (android.widget.ImageView) findViewById(R.id.iv_img_chat), -1);

                setVisibility(R.id.tv_audit, respond.getStatus() == 1 ? VISIBLE : GONE);
                // A selected upload view makes a tap show a toast instead of opening the selector.
                setSelected(R.id.tv_upload, true);
                setVisibility(R.id.tv_upload, respond.getStatus() == 1 ? VISIBLE : GONE);
                callBack.setActionText("重新上传");
            } else {
                editLayout.setVisibility(VISIBLE);
                completeLayout.setVisibility(GONE);
                // Unselected, so a tap on upload opens the selector.
                setSelected(R.id.tv_upload, false);
            }
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        setViewOnClick(R.id.tv_upload, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            // The selection state alone decides between the toast and the selector.
            if (uploadView.isSelected()) {
                showToast("正在审核中");
            } else {
                selectImage();
            }
        }
    };

    /**
     * For fixed_type slots it returns to edit mode in place. Otherwise it marks the cached Respond
     * resultUpload, asks the controller to update the slot, and finishes. Reopening then takes the
     * edit branch of onAfterCreate, because isResultUpload is true.
     */
    public void resubmit() {
        if (presenter.getRespond().isFixed_type()) {
            editLayout.setVisibility(VISIBLE);
            completeLayout.setVisibility(GONE);
            setSelected(R.id.tv_upload, false);
            setVisibility(R.id.tv_upload, VISIBLE);
        } else {
            Respond respond = presenter.getUser2().getRespond_message().get(Integer.parseInt(presenter.getChatId()) - 1);
            respond.setResultUpload(true);
            presenter.getController().updateRespond(presenter.getChatId());
            finish();
        }
    }

    private void selectImage() {
        // Uses CHOOSE_REQUEST, so the result arrives through the first branch of onActivityResult.
        PictureSelectUtil.selectImage(1, true, false, true, PictureConfig.CHOOSE_REQUEST);
    }

    // Both request codes deliver media from the picture selector
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
            presenter.onImagesSelected(medias);
        } else if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.REQUEST_CAMERA) {
            List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
            presenter.onImagesSelected(medias);
        }
    }

    public void setCallBack(AudioChatCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily on first call; the presenter field is assigned nowhere else.
        if (presenter == null) {
            presenter = new ImageChatPresenter(this);
        }

        return presenter;
    }

    @Override
    public void onSubmitSuccess() {
        // The toast is followed by finish, which closes the screen.
        presenter.getController().showToast("提交成功! 正在审核中");
        finish();
    }
}
