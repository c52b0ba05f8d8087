/*
 * Lists the viewed user's gifts by reading them from UserDetailPresenter on every bind and count,
 * rather than keeping its own copy. Each row shows the gift image, its name and "x" followed by
 * the count. The item count is zero while the presenter has no user or no gift list.
 */
package com.cyretor.userdetail;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.Gift;
import com.app.presenter.ImagePresenter;
import com.bimoliao.userdetail.R;

import java.util.List;

public class GiftWallAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private UserDetailPresenter presenter;
    protected ImagePresenter imageLoader;

    public GiftWallAdapter(UserDetailPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_giftwall;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        List<Gift> gifts = presenter.getUserGifts();
        if (gifts == null) return;
        final Gift gift = gifts.get(position);
        imageLoader.displayImage(gift.getImage_url(), holder.getImageView(R.id.iv_picture));
        holder.setText(R.id.tv_title, (CharSequence) gift.getName());
        holder.setText(R.id.tv_num, (CharSequence) ("x" + gift.getNum()));
        // Worked example: with 3 gifts, only position 2 hides the divider. Setting VISIBLE in the
        // other case matters because a recycled holder may still have GONE from an earlier last
        // row.
        if (gifts.size() - 1 == position) {
            holder.setVisibility(R.id.view_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_line, View.VISIBLE);
        }
    }

    @Override
    public void setClickListeners(ItemViewHolder holder) {
        super.setClickListeners(holder);
    }

    @Override
    public int getDataCount() {
        if (presenter.getUserGifts() == null) {
            return 0;
        }
        return presenter.getUserGifts().size();
    }
}
