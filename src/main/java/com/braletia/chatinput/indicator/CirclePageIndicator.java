/*
 * Draws one dot per ViewPager page, centred in the view, with the current page in fillPaint and
 * the others in pagePaint. setViewPager registers this view as the page-change listener and reads
 * the starting page; onPageSelected updates currentPage and redraws. The page count is read from
 * the pager's adapter on every draw.
 */
package com.braletia.chatinput.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.util.DisplayHelper;

/**
 * 页码圆点: 每页一个, 当前页实心。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius and the space between dots, fixed when the view is created.
     */
    private final float radius = DisplayHelper.dp2px(3);
    private final float gap = DisplayHelper.dp2px(8);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xFF8C57FC);
        pagePaint.setColor(0xFFD8D8D8);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Detaching from the old pager first keeps it from moving the dots after a new pager
            // is set.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        currentPage = pager == null ? 0 : pager.getCurrentItem();
        if (pager != null) {
            pager.addOnPageChangeListener(this);
        }
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Row width and first centre: with 3 pages, radius 6 and gap 16, the width is 3 · 12 + 2 ·
        // 16 = 68. In a 200-wide view the first centre is (200 − 68) / 2 + 6 = 72, then 94 and
        // 116.
        float width = count * radius * 2 + (count - 1) * gap;
        float x = (getWidth() - width) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : pagePaint);
            x += radius * 2 + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
