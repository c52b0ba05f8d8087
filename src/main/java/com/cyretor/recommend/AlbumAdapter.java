/*
 * Shows a fixed row of three album photos for one recommended user and opens the photo preview
 * when one is tapped.
 */
package com.cyretor.recommend;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;

import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private List<Album> albums;
    private ImagePresenter imageLoader;
    private RecommendPresenter presenter;
    private User user;

    public AlbumAdapter(List<Album> albums, RecommendPresenter presenter, User user) {
        this.albums = albums;
        imageLoader = new ImagePresenter(-1);
        this.presenter = presenter;
        this.user = user;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_photo;
    }

    @Override
    protected void onBindHolder(ItemViewHolder holder, int position) {
        holder.setVisibility(R.id.iv_photo, View.VISIBLE);
        imageLoader.displayImage(albums.get(position).getFile_url(), holder.getImageView(R.id.iv_photo));
        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(ItemViewHolder holder) {
        super.onHolderCreated(holder);
        // Both the row and the photo view get listeners, so a tap on either one opens the preview.
        holder.itemView.setOnClickListener(new AlbumPhotoClickListener(holder));
        holder.setOnClickListener(R.id.iv_photo, new AlbumPhotoClickListener(holder));
    }

    @Override
    public int getItemCount() {
        // Always three items regardless of list size. RecommendAdapter builds this adapter only
        // for users with at least three albums, so albums.get(position) stays in range.
        return 3;
    }

    private class AlbumPhotoClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        public AlbumPhotoClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // Position is read at click time. openAlbumPreview adds one for the avatar it puts
            // first, so tapping the third photo (position 2) opens index 3 of the preview list.
            presenter.openAlbumPreview(holder.getAdapterPosition(), user);
        }
    }
}
