package com.bravatro.cyretor.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager whose bh check can be switched off at runtime.
 */
public class ScrollLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public void setScrollEnabled(boolean flag) {
        scrollEnabled = flag;
    }
    public ScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean bh() {
        return scrollEnabled && super.bh();
    }

    @Override
    public void gd(RecyclerView.il recycler, RecyclerView.wu state) {
        // Any exception from the superclass call is caught here and not rethrown.
        try {
            super.gd(recycler, state);
        } catch (Exception e) {
        }
    }
}
