/*
 * Shows a failed real-person verification. After the layout loads, the RealPersonAuth passed as
 * the widget parameter fills the reason text and the submitted photo. The retry button opens the
 * verification page by app URL and then closes this one. With no parameter, the texts and photo
 * stay as the layout defines them.
 */
package com.cyretor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.controller.AppController;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.ImagePresenter;
import com.cyretor.realnameauth.R;

/**
 * 真人认证结果: 提交的照片和未通过的原因; 重新认证回到真人认证页.
 */
public class RealResultWidget extends BaseWidget {

    public RealResultWidget(Context context) {
        super(context);
    }

    public RealResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealResultWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_real_result);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The parameter is cast without a type check, so it must be a RealPersonAuth or null.
        RealPersonAuth auth = (RealPersonAuth) getParam();
        if (auth == null) {
            return;
        }
        // 原因优先用 auth_reason, 没有时用状态文字
        String reason = TextUtils.isEmpty(auth.getAuth_reason()) ? auth.getReal_person_status_text() : auth.getAuth_reason();
        setText(R.id.tv_reason, reason);
        // An empty URL skips loading, which leaves the layout's photo view untouched.
        if (!TextUtils.isEmpty(auth.getReal_result_url())) {
            new ImagePresenter(-1).displayImage(auth.getReal_result_url(), findViewById(R.id.iv_photo));
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_retry, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                AppController.getRouter().openUrl("app://users/real_person_auth");
                finish();
            }
        });
    }
}
