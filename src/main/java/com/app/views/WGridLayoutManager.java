/*
 * GridLayoutManager whose layout pass logs an IndexOutOfBoundsException and returns instead of
 * throwing. Other exceptions still propagate, and all other behaviour is inherited.
 */
package com.app.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

/**
 * GridLayoutManager: 数据在布局过程中被改动导致的越界只记日志, 不让页面崩溃
 */
public class WGridLayoutManager extends GridLayoutManager {

    public WGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MLog.e("WGridLayoutManager", "layout " + e);
        }
    }
}
