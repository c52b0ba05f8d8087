/*
 * Makes the dynamic package's video widget available in this package. Each constructor passes its
 * context, attributes and style attribute straight to the parent and adds no behavior.
 */
package com.cyretor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同 com.cyretor.dynamic.RecyclerViewVideoWidget (另一个名字)
 */
public class RecyclerViewVideoWidget extends com.cyretor.dynamic.RecyclerViewVideoWidget {

    public RecyclerViewVideoWidget(Context context) {
        super(context);
    }

    public RecyclerViewVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewVideoWidget(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
    }
}
