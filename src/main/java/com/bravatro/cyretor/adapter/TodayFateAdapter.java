/*
 * Shows up to six of the presenter's users as avatar cells and flips a user's select flag on tap,
 * which shows or hides that cell's iv_online icon. The users are read from the presenter on every
 * call: getCount caps the number at six, and getUser25 fetches by position. Each holder gets one
 * listener when created, and it reads the holder's position at click time.
 */
package com.bravatro.cyretor.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.bravatro.cyretor.R;
import com.bravatro.presenter.BatchRingPresenter;

/**
 * 今日缘分用户适配器，最多显示6个
 */
public class TodayFateAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private BatchRingPresenter presenter;

    public TodayFateAdapter(BatchRingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_today_fate;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        User user = presenter.getUser25(position);
        if(user == null)
            return;
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_nickname, user.getNickname());
        // The icon tracks the user's select flag, which the click listener toggles.
        holder.setVisibility(R.id.iv_online, user.isSelect() ? View.VISIBLE : View.GONE);
        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(ItemViewHolder holder) {
        super.onHolderCreated(holder);
        holder.itemView.setOnClickListener(new TodayFateClickListener(holder));
    }

    @Override
    public int getCount() {
        // With 10 users the count is 6; with 4 it is 4. getUsers is dereferenced here, so it must
        // not return null.
        return presenter.getUsers().size() <= 6 ? presenter.getUsers().size() : 6;
    }

    private class TodayFateClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        public TodayFateClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View view) {
            User user = presenter.getUser25(holder.getItemPosition());
            if(user == null)
                return;
            // Flips the flag, then refreshes so the bind redraws the icon.
            user.setSelect(!user.isSelect());
            refresh();
        }
    }
}
