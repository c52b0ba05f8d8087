/*
 * Lists feedback types from a FeedbackPresenter, which also holds the current choice. A row is
 * drawn selected when its type is the same object as the presenter's current type. A tap stores
 * the tapped type in the presenter and redraws every row so that only one stays selected.
 */
package com.bravatro.cyretor.adapter;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.FeedBackType;
import com.bravatro.cyretor.R;
import com.bravatro.presenter.FeedbackPresenter;

public class ReportOptionAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private FeedbackPresenter options;

    public ReportOptionAdapter(FeedbackPresenter feedbackPresenter) {
        this.options = feedbackPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_report_option;
    }

    @Override
    protected void bindView(ItemViewHolder holder, int position) {
        FeedBackType feedBackType = options.getFeedBackTypeAt(position);
        AnsenTextView textView = (AnsenTextView) holder.findView(R.id.tv_content);
        textView.setText(feedBackType.getContent());
        // Reference equality: the current type must be the very object the presenter returns for
        // that position.
        textView.setSelected(feedBackType == options.getFeedBackType());
        holder.itemView.setTag(holder);
    }

    @Override
    public void onViewHolderCreated(ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        // The listener is attached once per holder and reads the position at click time, so
        // recycled rows act on the item they currently show.
        ReportClickListener listener = new ReportClickListener(holder);
        holder.itemView.setOnClickListener(listener);
    }
    @Override
    public int getDataCount() {
        return options.getFeedBackTypes().size();
    }

    private class ReportClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        public ReportClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View view) {
            int position=holder.getItemPosition();
            FeedBackType feedBackType = options.getFeedBackTypeAt(position);
           // Tapping the type that is already selected does nothing, which avoids a needless full
           // redraw.
           if(feedBackType==options.getFeedBackType())return;
            options.setFeedBackType(feedBackType);
            notifyAllChanged();
        }
    }




}
