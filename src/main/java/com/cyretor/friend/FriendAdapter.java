/*
 * Binds the presenter's friend list to rows showing avatar, nickname, badges, age and intimacy.
 * Tapping a row logs an open event and then opens that friend's detail screen. Rows are recycled,
 * so each badge's visibility is set explicitly on every bind, and no state carries over from the
 * previous user. The nickname's default colors are captured from the first created holder and
 * restored whenever a user has no custom color.
 */
package com.cyretor.friend;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.controller.AppController2;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.audio.AudioPlayer;
import com.app.listener.ViewClickListener;
import com.app.util.BaseUtil;
import com.cyretor.friendship.R;

public class FriendAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    protected ImagePresenter imageLoader;
    private FriendPresenter presenter;
    private AudioPlayer helper;
    /**
     * The layout's default nickname colors, read once in onHolderCreated; null until the first
     * holder exists.
     */
    private ColorStateList nicknameColors;

    public FriendAdapter(FriendPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
        helper = new AudioPlayer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_friend;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        User user = this.presenter.getUser(position);
        if (user == null) {
            return;
        }
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());

        // A custom color string is parsed with Color.parseColor, which throws
        // IllegalArgumentException on an unrecognised format. Without one, the saved default is
        // restored, because the recycled view may still carry the last user's color.
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        } else if (nicknameColors != null) {
            ((TextView) holder.findView(R.id.tv_nickname)).setTextColor(nicknameColors);
        }

        holder.setVisibility(R.id.iv_vip, user.isVip() ? View.VISIBLE : View.GONE);
        // The diamond badge shows only when getUser2() has sex 0 and the listed user has at least
        // 30 diamonds. With sex 0, 30 diamonds shows it and 29 hides it. Any other getUser2() sex
        // hides it regardless of diamonds.
        if (presenter.getUser2().getSex() == 0) {
            if (user.getDiamond() >= 30) {
                holder.findView(R.id.iv_zuanshi).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
            }
        } else {
            holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
        }

        // An online status of 0 hides the label; any other value shows it.
        holder.setVisibility(R.id.tv_online, (user.getOnline_status() == 0 ? View.GONE : View.VISIBLE));
        holder.setVisibility(R.id.iv_auth, (user.isRealAuthPerson() ? View.VISIBLE : View.GONE)); // 真人认证
        holder.setText(R.id.tv_age, user.getAge());
        // The selected state is true only for sex 1, so a recycled row is reset for every other
        // value.
        holder.setSelected(R.id.tv_age, user.getSex() == 1);

        // The intimacy label is hidden when the value is 0; otherwise it shows the value followed
        // by a °C suffix.
        holder.setVisibility(R.id.tv_intimacy, (user.getIntimacy() == 0 ? View.GONE : View.VISIBLE));
        holder.setText(R.id.tv_intimacy, user.getIntimacy() + "°C");

        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(ItemViewHolder holder) {
        super.onHolderCreated(holder);
        // Only the first holder's colors are kept; getLayoutId returns a single layout, so one
        // copy serves every row.
        if (nicknameColors == null) {
            nicknameColors = ((TextView) holder.findView(R.id.tv_nickname)).getTextColors();
        }
        FriendClickListener listener = new FriendClickListener(holder);

        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return this.presenter.getUsers().size();
    }

    private class FriendClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        FriendClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION (-1) during removal makes getUser return null, and the tap is dropped
            // before any event is logged.
            int position = holder.getAdapterPosition();
            User user = FriendAdapter.this.presenter.getUser(position);
            if (user == null) {
                return;
            }
            AppController2.getInstance().logEvent("open","friend");


            FriendAdapter.this.presenter.getController().openFriendDetail(user.getId());
        }
    }
}
