/*
 * Lists quick-reply phrases taken from a FastWordPresenter. A tap passes the row's current
 * position to the presenter's selectItem, and the presenter decides what to do with it.
 */
package com.bravatro.cyretor.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.FastWord;
import com.bravatro.cyretor.R;
import com.bravatro.presenter.FastWordPresenter;

public class TopicAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private FastWordPresenter topics;

    public TopicAdapter(FastWordPresenter topics) {
        this.topics = topics;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic;
    }

    @Override
    protected void bindView(ItemViewHolder holder, int position) {
        FastWord topic = topics.getFastWord(position);
        // A null phrase leaves the recycled row showing whatever it held before.
        if(topic==null)return;
        holder.setText(R.id.tv_content,(CharSequence) topic.getContent());
        holder.itemView.setTag(holder);
    }

    @Override
    public void onViewHolderCreated(ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        // Attached once per holder; the position is read only when the row is clicked, so it
        // follows recycling.
        holder.itemView.setOnClickListener(new TopicClickListener(holder));
    }

    private class TopicClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        public TopicClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View view) {
            topics.selectItem(holder.getItemPosition());
        }
    }



    @Override
    public int getDataCount() {
        // The count comes from the presenter's list, which must match what getFastWord returns by
        // position.
        return topics.getFastWords().size();
    }
}
