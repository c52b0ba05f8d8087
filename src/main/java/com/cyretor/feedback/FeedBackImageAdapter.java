/*
 * Shows the picked images in a three-column grid of square cells, followed by one empty add cell
 * while fewer than the presenter's maximum are picked. The presenter owns the media list, so this
 * adapter keeps no copy and reads counts and items from it on every bind. Each holder gets one
 * listener, shared by the cell and its delete icon, which asks the holder for its current position
 * on each click.
 */
package com.cyretor.feedback;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.luck.picture.lib.entity.LocalMedia;

public class FeedBackImageAdapter extends BaseRecyclerAdapter<ItemViewHolder>{

    private ImagePresenter imageLoader;
    private FeedBackPresenter presenter;

    public FeedBackImageAdapter(FeedBackPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(R.mipmap.icon_home_default);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_feedback_image;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Each side is the screen width minus 30dp, split three ways; for a 1080 px screen where
        // dp2px(30) gives 90, cells are 330 px square.
        params.width = (DisplayHelper.getWidthPixels()-DisplayHelper.dp2px(30))/3;
        params.height = (DisplayHelper.getWidthPixels()-DisplayHelper.dp2px(30))/3;
        holder.itemView.setLayoutParams(params);

        ImageView imageView = holder.getImageView(R.id.iv_image);
        // The index one past the last image is the add cell, so both the image and its delete icon
        // are hidden.
        if(position==presenter.getMedia().size()){
            imageView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_delete,View.GONE);
        }else{
            holder.setVisibility(R.id.iv_delete,View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            LocalMedia media = presenter.getMediaAt(position);
            if(!TextUtils.isEmpty(media.getPath())){
                imageLoader.displayOriginal(media.getPath(),imageView);
            }
        }
        holder.itemView.setTag(holder);
    }

    @Override
    public void onViewHolderCreated(ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        ImageClickListener listener = new ImageClickListener(holder);
        holder.itemView.setOnClickListener(listener);
        holder.setOnClickListener(R.id.iv_delete,listener);
    }

    @Override
    public int getDataCount() {
        // The count is the images plus the add cell, capped at the maximum: with a maximum of 4,
        // two images give 3 cells, and four images give 4 cells with no add cell.
        return presenter.getMedia().size()>=presenter.getMaxImages() ? presenter.getMaxImages()
                : presenter.getMedia().size() + 1;
    }

    private class ImageClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        public ImageClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // The position is read at click time, so it matches the item the holder is bound to
            // after earlier removals.
            int position = holder.getItemPosition();
            if(v.getId()==R.id.iv_delete){
                // removeMedia also updates the count label through the view, and the rebind lets
                // the add cell reappear.
                presenter.removeMedia(position);
                notifyDataChanged();
            }else{
                presenter.dispatchImageClick(position);
            }
        }
    }
}
