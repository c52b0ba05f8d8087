/*
 * Binds the presenter's user list to RecyclerView rows and opens a user's detail screen when a row
 * is tapped. No copy of the list is kept. The item count and each bind read the presenter's live
 * list, so the presenter's owner must call notifyDataSetChanged after the list changes.
 */
package com.cyretor.friend;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.listener.ViewClickListener;
import com.cyretor.add_commond_word.R;

public class AuthFriendAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    protected ImagePresenter imageLoader;
    private AuthFriendPresenter presenter;

    public AuthFriendAdapter(AuthFriendPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_auth_friend;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        // getUser returns null for a position outside the list, and such a row is left unbound.
        User user = this.presenter.getUser(position);
        if (user == null) {
            return;
        }
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setTextOrHide(R.id.tv_content, user.getMonologue());
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(ItemViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder, made once when the holder is created. It reads the position
        // only at click time, so it stays correct after the holder is recycled for another row.
        AuthFriendClickListener listener = new AuthFriendClickListener(holder);

        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return this.presenter.getUsers().size();
    }

    private class AuthFriendClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        AuthFriendClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives -1 (NO_POSITION) while a row is being removed or not yet
            // laid out. getUser turns that into null, and the tap is ignored.
            int position = holder.getAdapterPosition();
            User user = AuthFriendAdapter.this.presenter.getUser(position);
            if (user == null) {
                return;
            }
            AuthFriendAdapter.this.presenter.getController().openUserDetail(user.getId());
        }
    }
}
