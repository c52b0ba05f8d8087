/*
 * Binds the recommendation list held by RecommendPresenter, reading users by position through
 * getUser17 and the item count from getUsers. Each row's view type is the layout resource id
 * itself. Entries carrying a complete_image_url, which the presenter inserts as a prompt banner,
 * use the banner layout, and all others use the full user card. Click listeners are attached once
 * per holder and look the user up again at click time. Banner taps go to a client URL, the chat-up
 * button goes to sendChatup, and any other tap opens the user's detail page.
 */
package com.cyretor.recommend;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.app.views.WLinearLayoutManager;

public class RecommendAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private RecommendPresenter presenter;
    protected ImagePresenter imageLoader;


    public RecommendAdapter(RecommendPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    public int getItemViewType(int position) {
        // Banner entries are plain User objects with only the complete image and client URLs set,
        // so this field alone tells them apart.
        if (!TextUtils.isEmpty(presenter.getUser17(position).getComplete_image_url())) {
            return R.layout.item_recomm_complete;
        } else {
            return R.layout.item_recommend;
        }
    }

    @Override
    protected void onBindHolder(ItemViewHolder holder, int position) {
        User user = presenter.getUser17(position);
        if (user == null) {
            return;
        }
        // The view type doubles as the layout id, so comparing it with layout resources picks the
        // binding branch.
        int layoutResId = getItemViewType(position);
        int ALBUM_COUNT = 3;
        if (layoutResId == R.layout.item_recommend) {
            imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));

            holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
            // An empty color string falls back to the main home text color; a non-empty one is
            // parsed by Color.parseColor.
            if (!TextUtils.isEmpty(user.getNickname_color())) {
                holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
            } else {
                holder.setTextColor(R.id.tv_nickname, holder.itemView.getResources().getColor(R.color.home_text_main));
            }
            holder.setVisibility(R.id.iv_vip, user.isVip() ? View.VISIBLE : View.GONE);
            // The new-user and diamond badges depend on the signed-in user's sex, not the listed
            // user's: they appear only when getUser2().getSex() is 0. The diamond badge also needs
            // 30 or more diamonds, so 29 hides it.
            if (presenter.getUser2().getSex() == 0) {
                if (user.isIs_new()) {
                    holder.findView(R.id.iv_newpeople).setVisibility(View.VISIBLE);
                } else {
                    holder.findView(R.id.iv_newpeople).setVisibility(View.GONE);
                }
            } else {
                holder.findView(R.id.iv_newpeople).setVisibility(View.GONE);
            }

            if (presenter.getUser2().getSex() == 0) {
                if (user.getDiamond() >= 30){
                    holder.findView(R.id.iv_zuanshi).setVisibility(View.VISIBLE);
                } else {
                    holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
                }

            } else {
                holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
            }
            // Status 0 hides the online icon; any other value shows it, and the selected state
            // marks status 2. For example, status 1 shows the icon unselected.
            if (user.getOnline_status() == 0) {
                holder.setVisibility(R.id.iv_online, View.GONE);
            } else {
                holder.setVisibility(R.id.iv_online, View.VISIBLE);
                holder.setSelected(R.id.iv_online, user.getOnline_status() == 2);
            }
            // A null or empty info text is shown as an empty string rather than hidden.
            holder.setText(R.id.tv_location, (CharSequence) (TextUtils.isEmpty(user.getInfo_text()) ? "" : user.getInfo_text()));

            holder.setVisibility(R.id.iv_auth, user.isAuthIdCard() ? View.VISIBLE : View.GONE);
            holder.setSelected(R.id.iv_auth, user.getSex() == 1);
            holder.setVisibility(R.id.iv_people_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);

            AnsenTextView tv = (AnsenTextView) holder.findView(R.id.tv_age);
            if (user.getSex() == 1) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }

            // A duration of 15 renders as 15 followed by a double quote.
            holder.setText(R.id.tv_audio_time, (CharSequence) (user.getAudio_duration() + "\""));

            // The chat-up controls are reset on every bind because recycled holders may still show
            // the state of an earlier row.
            holder.setVisible(R.id.tv_chatup_icon, true);
            holder.setVisible(R.id.rl_chatup, true);
            holder.setVisible(R.id.tv_goto_chat, false);
            holder.setTextRes(R.id.tv_chatup, R.string.str_accost);

            holder.setVisible(R.id.tv_monologue, true);
            holder.setText(R.id.tv_monologue, (CharSequence) user.getMonologue());


            // The album strip needs at least ALBUM_COUNT (3) photos, matching AlbumAdapter's fixed
            // count of three; with two or none it is hidden.
            if (user.getAlbums() != null && user.getAlbums().size() >= ALBUM_COUNT) {
                holder.setVisibility(R.id.rv_album, View.VISIBLE);
                RecyclerView rvAlbum = (RecyclerView) holder.findView(R.id.rv_album);
                rvAlbum.setLayoutManager(new WLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                rvAlbum.setAdapter(new AlbumAdapter(user.getAlbums(), presenter, user));
                // This later manager is the one left on the view. It refuses horizontal scrolling,
                // so the three photos stay fixed in place.
                rvAlbum.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false){
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                });
            } else {
                holder.setVisibility(R.id.rv_album, View.GONE);
            }

        } else if (layoutResId == R.layout.item_recomm_complete) {
            imageLoader.displayImage(user.getComplete_image_url(), holder.getImageView(R.id.iv_complete));
        }

        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(ItemViewHolder holder) {
        super.onHolderCreated(holder);
        RecommendItemClickListener listener = new RecommendItemClickListener(holder);
        holder.setOnClickListener(R.id.iv_complete, listener);
        holder.setOnClickListener(R.id.rl_chatup, listener);
        holder.itemView.setOnClickListener(listener);
    }

    private class RecommendItemClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        RecommendItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // Position is resolved at click time. If the holder is no longer bound,
            // getAdapterPosition gives -1, getUser17 returns null and the click is ignored.
            int position = holder.getAdapterPosition();
            User user = presenter.getUser17(position);
            if (user == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.iv_complete) {
                presenter.getController().handleClientUrl(user.getComplete_client_url());
            } else if (id == R.id.rl_chatup) {                    //打招呼
                RuntimeData.getInstance().addStatisticalEvent("accost", "推荐-女端");
                presenter.sendChatup(holder.getAdapterPosition());
            } else {
                presenter.openUserDetail(user.getId());
                RuntimeData.getInstance().addStatisticalEvent("userdetails", "推荐进主页");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry in the presenter's live list, banner entries included.
        return presenter.getUsers().size();
    }

    @Override
    protected int getLayoutIdByType(int layoutIndex) {
        // Returns the view type unchanged because the type already is a layout resource id.
        return layoutIndex;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
