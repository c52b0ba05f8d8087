/*
 * Shows a user's trimmed album as a horizontal row of photos. When more photos exist, the last
 * cell becomes a "N+" tile instead of an image. Each instance is built for one row of YueAdapter
 * and keeps that row's user position. A click looks up that user again through the presenter and
 * opens the picture viewer on the user's avatar followed by the user's full album.
 */
package com.cyretor.yuanfen.ui;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.form.PictureData;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.app.listener.ViewClickListener;
import com.cyretor.add_commond_word.R;
import com.cyretor.yuanfen.UserListPresenter;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private UserListPresenter presenter;
    private List<Album> albums;
    /**
     * Counts the photos beyond the first four, as computed by YueAdapter. Zero means no tile is
     * shown.
     */
    private int remainCount;
    private ImagePresenter imageLoader;
    /**
     * Holds the user's position in the presenter's list, not a photo index. It shadows nothing in
     * bindItem, where position is the photo index.
     */
    private  int position;

    public PhotoAdapter(List<Album> albums, int remainCount, UserListPresenter presenter, int position) {
        this.albums = albums;
        this.remainCount = remainCount;
        imageLoader = new ImagePresenter(-1);
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_auth_photo;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        //如果剩余大于0
        int total = albums.size();
        // For example, with 6 albums and remainCount 5, cells 0 to 4 show photos and cell 5 shows
        // "5+" followed by dots, hiding the photo at that index.
        if (remainCount != 0 && position == (total - 1)) {
            holder.setVisibility(R.id.iv_photo, View.GONE);
            holder.setVisibility(R.id.tv_big_close, View.VISIBLE);
            holder.setText(R.id.tv_big_close, remainCount + "+\n. . .");
        } else {
            holder.setVisibility(R.id.iv_photo, View.VISIBLE);
            holder.setVisibility(R.id.tv_big_close, View.GONE);
            imageLoader.displayImage(albums.get(position).getFile_url(), holder.getImageView(R.id.iv_photo));
            holder.itemView.setTag(holder);
        }
    }

    @Override
    public void onViewAttached(ItemViewHolder holder) {
        super.onViewAttached(holder);
        //点击相册
        holder.itemView.setOnClickListener(new AlbumClickListener(holder));
    }


    /**
     * Builds the viewer list with the avatar at index 0, so a photo at cell k opens at k + 1. The
     * full getAlbums() list is added, not the trimmed six, so the viewer can reach every photo.
     */
    private class AlbumClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        public AlbumClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            if (presenter.getUser23(position) == null) {
                return;
            }
            ArrayList<Album> mlist = new ArrayList<Album>();
            Album album = new Album();
            album.setFile_url(presenter.getUser23(position).getAvatar_url());
            mlist.add(album);
            mlist.addAll(presenter.getUser23(position).getAlbums());
            if (presenter.getUser23(position) == null) {
                return;
            }
            presenter.getController().showPictures(new PictureData(presenter.getUser23(position).getId(),"from_album",
                    holder.getItemPosition() + 1,mlist, presenter.getUser23(position).getRing_status(), presenter.getUser23(position).getSex()));
        }
    }

    @Override
    public int getDataCount() {
        return albums.size();
    }
}
