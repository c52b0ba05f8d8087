/*
 * Fills a FlowLayout with one view per adapter item and wires each view's click to a shared
 * TagClickListener with its position. setAdapter rebuilds all tags, so calling it again replaces
 * the earlier ones.
 */
package com.braletia.chatinput.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 常用语面板: 每条常用语一个标签, 点标签回调它的位置。
 */
public class UsefulExpressionsLayout extends FlowLayout {
    private TagClickListener tagClickListener;

    public UsefulExpressionsLayout(Context context) {
        this(context, null);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        // Old tags are dropped first, so a null adapter leaves the layout empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Captured per tag, so each click reports the index the tag was built with.
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the listener can be set before or after setAdapter.
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(tag, position, UsefulExpressionsLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(TagClickListener listener) {
        this.tagClickListener = listener;
    }

    public interface TagClickListener {
        /**
         * @return 是否已处理
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
