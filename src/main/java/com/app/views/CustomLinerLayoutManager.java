/*
 * Adds only a constructor; orientation, reverse layout and all layout behaviour come from
 * WLinearLayoutManager.
 */
package com.app.views;

import android.content.Context;

/**
 * 即 WLinearLayoutManager
 */
public class CustomLinerLayoutManager extends WLinearLayoutManager {

    public CustomLinerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
