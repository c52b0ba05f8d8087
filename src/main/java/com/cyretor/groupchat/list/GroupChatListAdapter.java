/*
 * Binds each group chat held by the list presenter into a row showing its online count, icon, name
 * and HTML-rendered title, and sends row taps back to the presenter to enter that group. The
 * adapter keeps no list of its own: it reads items and the count from the presenter each time.
 * Each row carries its bound position as a view tag, which the click listener reads back.
 */
package com.cyretor.groupchat.list;

import android.text.Html;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.GroupChat;
import com.app.presenter.ImagePresenter;
import com.cyretor.groupchat.R;

public class GroupChatListAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    protected ImagePresenter imageLoader;
    protected GroupChatListPresenter presenter;

    public GroupChatListAdapter(GroupChatListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_grpup_chat_list;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        GroupChat chat = presenter.getGroup(position);
        if (null == chat) {
            return;
        }

        // The position is stored under the avatar id as tag key, and ItemClickListener reads this
        // same key, so the two must stay in step.
        holder.itemView.setTag(R.id.iv_avatar, position);

        //人气值
        AnsenTextView tvUserNum = (AnsenTextView) holder.findView(R.id.tv_user_num);
        // The count text and its icon both take their selected state from isFull, so they switch
        // together.
        tvUserNum.setSelected(chat.isFull());
        holder.setSelected(R.id.iv_user_num, chat.isFull());
        tvUserNum.setText(chat.getOnline_user_num_text());

        //头像
        imageLoader.displayImage(chat.getIcon_url(), holder.getImageView(R.id.iv_avatar));
        holder.setText(R.id.tv_name, (CharSequence) chat.getName());

        //描述
        holder.setText(R.id.tv_content, Html.fromHtml(chat.getTitle()));
    }

    @Override
    public void onViewHolderCreated(ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        ItemClickListener clickListener = new ItemClickListener(holder);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return presenter.getGroups().size();
    }

    class ItemClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        public ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            presenter.enterGroup(position);
        }
    }
}
