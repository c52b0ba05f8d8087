/*
 * Shows album thumbnails for one user inside a nearby row, loading each photo by position from the
 * list it was given. The item count is fixed at three, so the album list needs at least three
 * entries, which NearbyAdapter checks before creating it. A tap on the row or the photo opens the
 * full album through the presenter.
 */
package com.cyretor.nearby;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;

import java.util.List;

public class PhotoAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    private List<Album> albums;
    private ImagePresenter imageLoader;
    private NearbyPresenter presenter;
    private User user;

    public PhotoAdapter(List<Album> albums, NearbyPresenter presenter , User user) {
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
    protected void onBindData(ItemViewHolder holder, int rawPosition) {
        holder.setVisibility(R.id.iv_photo,View.VISIBLE);
        imageLoader.displayImage(albums.get(rawPosition).getFile_url(), holder.getImageView(R.id.iv_photo));
        holder.itemView.setTag(holder);
    }

    @Override
    public int getCount() {
        // Only the first three album photos are shown, whatever the list's size.
        return 3;
    }

    @Override
    public void onHolderCreated(ItemViewHolder holder) {
        super.onHolderCreated(holder);
        holder.itemView.setOnClickListener(new PhotoClickListener(holder));
        // Both the row and the photo get a listener, so a tap anywhere in the cell opens the
        // album.
        holder.setOnClickListener(R.id.iv_photo,new PhotoClickListener(holder));
    }

    private class PhotoClickListener extends ViewClickListener {
        private ItemViewHolder holder;
        public PhotoClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // The thumbnail index is resolved at click time; openAlbum shifts it by one for the
            // prepended avatar.
            presenter.openAlbum(holder.getItemPosition(), user);
        }
    }
}
