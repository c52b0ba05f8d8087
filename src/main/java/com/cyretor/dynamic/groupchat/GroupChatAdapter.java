/*
 * Binds each group chat held by the presenter to a list row and sends row taps back to it. The
 * adapter keeps no data of its own: both the item count and each row read the presenter's list, so
 * rows show whatever that list holds when the adapter is notified. onBindViewHolder stores the
 * row's position on the item view. The one click listener made per holder in onItemViewCreated
 * reads that position back and asks the presenter to enter that group.
 */
package com.cyretor.dynamic.groupchat;

import android.text.Html;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.GroupChat;
import com.app.presenter.ImagePresenter;
import com.cyretor.add_commond_word.R;

public class GroupChatAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    protected ImagePresenter imageLoader;
    protected GroupChatListPresenter presenter;

    public GroupChatAdapter(GroupChatListPresenter presenter) {
        this.presenter = presenter;
        this.imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_auth_grpup_chat_list_auth;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemHolder, int position) {
        GroupChat item = presenter.getGroupChat(position);
        if (item == null) {
            return;
        }
        // Stored on every bind because holders are reused; the click listener reads this tag, so a
        // tap always uses the row's latest bound position.
        itemHolder.itemView.setTag(R.id.iv_avatar, position);
        AnsenTextView tv_user_num = itemHolder.findView(R.id.tv_user_num);
        // A full group selects the count text and its icon together.
        tv_user_num.setSelected(item.isFull());
        itemHolder.setSelected(R.id.iv_user_num, item.isFull());
        tv_user_num.setText(item.getOnline_user_num_text());
        imageLoader.displayImage(item.getIcon_url(), itemHolder.getImageView(R.id.iv_avatar));
        itemHolder.setText(R.id.tv_name, item.getName());
        // The description is rendered as HTML markup rather than shown as raw text.
        itemHolder.setText(R.id.tv_content, Html.fromHtml(item.getDescription()));
        itemHolder.setText(R.id.tv_guest, item.getUsers_title());
        itemHolder.setText(R.id.tv_man, item.getOnline_male_num_text());
        itemHolder.setText(R.id.tv_woman, item.getOnline_female_num_text());
        itemHolder.itemView.setTag(itemHolder);
    }

    @Override
    public void onItemViewCreated(ItemViewHolder itemHolder) {
        super.onItemViewCreated(itemHolder);
        ItemClickListener listener = new ItemClickListener(itemHolder);
        itemHolder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return presenter.getGroupChats().size();
    }

    class ItemClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        public ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            presenter.enterGroup(position);
        }
    }
}
