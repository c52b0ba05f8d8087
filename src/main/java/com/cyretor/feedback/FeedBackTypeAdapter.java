/*
 * Lists the presenter's feedback types as single-choice options and lets a tap change the chosen
 * one. The selection lives only in the presenter: each bind marks a cell selected when its type is
 * the same object as the presenter's chosen type, and a tap stores the new type and rebinds every
 * cell.
 */
package com.cyretor.feedback;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.FeedBackType;

public class FeedBackTypeAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

        private FeedBackPresenter presenter;

        public FeedBackTypeAdapter(FeedBackPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_comment_option;
        }

        @Override
        protected void bindItem(ItemViewHolder holder, int position) {
            FeedBackType type = presenter.getTypeAt(position);
            AnsenTextView imageView = (AnsenTextView) holder.findView(R.id.tv_content);
            imageView.setText(type.getContent());
            // A reference comparison, which matches because the widget and the click handler both
            // take the selection from this same list.
            imageView.setSelected(type == presenter.getSelectedType());
            holder.itemView.setTag(holder);
        }

        @Override
        public void onViewHolderCreated(ItemViewHolder holder) {
            super.onViewHolderCreated(holder);
            TypeClickListener listener = new TypeClickListener(holder);
            holder.itemView.setOnClickListener(listener);
        }

        @Override
        public int getDataCount() {
            return presenter.getTypes().size();
        }

        private class TypeClickListener extends ViewClickListener {

            private ItemViewHolder holder;

            public TypeClickListener(ItemViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void onViewClick(View v) {
                int position = holder.getItemPosition();
                FeedBackType type = presenter.getTypeAt(position);
                // Tapping the current choice does nothing, so no rebind happens.
                if(type==presenter.getSelectedType()) return;
                presenter.setSelectedType(type);
                notifyDataChanged();
            }
        }
    }
