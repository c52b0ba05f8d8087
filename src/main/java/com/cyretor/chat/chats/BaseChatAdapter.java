/*
 * Maps each chat message from the presenter to a row layout and uses that layout resource id
 * itself as the RecyclerView view type, so getLayoutId can inflate straight from the type. There
 * is no header row, and adapter positions are used directly as indexes into the presenter's
 * message list. The notify helpers let callers refresh the whole list, a range or one row.
 */
package com.cyretor.chat.chats;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.dao.bean.ChatMsgDM;
import com.cyretor.add_commond_word.R;

public abstract class BaseChatAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    /**
     * Set by the subclass constructor; getItemViewType reads it on every layout pass, so it must
     * be assigned before the adapter is attached.
     */
    protected ChatPresenter presenter;

    @Override
    public int getItemViewType(int i) {
        ChatMsgDM message = presenter.getMessage(i);
        // A missing message yields type 0, which is not a layout id; ChatMsgAdapter.bindItem stops
        // binding for that type.
        if (message == null) {
            return 0;
        }
        if (message.isTip()) {
            return R.layout.item_auth_msg_tip;
        }
        // Checks run in order and the first match wins, so a message satisfying several predicates
        // gets the earliest layout; a text gift uses the ordinary text bubble.
        if (message.isText() || message.isTextGift()) {
            return message.isSelfSend() ? R.layout.item_auth_msg_text_right : R.layout.item_auth_msg_text_left;
        }
        if (message.isImage()) {
            return message.isSelfSend() ? R.layout.item_auth_msg_img_right : R.layout.item_auth_msg_img_left;
        }
        if (message.isAudio()) {
            return message.isSelfSend() ? R.layout.item_auth_msg_audio_right : R.layout.item_auth_msg_audio_left;
        }
        if (message.isGift()) {
            return message.isSelfSend() ? R.layout.item_auth_msg_gift_right : R.layout.item_auth_msg_gift_left;
        }
        if (message.isDynamic()) {
            return R.layout.item_auth_msg_dynamic;
        }
        if (message.isCall()) {
            return R.layout.item_msg_dialog_banner_left;
        }
        if (message.isDialogVideo() || message.isDialogAudio()) {
            return message.isSelfSend() ? R.layout.item_auth_msg_dialog_right : R.layout.item_auth_msg_dialog_left;
        }
        // Any message kind not matched above falls back to the centered tip layout.
        return R.layout.item_auth_msg_tip;
    }

    @Override
    protected int getDataPosition(int i) {
        // With a header count of zero, the adapter position equals the data position.
        return i;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    // AuthChatWidget 的刷新调用
    public void refreshData() {
        notifyDataSetChanged();
    }

    public void notifyRange(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    public void notifyItem(int position) {
        notifyItemChanged(position);
    }

    // 条目类型即布局 id
    @Override
    protected int getLayoutId(int viewType) {
        return viewType;
    }
}
