/*
 * Scales and fades ViewPager2 pages by their distance from the centre and makes pages more than
 * one page away fully transparent.
 */
package com.bravatro.cyretor.view.transformer;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * 图片预览翻页: 离开中间的页面缩小并变淡
 */
public class PreviewPageTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Off-screen pages are only made transparent; their scale is left as last set.
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        // Example: position 0.5 gives factor 0.5, scale 0.925 and alpha 0.75; at ±1 the page is at
        // 0.85 scale and 0.5 alpha.
        float factor = 1 - Math.abs(position);
        float scale = MIN_SCALE + (1 - MIN_SCALE) * factor;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * factor);
    }
}
