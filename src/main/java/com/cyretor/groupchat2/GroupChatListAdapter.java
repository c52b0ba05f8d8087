/*
 * Binds group chats from the presenter into list rows and turns a row tap into entering that
 * group. bindItem stores the bound position on the row view under the iv_avatar id key, and the
 * one click listener attached when each holder is created reads that tag back on click, so a
 * recycled row uses the position from its most recent bind rather than the one at creation.
 */
package com.cyretor.groupchat2;

import android.text.Html;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.GroupChat;
import com.app.presenter.ImagePresenter;
import com.cyretor.dynamiclist.R;

public class GroupChatListAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    protected GroupChatListPresenter presenter;
    protected ImagePresenter imageLoader;

    public GroupChatListAdapter(GroupChatListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_grpup_chat_list;
    }

    @Override
    public void bindItem(final ItemViewHolder holder, int p) {
        GroupChat groupChat = presenter.getGroupChat(p);
        if (groupChat == null) {
            return;
        }
        // position kept on the item view for the click listener
        holder.itemView.setTag(R.id.iv_avatar, p);
        AnsenTextView tvUserNum = (AnsenTextView) holder.findView(R.id.tv_user_num);
        // Both the count text and its icon become selected when the group is full.
        tvUserNum.setSelected(groupChat.isFull());
        holder.setSelected(R.id.iv_user_num, groupChat.isFull());
        tvUserNum.setText(groupChat.getOnline_user_num_text());
        imageLoader.displayImage(groupChat.getIcon_url(), holder.getImageView(R.id.iv_avatar));
        holder.setText(R.id.tv_name, (CharSequence) groupChat.getName());
        // The title is parsed as HTML, so markup in it renders as styled text.
        holder.setText(R.id.tv_content, Html.fromHtml(groupChat.getTitle()));
        // This untyped tag holds the holder itself; the position stored under the iv_avatar key is
        // a separate keyed tag and is unaffected.
        holder.itemView.setTag(holder);
    }

    @Override
    public void onViewHolderCreated(ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        ItemClickListener listener = new ItemClickListener(holder);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getDataCount() {
        // No null check: this relies on the presenter creating its list in its constructor and
        // never replacing it.
        return presenter.getGroupChats().size();
    }

    class ItemClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        public ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Reads the position at click time, so it matches whatever item this row currently
            // shows.
            int p = (int) holder.itemView.getTag(R.id.iv_avatar);
            presenter.enterGroup(p);
        }
    }

}
