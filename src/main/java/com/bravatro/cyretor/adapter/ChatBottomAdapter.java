/*
 * Shows the presenter's quick-phrase list as tappable rows and hands a tapped row's position back
 * to the presenter to pick that phrase. The list is read from the presenter on every count and
 * bind, not copied, so refreshFastWords must be called after it changes for rows to rebind. Each
 * holder gets one click listener when it is created, and that listener reads the holder's current
 * position at click time.
 */
package com.bravatro.cyretor.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.FastWord;
import com.bravatro.cyretor.R;
import com.bravatro.presenter.ChatMessageSource;

import java.util.List;

/**
 * 聊天快捷语适配器
 */
public class ChatBottomAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private ChatMessageSource presenter;

    public ChatBottomAdapter(ChatMessageSource presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chatbottom;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        List<FastWord> fastWords = presenter.getFastWords();

        // A null list shows nothing; getCount also returns 0 in that case, so no bind should reach
        // get() on an empty list.
        if (fastWords == null) {
            return;
        }
        FastWord fastWord = fastWords.get(position);
        holder.setText(R.id.tv_content, fastWord.getContent());
        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(ItemViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder, made once. It looks up the position only when clicked, so it
        // stays correct after the holder is reused for another row.
        holder.itemView.setOnClickListener(new ChatBottomClickListener(holder));
    }

    @Override
    public int getCount() {
        return presenter.getFastWords() == null ? 0 : presenter.getFastWords().size();
    }

    public void refreshFastWords() {
        notifyDataSetChanged();
    }

    private class ChatBottomClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        public ChatBottomClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View view) {
            // The position indexes the same presenter list that onBindItem reads.
            presenter.selectFastWord(holder.getItemPosition());
        }
    }
}
