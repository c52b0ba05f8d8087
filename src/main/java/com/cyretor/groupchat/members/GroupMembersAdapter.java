/*
 * Shows the members held by GroupMembersPresenter as rows with age, nickname, real-person badge,
 * online mark and avatar. Each row also has a gift icon and a send-gift button, whose visibility
 * depends on the from value and on the showGiftButton flag. One click listener per row serves both
 * the row and its avatar, telling them apart by view id. Taps act only on users whose sex differs
 * from that of getUser2. In "gift" mode a row tap hands the user back through the presenter;
 * otherwise it opens the user's detail page.
 */
package com.cyretor.groupchat.members;

import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.controller.AppController2;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.cyretor.groupchat.R;

public class GroupMembersAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    protected ImagePresenter imageLoader;
    private GroupMembersPresenter presenter;
    private boolean showGiftButton = false;
    private String from;

    public GroupMembersAdapter(GroupMembersPresenter presenter, String from) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
        this.from = from;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_members_category;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        User user = presenter.getUser9(position);
        if (null == user) {
            return;
        }
        // The gift icon shows only when the sexes differ and from equals "gift". TextUtils.equals
        // treats a null from as no match.
        holder.setVisibility(R.id.iv_gift, user.getSex() != presenter.getUser2().getSex()
                && TextUtils.equals("gift", from) ? View.VISIBLE : View.GONE);

        if (showGiftButton) {
            holder.setVisibility(R.id.rb_send_gift, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.rb_send_gift, View.GONE);
        }

        //年龄
        AnsenTextView tvAge = (AnsenTextView) holder.findView(R.id.tv_age);
        tvAge.setText(user.getAge());
        tvAge.setSelected(user.isMan());
        //昵称
        holder.setText(R.id.tv_nickname, (CharSequence) user.getNickname());
        //是否真人鉴定
        holder.setVisible(R.id.iv_auth_person, user.isRealAuthPerson());
        // An online status of 1 shows the online mark, and any other value hides it.
        holder.setVisible(R.id.tv_online, user.getOnline_status() == 1);
        //头像
        imageLoader.displayImage(user.getAvatar_url(),holder.getImageView(R.id.iv_avatar));
        holder.itemView.setTag(holder);
    }

    @Override
    public void onViewHolderCreated(ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        UserClickListener clickListener = new UserClickListener(holder);
        holder.itemView.setOnClickListener(clickListener);
        holder.setOnClickListener(R.id.iv_avatar, clickListener);
    }

    private class UserClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        public UserClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int position = holder.getItemPosition();
            User user = presenter.getUser9(position);
            if (presenter.getUser2().getSex() != user.getSex()) { //性别相同不能点击
                if (v.getId() == R.id.iv_avatar) { //不是送礼
                    presenter.getController().openUserDetail(presenter.getUser9(position).getId());
                } else {
                    // Example: with from set to "gift", tapping the row of an opposite-sex user
                    // calls selectUser. The fragment then returns that user to the calling
                    // activity and finishes it.
                    if(TextUtils.equals("gift", from)){
                        presenter.selectUser(user);
                    } else {
                        AppController2.getInstance().recordEvent("open","group");
                        presenter.getController().openUserDetail(presenter.getUser9(position).getId());
                    }
                }
            }
        }

    }

    /**
     * Takes effect only on rows bound after the change, so callers redraw the list after setting
     * it, as GroupMembersFragment.setGiftMode does.
     */
    public void setShowGiftButton(boolean showGiftButton) {
        this.showGiftButton = showGiftButton;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

}
