/*
 * Screen widget that collects a real name, an ID number, a hand-held ID photo and a face photo,
 * then hands them to CardIdAuthPresenter. Photos are picked with request code 23 (hand-held) or 24
 * (face); onActivityResult decodes each into a bitmap, keeps its path and shows that photo's
 * "uploaded" marker. The commit button's selected state is recomputed after every pick and text
 * change, and is selected only when both fields are non-empty and both markers are visible. submit
 * repeats its own checks regardless of that state, and onDestroy releases both bitmaps.
 */
package com.cyretor.cardidauth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.listener.DialogConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.presenter.BasePresenter;
import com.app.util.ImageUtil;
import com.app.util.PictureSelectUtil;
import com.cyretor.realnameauth.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.cyretor.dialog.TipPopupDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:实名认证
 */
public class CardIdAuthWidget extends BaseWidget implements CardIdAuthView {

    private CardIdAuthPresenter presenter;

    private ImageView holdIdentityImage;//手持身份证
    private ImageView holdUploadSucceedImage;//手持已上传状态
    public Bitmap holdBitmap;
    protected String holdImagePath;
    public Bitmap avatarBitmap;//头像
    protected String avatarImagePath;
    private EditText nameEdit;
    private EditText idCardEdit;
    private UploadIdCard uploadIdCard;
    private ImageView uploadSucceedImage;//点亮状态
    private ImageView avatarImage;//头像

