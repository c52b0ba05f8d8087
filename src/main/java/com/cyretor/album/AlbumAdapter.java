/*
 * Builds a three-column grid of album thumbnails, reading every count and item live from
 * AlbumPresenter. When the page id equals the current user's id, one extra add tile follows the
 * albums until the list reaches the presenter's maximum. On other pages only the albums are shown.
 * Each tile is sized from the screen width and shows an in-review marker for status 0. Taps go
 * back to the presenter, which forwards them to the view.
 */
package com.cyretor.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.cyretor.add_commond_word.R;

/**
 * Description : 相册列表
 */
public class AlbumAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    /**
     * View type values returned by getItemViewType; only the own-page slot just past the last
     * album gets TYPE_ADD.
     */
    public static int TYPE_ALBUM = 0;
    public static int TYPE_ADD = 1;
    protected ImagePresenter imageLoader;
    protected AlbumPresenter presenter;


    @Override
    public int getItemViewType(int position) {
        // Example: on the own page with max 6 and four albums, position 4 is ADD and positions 0
        // to 3 are ALBUM; with six albums every position is ALBUM.
        if (presenter.getUser2().getId() == presenter.getPage()) {
            if (presenter.getAlbums().size() >= presenter.getMaxAlbumNum()) {
                return TYPE_ALBUM;
            } else if (position == presenter.getAlbums().size()) {
                return TYPE_ADD;
            } else {
                return TYPE_ALBUM;
            }
        } else {
            return TYPE_ALBUM;
        }
    }

    public AlbumAdapter(AlbumPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(R.mipmap.icon_home_default);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_album_mojian;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Three equal columns share the screen width less 20dp, and each tile is one and a half
        // times as tall as it is wide, so a 340px column gives a 510px tile.
        int width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 3;
        params.width = width;
        params.height = width + width / 2;
        holder.itemView.setLayoutParams(params);

        // This position exists only as the add tile on the own page, so the image and the review
        // marker are hidden instead of reading an album.
        if (position == presenter.getAlbums().size()) {
            holder.setVisibility(R.id.iv_image, View.INVISIBLE);
            holder.setVisibility(R.id.iv_image_in_review, View.INVISIBLE);
        } else {
            Album album = presenter.getAlbum(position);
            ImageView imageView = (ImageView) holder.findView(R.id.iv_image);
            // Remote file URLs go through displayImage and anything else through displayOriginal;
            // both load the preview URL.
            if(album.getFile_url().startsWith("http://") || album.getFile_url().startsWith("https://")) {
                imageLoader.displayImage(album.getPreview_url(), imageView);
            } else {
                imageLoader.displayOriginal(album.getPreview_url(), imageView);
            }
            holder.setVisibility(R.id.iv_image, View.VISIBLE);
            // Status 0 marks an album still in review.
            if (album.getStatus() == 0) {
                holder.setVisibility(R.id.iv_image_in_review, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_image_in_review, View.GONE);
            }
        }
        // The click reports the position bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.notifyItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        if (presenter.getUser2().getId() == presenter.getPage()) {
            // At or above the maximum the count is capped at the maximum, so extra albums are not
            // shown and no add tile appears; below it one add slot is added.
            return presenter.getAlbums().size() >= presenter.getMaxAlbumNum() ?
                    presenter.getMaxAlbumNum() : presenter.getAlbums().size() + 1;
        }
        return presenter.getAlbums().size();
    }

}
