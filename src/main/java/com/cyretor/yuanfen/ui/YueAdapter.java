/*
 * Binds each user in the presenter's list to a card showing avatar, nickname, an
 * age/height/occupation line, monologue and, for users with more than four photos, a nested
 * horizontal PhotoAdapter. The item count and every bound user come straight from the presenter's
 * live users list, so refreshAdapter in the fragment is enough to show new pages. A card click
 * resolves the user at its current position and asks the presenter to open that user's detail.
 */
package com.cyretor.yuanfen.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.listener.ViewClickListener;
import com.app.views.WLinearLayoutManager;
import com.cyretor.add_commond_word.R;
import com.cyretor.yuanfen.UserListPresenter;

import java.util.ArrayList;
import java.util.List;

public class YueAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private UserListPresenter presenter;
    private ImagePresenter imageLoader;

    public YueAdapter(UserListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_auth_yue;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        User user = presenter.getUser23(position);
        // A position with no user leaves the holder's views as they were last bound.
        if (user == null) {
            return;
        }
        //头像
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        //昵称
        holder.setText(R.id.tv_nickname, user.getNickname());
        //年龄
        String createStr = user.getAge_text();
        // Parts are joined onto the age text, and an empty part is skipped. For example, age "25",
        // height "170cm" and occupation "Designer" give "25| 170cm | Designer". Without a height,
        // this gives "25| Designer".
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            createStr = createStr + "| " + user.getHeight_text() + " ";
        }
        if (!TextUtils.isEmpty(user.getOccupation())) {
            createStr = createStr + "| " + user.getOccupation();
        }
        holder.setText(R.id.tv_age, createStr);
        holder.setTextOrHide(R.id.tv_content, user.getMonologue());
        //相册
        if (user.getAlbums() == null || user.getAlbums().size() <= 4) {
            holder.setVisibility(R.id.rl_album, View.GONE);
        } else {
            holder.setVisibility(R.id.rl_album, View.VISIBLE);
            int remainCount = user.getAlbums().size() > 4 ? user.getAlbums().size() - 4 : 0;
            // Copying keeps the user's own album list intact, since PhotoAdapter's click handler
            // reads the untrimmed list from the user.
            final List<Album> albums = new ArrayList<>(user.getAlbums());
            // Keeps the first 6 entries of a copy of the list getAlbums() returned. The i-- after
            // remove re-checks the index the next element slid into.
            for (int i = 0; i < albums.size(); i++) {
                if (i >= 6) {
                    albums.remove(i);
                    i--;
                }
            }
            RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_albums);
            // A new layout manager and PhotoAdapter are set on every bind, so a recycled holder
            // never keeps another user's photos.
            recyclerView.setLayoutManager(new WLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(new PhotoAdapter(albums, remainCount, presenter, position));
        }
        holder.itemView.setTag(holder);
    }

    @Override
    public void onViewAttached(ItemViewHolder holder) {
        super.onViewAttached(holder);
        //点击条目
        ItemClickListener itemClickListener = new ItemClickListener(holder);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    private class ItemClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        public ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // The position is read at click time rather than bind time, so an item that has moved
            // since binding still opens the right user.
            int position = holder.getItemPosition();
            User user = presenter.getUser23(position);
            if (user == null) {
                return;
            }
            presenter.showAction(user.getId());
        }
    }






    @Override
    public int getDataCount() {
        return presenter.getUsers2().size();
    }
}
