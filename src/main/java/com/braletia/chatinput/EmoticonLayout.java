/*
 * Builds an emoticon keyboard from the shared EmoticonUtil table. The emoticons are cut into pages
 * of PAGE_SIZE, each page a seven-column GridView, and the pages go into a ViewPager with a
 * CirclePageIndicator below it. Every page has PAGE_SIZE + 1 cells: the last is the delete key,
 * and cells past the page's emoticons stay blank. Clicks go to the one Callback, which is read at
 * click time, so it may be set after the view is built.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.util.DisplayHelper;
import com.braletia.chatinput.adapter.GridPagerAdapter;
import com.braletia.chatinput.indicator.CirclePageIndicator;
import com.braletia.chatinput.model.EmoticonBean;
import com.braletia.chatinput.util.EmoticonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情面板: 每页 3 行 7 列, 每页最后一格是删除键; 多页时下面有页码圆点。
 */
public class EmoticonLayout extends LinearLayout {
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    // 每页表情数(留一格给删除键)
    private static final int PAGE_SIZE = COLUMNS * ROWS - 1;

    /**
     * Null until setCallback is called; clicks are dropped while it is null.
     */
    private Callback callback;

    public EmoticonLayout(Context context) {
        this(context, null);
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        build(context);
    }

    private void build(Context context) {
        Map<String, EmoticonBean> map = EmoticonUtil.getEmoticonMap(context);
        // The table keeps insertion order, so the pages follow the order of EmoticonUtil's key
        // list.
        List<EmoticonBean> all = new ArrayList<>(map.values());
        // This is ceiling division with a minimum of one page. 10 emoticons give (10 + 19) / 20 =
        // 1 page, 45 give 3 pages of 20, 20 and 5, and an empty table still yields one empty page.
        int pageCount = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        View[] pages = new View[pageCount];
        for (int i = 0; i < pageCount; i++) {
            // Each slice is copied into its own list, because subList is only a view backed by the
            // shared list.
            List<EmoticonBean> page = all.subList(i * PAGE_SIZE, Math.min(all.size(), (i + 1) * PAGE_SIZE));
            pages[i] = newPage(context, new ArrayList<>(page));
        }
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new GridPagerAdapter(pages));
        // A height of 0 with weight 1 lets the pager take all the height the indicator leaves.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        CirclePageIndicator indicator = new CirclePageIndicator(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayHelper.dp2px(16));
        params.bottomMargin = DisplayHelper.dp2px(6);
        addView(indicator, params);
        indicator.setViewPager(pager);
        // INVISIBLE rather than GONE keeps the row's space, so the panel height is the same with
        // one page or several.
        indicator.setVisibility(pageCount > 1 ? VISIBLE : INVISIBLE);
    }

    private GridView newPage(Context context, final List<EmoticonBean> emoticons) {
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setVerticalScrollBarEnabled(false);
        grid.setOverScrollMode(OVER_SCROLL_NEVER);
        grid.setAdapter(new PageAdapter(emoticons));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback == null) {
                    return;
                }
                // 最后一格是删除键, 中间的空格不响应
                if (position == PAGE_SIZE) {
                    callback.onDeleteClick();
                } else if (position < emoticons.size()) {
                    callback.onEmoticonClick(emoticons.get(position));
                }
            }
        });
        return grid;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 表情和删除键的点击
     */
    public interface Callback {
        void onEmoticonClick(EmoticonBean emoticon);

        void onDeleteClick();
    }

    /**
     * 即 Callback
     */
    public interface EmoticonCallback extends Callback {
    }

    /**
     * Reports a fixed PAGE_SIZE + 1 cells, so the delete key always lands in the last cell of the
     * 3 × 7 grid.
     */
    private class PageAdapter extends BaseAdapter {
        private final List<EmoticonBean> emoticons;

        PageAdapter(List<EmoticonBean> emoticons) {
            this.emoticons = emoticons;
        }

        @Override
        public int getCount() {
            return PAGE_SIZE + 1;
        }

        @Override
        public Object getItem(int position) {
            // Blank cells and the delete cell have no item.
            return position < emoticons.size() ? emoticons.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused only if it is an ImageView. Size, padding and image are
            // set every time, because the reused view may have shown another kind of cell.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            int cell = DisplayHelper.dp2px(44);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cell));
            int pad = DisplayHelper.dp2px(8);
            imageView.setPadding(pad, pad, pad, pad);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (position == PAGE_SIZE) {
                imageView.setImageResource(R.drawable.chatinput_emoticon_delete);
            } else if (position < emoticons.size()) {
                imageView.setImageResource(emoticons.get(position).getResId());
            } else {
                // Clearing the image stops a recycled cell from still showing an emoticon in a
                // blank slot.
                imageView.setImageDrawable(null);
            }
            return imageView;
        }
    }
}
