/*
 * Binds each gift from the presenter's list into a grid cell, sizing the cell to a quarter of the
 * usable screen width and coloring its name and count by whether the gift is lit. The adapter
 * holds no data of its own: both the item count and each bound item are read from
 * GiftWallPresenter.getGifts() at bind time, so the owner must call notifyDataChanged after the
 * presenter's list changes.
 */
package com.cyretor.giftwall;

import android.graphics.Color;
import android.view.ViewGroup;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.Gift;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.bimoliao.userdetail.R;

import java.util.List;

public class GiftWallAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    protected ImagePresenter imageLoader;
    private GiftWallPresenter presenter;
    /**
     * Text colors for unlit and lit gifts; they are public and mutable, and bindItem reads them on
     * every bind.
     */
    public int unlitColor =Color.WHITE;
    public int litColor = Color.BLACK;

    public GiftWallAdapter(GiftWallPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_giftwalll;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int p) {
        List<Gift> gifts = presenter.getGifts();
        if (gifts == null) {
            return;
        }
        AnsenTextView tvTitleGift = (AnsenTextView) holder.findView(R.id.tv_title_gift);
        AnsenTextView tvNumGift= (AnsenTextView) holder.findView(R.id.tv_num_gift);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Screen width minus two 2dp outer margins and three 2dp gaps, split into four columns; if
        // dp2px(2) returns 6 on a 1080px screen, the width is (1080 - 12 - 18) / 4 = 262px after
        // integer division.
        layoutParams.width = (DisplayHelper.getWidthPixels() - (DisplayHelper.dp2px(2) * 2) - DisplayHelper.dp2px(2) * 3) / 4 ;
        holder.itemView.setLayoutParams(layoutParams);
        Gift gift = gifts.get(p);
        imageLoader.displayImage(gift.getImage_url(),holder.getImageView(R.id.iv_picture));
        holder.setText(R.id.tv_title_gift,(CharSequence) gift.getName());
        holder.setText(R.id.tv_num_gift,(CharSequence) ("x"+gift.getNum()));
        if(gifts.get(p).isLightup()){
            tvNumGift.setTextColor(litColor);
            tvTitleGift.setTextColor(litColor);
        }else{
            tvNumGift.setTextColor(unlitColor);
            tvTitleGift.setTextColor(unlitColor);
        }
        // The ll_gift container's selected state follows the same lit flag as the text colors.
        holder.setSelected(R.id.ll_gift,gifts.get(p).isLightup());
    }

    @Override
    public int getDataCount() {
        // Returns 0 for a null list, matching the null guard in bindItem.
        if (presenter.getGifts() == null) {
            return 0;
        }
        return presenter.getGifts().size();
    }

}
