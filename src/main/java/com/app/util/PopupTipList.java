/*
 * Builds a horizontal row of text buttons in a PopupWindow from a listener's menu items and places
 * it centered above a screen point. The listener first decides whether to show the menu at all,
 * then supplies the items, and finally receives the tapped item's position and name. Only one
 * window is kept, and any previous one is dismissed before a new one is built.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fe.promptview.widget.TipMenuItem;

import java.util.List;

/**
 * 长按消息弹出的横排菜单(复制、撤回...), 显示在按压点上方, 点击后回调菜单项的 key
 */
public class PopupTipList {
    private final Context context;
    /**
     * Null whenever no menu is shown; hidePopupListWindow resets it.
     */
    private PopupWindow popupWindow;

    public PopupTipList(Context context) {
        this.context = context;
    }

    /**
     * @param x 菜单中心的屏幕横坐标
     * @param y 菜单底边的屏幕纵坐标
     */
    public void showPopupListWindow(final View anchor, int x, int y, final PopupListListener listener) {
        // The listener is asked with the anchor passed as both views and position 0; false cancels
        // before any view is built.
        if (listener == null || !listener.showPopupList(anchor, anchor, 0)) {
            return;
        }
        final List<? extends TipMenuItem> items = listener.getTipMenuList();
        if (items == null || items.isEmpty()) {
            return;
        }
        hidePopupListWindow();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(DisplayHelper.dp2px(6));
        layout.setBackground(background);
        int padH = DisplayHelper.dp2px(14);
        int padV = DisplayHelper.dp2px(8);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final TipMenuItem item = items.get(i);
            TextView textView = new TextView(context);
            textView.setText(item.getTitle());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            textView.setPadding(padH, padV, padH, padV);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener runs, so it is gone whatever the
                    // listener does next.
                    hidePopupListWindow();
                    listener.onPopupListClick(anchor, 0, position, item.getName());
                }
            });
            layout.addView(textView);
        }
        // Measuring with unspecified specs gives the natural width and height, which are needed to
        // place the window before it has been laid out.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The focusable flag together with outside touch lets a tap elsewhere dismiss the window.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // E.g. x 500 and width 300 give left 350; both offsets are clamped at 0 so the menu never
        // starts past the top-left edge.
        int left = Math.max(0, x - layout.getMeasuredWidth() / 2);
        int top = Math.max(0, y - layout.getMeasuredHeight());
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
    }

    public void hidePopupListWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    public interface PopupListListener {
        /**
         * 返回 false 时不弹出
         */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        List<? extends TipMenuItem> getTipMenuList();

        /**
         * @param menuName 所点菜单项的 key
         */
        void onPopupListClick(View contextView, int contextPosition, int position, String menuName);
    }
}
