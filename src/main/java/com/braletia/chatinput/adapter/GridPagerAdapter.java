/*
 * Serves a fixed array of prebuilt views as ViewPager pages, so pages are never recreated.
 * instantiateItem adds the stored view and returns it as the page key, and destroyItem removes it
 * again. refreshGrids asks each list page to rebind, so a change in shared state shows on every
 * page.
 */
package com.braletia.chatinput.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.viewpager.widget.PagerAdapter;

/**
 * ViewPager 的页是一组现成的视图(表情页、礼物页的 GridView)。
 */
public class GridPagerAdapter extends PagerAdapter {
    private final View[] pages;

    public GridPagerAdapter(View[] pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages[position];
        // A view can have only one parent, and addView throws if it already has one. Detaching it
        // first lets a page that is still attached elsewhere be shown again.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 各页的列表重绘(选中状态变了时)
     */
    public void refreshGrids() {
        if (pages == null) {
            return;
        }
        for (View page : pages) {
            // Only AbsListView pages whose adapter is a BaseAdapter are refreshed; other pages are
            // left as they are.
            if (page instanceof AbsListView) {
                ListAdapter adapter = ((AbsListView) page).getAdapter();
                if (adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
            }
        }
    }
}
