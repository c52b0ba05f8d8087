/*
 * Binds the presenter's list of respond tasks into recycler rows, each showing an icon, the task
 * text and, for clickable tasks, a coloured status label. The adapter keeps no data of its own:
 * the count and every item are read from the presenter on each bind, so the presenter's list must
 * be filled before refreshData is called. Tapping a clickable task opens its URL through the
 * controller. Tapping any other task asks the presenter to show the pending-task popup.
 */
package com.cyretor.respond_chat;

import android.view.View;
import android.widget.TextView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Respond;
import com.cyretor.editinfo.R;

public class RespondAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private RespondChatPresenter presenter;

    public RespondAdapter(RespondChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_respond;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        // Position indexes straight into the presenter's list, and the null check only guards
        // against a null element.
        Respond respond = presenter.getRespond(position);
        if (respond == null) {
            return;
        }
        loadImage(holder, R.id.iv_icon, respond.getIcon(), -1);

        holder.setText(R.id.tv_content, respond.getContent());
        TextView tvStatus = (TextView) holder.findView(R.id.tv_status);

        // Status 0 is unfinished, 1 is under review and 2 is finished, while non-clickable rows
        // get an empty label.
        if (respond.getCan_click() == 1) {
            if (respond.getStatus() == 0) {
                tvStatus.setText("未完成");
                tvStatus.setTextColor(0xFFA967F2);
            } else if (respond.getStatus() == 1) {
                tvStatus.setText("审核中");
                tvStatus.setTextColor(0xFF77BEFF);
            } else if (respond.getStatus() == 2) {
                tvStatus.setText("已完成");
                tvStatus.setTextColor(0xFF999999);
            }
        } else {
            tvStatus.setText("");
        }

        // The bottom divider is hidden on the last row only, so with 4 items it is hidden at
        // position 3.
        holder.setVisibility(R.id.view_bottom, presenter.getResponds().size() - 1 == position ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onHolderCreated(ItemViewHolder holder) {
        super.onHolderCreated(holder);
        holder.itemView.setOnClickListener(new RespondItemClickListener(holder));
    }

    @Override
    public int getCount() {
        return presenter.getResponds().size();
    }

    private class RespondItemClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        public RespondItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // The position is read when the click happens, not when the holder is created, so a
            // recycled holder resolves the row it currently shows.
            Respond respond = presenter.getRespond(holder.getItemPosition());
            if (respond.getCan_click() == 1) {
                presenter.getController().openUrl(respond.getUrl());
            } else {
                presenter.requestPendingPopup();
            }
        }

    }

}
