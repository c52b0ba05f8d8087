/*
 * Adds an ImageView pinned to the top-right of a RelativeLayout at dp margins, or reuses one found
 * again by a tag built from the icon resource id. It then shows the view, raises it above its
 * siblings and sets its click listener.
 */
package com.app.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.listener.ViewClickListener;
import com.app.util.DisplayHelper;

/**
 * 在页面右上角浮一个图标(领现金、引导入口等), 点击交给 listener。
 * 同一图标在同一容器里只加一次, 再次调用只更新点击监听。
 */
public class FloatViewHelper {

    /**
     * @param topDp   距容器顶部(dp)
     * @param rightDp 距容器右边(dp)
     */
    public static View addFloatView(Activity activity, RelativeLayout container, int iconRes, int topDp, int rightDp, ViewClickListener listener) {
        // Returns null without touching anything when either argument is missing.
        if (activity == null || container == null) {
            return null;
        }
        // The tag is keyed by icon id, so different icons in one container stay separate views.
        String tag = "float_view_" + iconRes;
        View view = container.findViewWithTag(tag);
        if (view == null) {
            ImageView imageView = new ImageView(activity);
            imageView.setTag(tag);
            imageView.setImageResource(iconRes);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = DisplayHelper.dp2px(topDp);
            params.rightMargin = DisplayHelper.dp2px(rightDp);
            container.addView(imageView, params);
            view = imageView;
        }
        view.setVisibility(View.VISIBLE);
        // Raises the icon above children added since the first call.
        view.bringToFront();
        view.setOnClickListener(listener);
        return view;
    }
}
