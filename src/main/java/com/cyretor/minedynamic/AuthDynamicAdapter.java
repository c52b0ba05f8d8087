package com.cyretor.minedynamic;

import android.content.Context;

/**
 * 我的动态页 (认证版) 的列表: 与 UserDetailDynamicAdapter 相同
 */
public class AuthDynamicAdapter extends UserDetailDynamicAdapter {

    public AuthDynamicAdapter(Context context, AuthDynamicPresenter presenter) {
        super(context, presenter);
    }
}