    private DialogConfirmListener confirmListener = new DialogConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
                presenter.getController().openMain("");
        }
    };

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Codes 23 and 24 passed to selectPicture are the same values onActivityResult
            // branches on.
            if (view.getId() == R.id.tv_commit) {
                submit();
            } else if (view.getId() == R.id.tv_online_service) {
                presenter.getController().openCustomerService(2);
            } else if (view.getId()==R.id.iv_hold_identity_authentication){
                selectPicture(23);
            } else if (view.getId()==R.id.iv_identity_authentication_avatar){
                selectPicture(24);
            }
        }
    };

    public CardIdAuthWidget(Context context) {
        super(context);
    }

    public CardIdAuthWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardIdAuthWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_realname_auth_verify);
        setText(R.id.tv_online_service, Html.fromHtml(getString(R.string.realname_auth_online)));
        holdIdentityImage=findViewById(R.id.iv_hold_identity_authentication);
        avatarImage=findViewById(R.id.iv_identity_authentication_avatar);
        uploadSucceedImage=findViewById(R.id.iv_upload_succeed);
        holdUploadSucceedImage=findViewById(R.id.iv_hold_upload_succeed);
        nameEdit=findViewById(R.id.et_name);
        idCardEdit=findViewById(R.id.et_idcard);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.tv_online_service, clickListener);
        setViewOnClick(R.id.iv_hold_identity_authentication,clickListener);
        setViewOnClick(R.id.iv_identity_authentication_avatar,clickListener);
        nameEdit.addTextChangedListener(textWatcher);
        idCardEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void showIdCardResult(UploadIdCard ridCard) {
        // error_code -1 only shows a toast; any other code opens a popup with the reason text and
        // one confirm button whose client URL targets the main home page.
        this.uploadIdCard=ridCard;
        if (ridCard.getError_code()==-1){
            showToast(ridCard.getError_reason());
            return;
        }
        TipPopup tipPopup = new TipPopup();
        tipPopup.setContent(ridCard.getError_reason());
        tipPopup.setShow_close(false);
        tipPopup.setIcon("");
        List<Button> buttonArrayList = new ArrayList<>();
        Button button = new Button();
        button.setClient_url("app://main/home");
        button.setStyle("background");
        button.setContent("确定");
        buttonArrayList.add(button);
        tipPopup.setButtons(buttonArrayList);
        TipPopupDialog tipPopupDialog=new TipPopupDialog(getContext(),tipPopup);
        tipPopupDialog.show();
    }


    public void selectPicture(int action) {
        // The action value, 23 or 24 from the click listener, identifies which photo slot the
        // result fills.
        PictureSelectUtil.selectImage(1, true, false, true, action);
    }


    /**
     * Checks run in order and the first failure shows its toast and returns. The trimmed ID number
     * must be at least 15 characters, so a 14-character entry is rejected while 15 or 18 pass.
     * Each photo needs both a path and a decoded bitmap. Only trimmed text reaches the presenter.
     */
    public void submit() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())){
            showToast(R.string.please_input_name);
            return;
        }
        if (TextUtils.isEmpty(idCardEdit.getText().toString().trim())){
            showToast(R.string.please_input_id_number);
            return;
        }
        if (idCardEdit.getText().toString().trim().length()<15){
            showToast(R.string.id_number_is_wrong);
            return;
        }
        if (TextUtils.isEmpty(holdImagePath)||holdBitmap==null){
            showToast(R.string.please_select_hold_identity_authentication_avatar);
            return;
        }
        if (TextUtils.isEmpty(avatarImagePath)||avatarBitmap==null){
            showToast(R.string.please_select_identity_authentication_avatar);
            return;
        }
        presenter.submitIdCard(nameEdit.getText().toString().trim(),idCardEdit.getText().toString().trim(),holdImagePath,avatarImagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each selected item replaces the previous one, so if several were returned the last one
        // wins. The old bitmap is released before the new one is decoded.
        if (requestCode==23){
            List<LocalMedia> selectMedia = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : selectMedia) {
                ImageUtil.releaseBitmap(holdBitmap);
                holdBitmap = ImageUtil.getRightBitmap(media.getPath());
                holdIdentityImage.setImageBitmap(holdBitmap);
                holdImagePath = media.getPath();
                // The marker is made visible before the check below, so this pick already counts
                // towards enabling commit.
                setVisibility(R.id.iv_hold_upload_succeed,VISIBLE);
                String name = nameEdit.getText().toString().trim();
                String idcard = idCardEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard)
                        && holdUploadSucceedImage.getVisibility()==VISIBLE && uploadSucceedImage.getVisibility()==VISIBLE) {
                    setSelected(R.id.tv_commit, true);
                    // continue skips the deselect that follows.
                    continue;
                }
                setSelected(R.id.tv_commit, false);
            }
        }else if (requestCode==24){
        // Same handling as the hand-held branch, but for the face photo and its marker.
        List<LocalMedia> selectMedia = PictureSelectUtil.getSelectResult(data);
        for (LocalMedia media : selectMedia) {
            ImageUtil.releaseBitmap(avatarBitmap);
            avatarBitmap = ImageUtil.getRightBitmap(media.getPath());
            avatarImage.setImageBitmap(avatarBitmap);
            avatarImagePath = media.getPath();
            setVisibility(R.id.iv_upload_succeed,VISIBLE);
            String name = nameEdit.getText().toString().trim();
            String idcard = idCardEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard)
                    && holdUploadSucceedImage.getVisibility()==VISIBLE && uploadSucceedImage.getVisibility()==VISIBLE) {
                setSelected(R.id.tv_commit, true);
                continue;
            }
            setSelected(R.id.tv_commit, false);
        }
    }
    }
    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same rule as after a photo pick. For example, with both fields filled but only the
            // hand-held photo chosen, the face marker is still hidden, so the button is
            // deselected.
            String name = nameEdit.getText().toString().trim();
            String idcard = idCardEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard)
                    && holdUploadSucceedImage.getVisibility()==VISIBLE && uploadSucceedImage.getVisibility()==VISIBLE) {
                setSelected(R.id.tv_commit, true);
                return;
            }
            setSelected(R.id.tv_commit, false);
        }
    };

   @Override
    public void onDestroy() {
        // The isRecycled check keeps an already released bitmap from being released again;
        // super.onDestroy runs only after both bitmaps are handled.
        if (holdBitmap != null&&!holdBitmap.isRecycled()) {
            ImageUtil.releaseBitmap(holdBitmap);
        }
       if (avatarBitmap != null&&!avatarBitmap.isRecycled()) {
           ImageUtil.releaseBitmap(avatarBitmap);
       }
        super.onDestroy();
    }


    @Override
    public BasePresenter getPresenter() {
        // The presenter is created lazily on the first call and reused afterwards.
        if (presenter == null) {
            presenter = new CardIdAuthPresenter(this);
        }
        return presenter;
    }
}
