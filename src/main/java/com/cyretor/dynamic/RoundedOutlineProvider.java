/*
 * Gives a view a rounded-rectangle outline, used with clipToOutline to round the video player's
 * corners. getOutline always uses a fixed 167x224 dp rectangle from the view's top-left corner,
 * whatever the view's actual size, with the corner radius passed to the constructor.
 */
package com.cyretor.dynamic;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.app.util.DisplayHelper;

public class RoundedOutlineProvider extends ViewOutlineProvider {
    private float radius;

    public RoundedOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int leftMargin = 0;
        int topMargin = 0;
        // With both margins 0 the rectangle is (0, 0, dp2px(167), dp2px(224)).
        Rect selfRect = new Rect(leftMargin, topMargin,
                DisplayHelper.dp2px(167) - leftMargin, DisplayHelper.dp2px(224) - topMargin);
        outline.setRoundRect(selfRect, radius);
    }
}
