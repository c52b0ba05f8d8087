/*
 * Builds a fresh vertical list of 140 dp wide text rows in a rounded white PopupWindow on each
 * show, and reports the tapped row's index after closing the window. Items are copied into the
 * menu's own list, so later changes to the caller's list don't show. An empty list makes show do
 * nothing. The window is focusable and placed at absolute screen coordinates.
 */
package com.app.views.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖排弹出菜单(会话置顶、删除...), 显示在给定的屏幕位置, 点击后回调项的位置
 */
public class PopupMenu {
    private final Context context;
    private final View anchor;
    private final List<MenuItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    private PopupWindow popupWindow;

    public PopupMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public void setItems(List<MenuItem> menuItems) {
        // Clears first, so passing null leaves the menu empty.
        items.clear();
        if (menuItems != null) {
            items.addAll(menuItems);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param point 菜单左上角的屏幕坐标
     */
    public void show(Point point) {
        if (items.isEmpty()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DisplayHelper.dp2px(6));
        layout.setBackground(background);
        int padH = DisplayHelper.dp2px(20);
        int padV = DisplayHelper.dp2px(12);
        for (int i = 0; i < items.size(); i++) {
            // Final copy of i for the click handler; the listener gets this index into the current
            // item list.
            final int position = i;
            TextView textView = new TextView(context);
            textView.setText(items.get(i).getTitle());
            textView.setTextColor(0xFF333333);
            textView.setTextSize(15);
            textView.setPadding(padH, padV, padH, padV);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window closes before the listener runs.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            layout.addView(textView, new LinearLayout.LayoutParams(DisplayHelper.dp2px(140), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Negative coordinates are clamped to 0, so (-10, 300) shows at (0, 300). The anchor only
        // supplies the window to attach to.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, point.x), Math.max(0, point.y));
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared so a second dismiss, or one before any show, does nothing.
        popupWindow = null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
