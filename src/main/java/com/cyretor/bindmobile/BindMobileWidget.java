/*
 * Reuses the phone verification widget unchanged for the bind-mobile module. All three
 * constructors forward their arguments, so the layout and the behavior come entirely from
 * AuthPhoneWidget.
 */
package com.cyretor.bindmobile;

import android.content.Context;
import android.util.AttributeSet;

import com.cyretor.certifi.AuthPhoneWidget;

/**
 * 绑定手机页: 手机号 + 短信验证码绑定, 与 AuthPhoneWidget 是同一界面.
 */
public class BindMobileWidget extends AuthPhoneWidget {

    public BindMobileWidget(Context context) {
        super(context);
    }

    public BindMobileWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindMobileWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
