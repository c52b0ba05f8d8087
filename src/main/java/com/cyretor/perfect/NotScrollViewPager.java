/*
 * A ViewPager whose swiping can be switched off. When scrolling is disabled, onTouchEvent and
 * onInterceptTouchEvent both return false, so touches neither turn pages nor get taken from child
 * views. setCurrentItem still moves pages from code. The scrollTo and setCurrentItem overrides
 * only call the superclass.
 */
package com.cyretor.perfect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NotScrollViewPager extends ViewPager {

    /**
     * Starts as true, so the pager swipes normally until setNoScroll(true) is called.
     */
    private boolean scrollEnabled = true;

    public NotScrollViewPager(Context context) {
        super(context);
    }

    public NotScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing true disables swiping and false enables it.
     */
    public void setNoScroll(boolean noScroll) {
        this.scrollEnabled = !noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
