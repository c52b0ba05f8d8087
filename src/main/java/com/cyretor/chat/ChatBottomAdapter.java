/*
 * Lists the presenter's greeting strings, one row each, and reports the tapped row's position back
 * to the presenter's onItemTapped.
 */
package com.cyretor.chat;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;

public class ChatBottomAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    private ChatPresenter presenter;

    public ChatBottomAdapter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chatbottom;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Row text is read from the presenter by adapter position each time a row binds.
        String content = presenter.getGreeting(position);
        holder.setText(R.id.tv_content,content);
        holder.itemView.setTag(holder);
    }

    @Override
    public void onViewHolderCreated(ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        // Each created holder gets its own listener that keeps the holder, not a position, so a
        // recycled row reports the position it holds at tap time.
        holder.itemView.setOnClickListener(new ChatBottomClickListener(holder));
    }


    @Override
    public int getItemCount() {
        // A null greetings list counts as zero rows instead of throwing.
        return presenter.getGreetings() == null ? 0 : presenter.getGreetings().size();
    }

    private class ChatBottomClickListener extends ViewClickListener {
        private ItemViewHolder h;

        public ChatBottomClickListener(ItemViewHolder h) {
            this.h = h;
        }

        @Override
        public void onViewClick(View v) {
            presenter.onItemTapped(h.getPosition());
        }
    }
}
