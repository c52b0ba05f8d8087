/*
 * Collects an identity check: the user types a name and ID number and picks front and back photos
 * of the card, and the widget hands all four values to an IdentityPresenter. A tap on either image
 * view opens the picture picker with request code 1 for the front or 2 for the back.
 * onActivityResult uses that code to route the picked path into the presenter and show a decoded
 * bitmap. The finish button validates the fields in a fixed order and calls submitIdentity only
 * when all four are present. The presenter answers through showUploadResult, which shows either a
 * toast or a tip dialog.
 */
package com.cyretor.certifi.ident;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.presenter.BasePresenter;
import com.app.util.ImageUtil;
import com.app.util.PictureSelectUtil;
import com.cyretor.add_commond_word.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.cyretor.dialog.TipPopupDialog;

import java.util.ArrayList;
import java.util.List;

public class AuthIdentityWidget  extends BaseWidget implements IdentityView {

    /**
     * Holds the name, number and both photo paths that submitIdentity later reads, so every setter
     * call here must reach this same instance.
     */
    private IdentityPresenter presenter;
    private ImageView frontImageView;
    private ImageView backImageView;
    private EditText nameEdit;
    private EditText numberEdit;

    /**
     * Kept so the previous decoded bitmap can be released before a new pick for the same side
     * replaces it.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    public AuthIdentityWidget(Context context) {
        super(context);
    }

    public AuthIdentityWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthIdentityWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the layout and caches the four views; the click listener and onActivityResult
     * dereference these fields, so this must run before either.
     */
    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_auth_identity);
        frontImageView = findViewById(R.id.iv_zheng);
        backImageView = findViewById(R.id.iv_fan);
        nameEdit = findViewById(R.id.et_name);
        numberEdit = findViewById(R.id.et_number);
    }

    /**
     * Both image views and the finish button share one listener, which branches on the view id.
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(backImageView, clickListener);
        setViewOnClick(frontImageView, clickListener);
        setViewOnClick(R.id.tv_finish,clickListener);
    }



    @Override
    public void showUploadResult(UploadIdCard result) {
        // An error code of -1 shows only a toast. Any other code, including the 0 the presenter
        // passes on success, opens a tip popup that cannot be closed, shows the reason as its text
        // and offers one confirm button carrying the home client URL.
        if (result.getError_code() == -1) {
            showToast(result.getError_reason());
        }else {
            //提示弹窗
            TipPopup tipPopup = new TipPopup();
            tipPopup.setContent(result.getError_reason());
            tipPopup.setShow_close(false);
            tipPopup.setIcon("");
            List<Button> buttons = new ArrayList<>();
            Button button =new Button();
            button.setClient_url("app://main/home");
            button.setStyle("background");
            button.setContent("确定");
            buttons.add(button);
            tipPopup.setButtons(buttons);
            TipPopupDialog dialog = new TipPopupDialog(getContext(),tipPopup);
            dialog.show();
        }
    }


    /**
     * Routes taps by view id: the two image views start the picker with their side's request code,
     * and the finish button runs validation and submission.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();

            if (id == R.id.iv_zheng) {
                selectImage(1);
            } else if (id == R.id.iv_fan) {
                selectImage(2);
            } else if (id == R.id.tv_finish) {
                // Checks stop at the first failure with a toast, in this order: name, number,
                // front photo, back photo. The name and number are stored in the presenter as soon
                // as each passes, so a later failure leaves them set for the next attempt.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入身份证姓名");
                    return;
                }
                presenter.setUserName(name);
                String number = numberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    showToast("请输入身份证号");
                    return;
                }
                presenter.setIdNumber(number);
                // Photo paths are set only by onActivityResult, so an empty path here means that
                // side has not been picked yet.
                if (TextUtils.isEmpty(presenter.getFrontPath())) {
                    showToast("请上传身份证正面图片");
                    return;
                }
                if (TextUtils.isEmpty(presenter.getBackPath())) {
                    showToast("请上传身份证反面图片");
                    return;
                }
                presenter.submitIdentity();
            }
        }
    };

    /**
     * Request codes 1 and 2 match what selectImage passed for the front and back. If the picker
     * returns several items, each one releases the previous bitmap before the next is decoded, so
     * only the last item's bitmap and path remain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia item : list) {
                ImageUtil.releaseBitmap(frontBitmap);
                frontBitmap = ImageUtil.getRightBitmap(item.getPath());
                frontImageView.setImageBitmap(frontBitmap);
                presenter.setFrontPath(item.getPath());
            }
        }else if (requestCode == 2) {
            List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia item : list) {
                ImageUtil.releaseBitmap(backBitmap);
                backBitmap =ImageUtil.getRightBitmap(item.getPath());
                backImageView.setImageBitmap(backBitmap);
                presenter.setBackPath(item.getPath());
            }
        }
    }
    /**
     * 选择/拍摄图片
     * requestCode 1 正
     * requestCode 2 反
     */
    public void selectImage(int requestCode) {
        // The caller's code is passed through as the picker's request code, which lets
        // onActivityResult tell the front from the back.
        PictureSelectUtil.selectImage(1, true, false, true,requestCode);
    }




    /**
     * Creates the presenter on first call, bound to this widget as its IdentityView, and returns
     * the same instance on every later call.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new IdentityPresenter(this);
        }
        return presenter;
    }


}
