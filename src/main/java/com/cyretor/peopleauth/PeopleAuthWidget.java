/*
 * Screen widget for the real-person photo check, backed by a PeopleAuthPresenter that getPresenter
 * creates lazily. The first tap on the auth text asks for the camera permission and opens the
 * living-photo capture. The captured path comes back through onActivityResult, which fills the
 * preview and changes the button text, and a second tap uploads the photo. The close icon clears
 * photoPath and the preview, so the next tap captures again. Each onResume queries the current
 * status, and showAuthResult closes the widget 200 ms after a result arrives.
 */
package com.cyretor.peopleauth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.click.ViewClickListener;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.BasePresenter;
import com.app.util.ImageUtil;
import com.cyretor.realnameauth.R;

import java.util.List;

public class PeopleAuthWidget extends BaseWidget implements PeopleAuthView {

    private PeopleAuthPresenter presenter;
    private AnsenTextView faceAuthText;
    private ImageView ivPeopleCorrect;
    private ImageView ivClose;
    /**
     * Local path of the captured photo. Empty or null means there is no photo yet, which makes
     * startFaceAuth capture instead of upload.
     */
    private String photoPath;

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_people_face_auth) {
                startFaceAuth();
            } else if (v.getId() == R.id.iv_close) {
                // Puts the preview and text back into the capture state, and empties photoPath so
                // the next tap captures again.
                ivPeopleCorrect.setImageResource(R.mipmap.icon_people_correct);
                ivClose.setVisibility(GONE);
                faceAuthText.setText(getString(R.string.click_people_face_auth));
                photoPath = "";
            }
        }
    };

    public PeopleAuthWidget(Context baseContext) {
        super(baseContext);
    }

    public PeopleAuthWidget(Context baseContext, AttributeSet attributeSet) {
        super(baseContext, attributeSet);
    }

    public PeopleAuthWidget(Context baseContext, AttributeSet attributeSet, int i) {
        super(baseContext, attributeSet, i);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_people_auth);
        faceAuthText = findViewById(R.id.tv_people_face_auth);
        ivPeopleCorrect = findViewById(R.id.iv_people_correct);
        ivClose = findViewById(R.id.iv_close);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(faceAuthText, clickListener);
        setViewOnClick(R.id.iv_close, clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status is queried on every resume, which also registers the presenter as the dynamic
        // listener each time.
        presenter.checkAuthStatus();
    }

    public void startFaceAuth() {
        PermissionManager.getInstance().requestPermission(new PermissionListener() {

            @Override
            public void onPermissionsGranted(int requestCode) {
                // The camera permission is checked again directly after the grant callback.
                // Without it a toast is shown and neither capture nor upload starts.
                boolean hasPermission = pub.devrel.easypermissions.EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA);
                if (hasPermission) {
                    // No living photo yet: take one first, otherwise upload the existing one
                    if (TextUtils.isEmpty(photoPath)) {
                        presenter.getController().toLivingPhoto();
                    } else {
                        presenter.uploadPhoto(photoPath);
                    }
                } else {
                    showToast("请在权限管理中开启相机权限！");
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {

            }

            @Override
            public void onForceDenied(int requestCode) {
                // A forced denial closes the widget, while a plain denial does nothing.
                finish();
            }
        }, true);
    }

    @Override
    public void showAuthResult(RealPersonAuth auth) {
        // Any auth_status other than 1 opens the result screen; with status 1 the widget only
        // closes.
        if (auth.getAuth_status() != 1) {
            presenter.getController().toRealPersonAuthResult(auth);
        }
        // Closing is delayed by 200 ms and is requested after the result screen.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves photoPath and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Reads the path that the capture screen stored under "living_photo". An empty value
            // returns before the preview changes, but photoPath has already been overwritten with
            // it.
            photoPath = (String) presenter.getCache().getTempData("living_photo", true);
            if (TextUtils.isEmpty(photoPath)) {
                return;
            }
            // The loaded bitmap replaces the placeholder, and the close icon becomes visible so
            // the photo can be discarded.
            Bitmap bitmap = ImageUtil.getRightBitmap(photoPath);
            ivPeopleCorrect.setImageBitmap(bitmap);
            ivClose.setVisibility(VISIBLE);
            faceAuthText.setText(getString(R.string.click_immediately_auth));
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created on first request and reused afterwards.
        if (presenter == null) {
            presenter = new PeopleAuthPresenter(this);
        }
        return presenter;
    }
}
