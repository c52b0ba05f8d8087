/*
 * Shows up to five album images from one user card and, when any image is tapped, opens that
 * user's album through the presenter's controller.
 */
package com.cyretor.chat;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.UserCard;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImagePresenter;

public class ChatCardAlbumAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    private UserCard userCard;
    private ImagePresenter imageLoader;
    private BasePresenter2 presenter;

    public ChatCardAlbumAdapter(UserCard user,BasePresenter2 presenter) {
        this.userCard = user;
        this.imageLoader = new ImagePresenter(-1);
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_card_album;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Position indexes the card's album list directly; getItemCount keeps positions below 5,
        // so only the first five albums are ever bound.
        Album album = userCard.getAlbums().get(position);
        imageLoader.displayImage(album.getFile_url(), holder.getImageView(R.id.iv_image));
        holder.itemView.setTag(holder);
    }

    @Override
    public void onViewHolderCreated(ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new AlbumClickListener(holder));
    }

    @Override
    public int getItemCount() {
        // Caps the grid at five cells: eight albums give 5 cells, three albums give 3; the album
        // list must be non-null or this throws.
        if(userCard.getAlbums().size() > 5){
            return 5;
        }
        return userCard.getAlbums().size();
    }

    private class AlbumClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        public AlbumClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View view) {
            // Every cell sends the same card id, so which image was tapped makes no difference and
            // the stored holder is not read.
            presenter.getController().onAlbumClick(userCard.getId());
        }
    }
}
