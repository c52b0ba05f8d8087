/*
 * A plain subclass of HtmlTextView that only forwards the three standard view constructors, so
 * layouts can use this name; it adds no behaviour of its own.
 */
package com.bravatro.cyretor.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.views.HtmlTextView;

/**
 * 即 com.app.views.HtmlTextView(红包弹窗、消息菜单用的名字)
 */
public class HtmlText extends HtmlTextView {

    public HtmlText(Context context) {
        super(context);
    }

    public HtmlText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
