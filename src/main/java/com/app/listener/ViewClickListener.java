/*
 * Drops clicks that come within CLICK_INTERVAL of the last accepted one, unless filterRepeat is
 * false, and passes the other clicks to onViewClick.
 */
package com.app.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 点击监听: 默认过滤快速重复点击, 通过的点击交给 onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {
    //两次有效点击的最小间隔(毫秒)
    public static final long CLICK_INTERVAL = 500;

    private final boolean filterRepeat;
    private long lastClickTime = 0;

    public ViewClickListener() {
        this(true);
    }

    /**
     * @param filterRepeat false 时每次点击都交给 onViewClick
     */
    public ViewClickListener(boolean filterRepeat) {
        this.filterRepeat = filterRepeat;
    }

    @Override
    public void onClick(View v) {
        if (filterRepeat) {
            long now = SystemClock.elapsedRealtime();
            // A lastClickTime of 0 means no click has been accepted yet. Dropped clicks do not
            // reset the timer: with clicks at 1000, 1300 and 1600 ms, 1300 is dropped and 1600
            // passes, because it is 600 ms after 1000.
            if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
                return;
            }
            lastClickTime = now;
        }
        onViewClick(v);
    }

    public void onViewClick(View v) {
    }
}
