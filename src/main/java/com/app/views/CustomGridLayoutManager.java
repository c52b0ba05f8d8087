/*
 * Adds only a constructor; all layout behaviour comes from WGridLayoutManager.
 */
package com.app.views;

import android.content.Context;

/**
 * 即 WGridLayoutManager
 */
public class CustomGridLayoutManager extends WGridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
