/*
 * Uses DynamicAdapter unchanged, accepting only a TaDynamicPresenter.
 */
package com.cyretor.userdynamic;

import android.content.Context;

/**
 * TA 的动态页的列表: 与 DynamicAdapter 相同
 */
public class TaDynamicAdapter extends DynamicAdapter {

    public TaDynamicAdapter(Context context, TaDynamicPresenter presenter) {
        super(context, presenter);
    }
}
