/*
 * Places the phone verification widget in the binding package under its own name. Each constructor
 * forwards its arguments and nothing is overridden, so every behavior is AuthPhoneWidget's.
 */
package com.cyretor.bindphonenumber;

import android.content.Context;
import android.util.AttributeSet;

import com.cyretor.certifi.AuthPhoneWidget;

/**
 * 绑定手机号页: 手机号 + 短信验证码绑定, 与 AuthPhoneWidget 是同一界面.
 */
public class BindingPhoneNumberWidget extends AuthPhoneWidget {

    public BindingPhoneNumberWidget(Context context) {
        super(context);
    }

    public BindingPhoneNumberWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindingPhoneNumberWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
