/*
 * Shows the presenter's photo wall as a grid of square tiles, with one trailing add slot while the
 * photo count is below the maximum. The adapter keeps no photo data of its own. Count, view type
 * and each tile's content are read from UploadPhotoPresenter on every call, so the list must be
 * changed through the presenter before a refresh. A tile click sends its position back to the
 * presenter, and the add slot's position equals the photo count.
 */
package com.cyretor.uploadphoto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.Photo;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.cyretor.newssteward.R;

public class PhotoAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    /**
     * TYPE_ADD marks the trailing add slot and TYPE_IMAGE marks a photo tile.
     */
    public static int TYPE_ADD = 1;
    public static int TYPE_IMAGE = 0;
    protected UploadPhotoPresenter presenter;
    protected ImagePresenter imageLoader;

    public PhotoAdapter(UploadPhotoPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(R.mipmap.icon_home_default);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_upload_photo;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Each tile is a quarter of the screen width minus 20dp, to fit the four-column grid; e.g.
        // 1080px at density 3 gives (1080 - 60) / 4 = 255px, and the height is set to match so the
        // tile is square.
        lp.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 4;
        lp.height = lp.width;
        holder.itemView.setLayoutParams(lp);

        // The position just past the last photo is the add slot; both images use INVISIBLE rather
        // than GONE so the tile keeps its layout.
        if (position == presenter.getPhotos().size()) {
            holder.setVisibility(R.id.iv_image, View.INVISIBLE);
            holder.setVisibility(R.id.iv_image_in_review, View.INVISIBLE);
        } else {
            Photo photo = presenter.getPhoto(position);

            ImageView imageView = (ImageView) holder.findView(R.id.iv_image);
            if (photo.getContent().startsWith("http://") || photo.getContent().startsWith("https://")) {
                imageLoader.displayImage(photo.getContent(), imageView);
            } else {
                imageLoader.displayLocalImage(photo.getContent(), imageView);
            }
            holder.setVisibility(R.id.iv_image, View.VISIBLE);
            // 状态 0 为审核中
            if (photo.getStatus() == 0) {
                holder.setVisibility(R.id.iv_image_in_review, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_image_in_review, View.GONE);
            }
        }

        // Every tile, including the add slot, reports its position, and the view decides which
        // menu that index opens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPhotoClicked(position);
            }
        });
    }

    @Override
    public int getViewType(int position) {
        // Once the list reaches the maximum, every position is an image; e.g. with max 5 and 3
        // photos, positions 0-2 are images and 3 is the add slot.
        if (presenter.getPhotos().size() >= presenter.getMaxImageCount()) {
            return TYPE_IMAGE;
        } else if (position == presenter.getPhotos().size()) {
            return TYPE_ADD;
        } else {
            return TYPE_IMAGE;
        }
    }

    @Override
    public int getCount() {
        // Below the maximum there is one extra item for the add slot (3 photos, max 5 gives 4); at
        // or above it the count is capped at the maximum, so 6 photos with max 5 shows 5.
        if (presenter.getPhotos().size() >= presenter.getMaxImageCount()) {
            return presenter.getMaxImageCount();
        }
        return presenter.getPhotos().size() + 1;
    }
}
