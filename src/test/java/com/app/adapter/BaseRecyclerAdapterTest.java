/*
 * Checks that BaseRecyclerAdapter also accepts getLayoutRes, onHolderCreated and onBindItem as its
 * hooks. The layout is inflated, the creation hook runs once, and the row at position 1 is bound
 * with its name and remembers that position.
 */
package com.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 子类只覆写同义钩子中的一个, 也能建出布局、按位置绑定.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    static class NamesAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
        final List<String> names = new ArrayList<>();
        int created;

        @Override
        protected int getLayoutRes() {
            // An existing layout containing the text view txt_toast_message is reused as the row
            // layout.
            return R.layout.toast_msg;
        }

        @Override
        public int getCount() {
            // getItemCount is derived from this, so two names give 2.
            return names.size();
        }

        @Override
        public void onHolderCreated(ItemViewHolder holder) {
            created++;
        }

        @Override
        protected void onBindItem(ItemViewHolder holder, int position) {
            holder.setText(R.id.txt_toast_message, names.get(position));
        }
    }

    @Test
    public void synonymHooksCreateAndBindRows() {
        NamesAdapter adapter = new NamesAdapter();
        adapter.names.add("a");
        adapter.names.add("b");
        assertEquals(2, adapter.getItemCount());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The view type is requested for position 1, the same row that is bound below.
        ItemViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        // One created holder means exactly one call to the creation hook.
        assertEquals(1, adapter.created);
        adapter.onBindViewHolder(holder, 1);

        TextView text = holder.findView(R.id.txt_toast_message);
        assertNotNull(text);
        assertEquals("b", text.getText().toString());
        // The holder keeps the position it was last bound to.
        assertEquals(1, holder.getItemPosition());
    }
}
