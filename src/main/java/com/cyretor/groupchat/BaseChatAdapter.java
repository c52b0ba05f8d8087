/*
 * Maps each chat message to a row layout and uses that layout id directly as the RecyclerView view
 * type, so subclasses only have to bind content. getItemViewType returns the id from getLayoutRes,
 * and getLayoutId hands the same id back when a row is inflated. The list has no header, so
 * adapter positions equal data positions in chatSource.
 */
package com.cyretor.groupchat;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.Chat;
import com.cyretor.add_commond_word.R;

/**
 * 群聊消息列表Adapter基类。
 * 处理item布局类型判断等与UI无关的公共逻辑。
 */
public abstract class BaseChatAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    /**
     * Must be set before the adapter is queried, because getLayoutRes reads a message from it for
     * every position.
     */
    protected GroupChatPresenter chatSource;

    @Override
    protected int getHeaderCount() {
        return 0;  // 群聊无头部
    }

    @Override
    protected int getRealPosition(int position) {
        return position;  // 群聊无头部偏移
    }

    @Override
    public int getLayoutRes(int position) {
        Chat chat = chatSource.getChat(position);
        // A position with no message still gets the tip layout instead of failing.
        if (chat == null) {
            return R.layout.item_auth_group_msg_tip;
        }
        // Order matters: tip is checked first, and plain text and mention text share one layout
        // pair. The side comes from isSelfSend, so a self-sent image gets img_right and one from
        // another member gets img_left.
        if (chat.isTip()) {
            return R.layout.item_auth_group_msg_tip;
        } else if (chat.isText() || chat.isTextMention()) {
            return chat.isSelfSend() ? R.layout.item_auth_group_msg_text_right : R.layout.item_auth_group_msg_text_left;
        } else if (chat.isImage()) {
            return chat.isSelfSend() ? R.layout.item_auth_group_msg_img_right : R.layout.item_auth_group_msg_img_left;
        } else if (chat.isAudio()) {
            return chat.isSelfSend() ? R.layout.item_auth_group_msg_audio_right : R.layout.item_auth_group_msg_audio_left;
        } else if (chat.isGift()) {
            return chat.isSelfSend() ? R.layout.item_auth_group_msg_gift_right : R.layout.item_auth_group_msg_gift_left;
        } else if (chat.isGameFinger() || chat.isGameDice()) {
            return chat.isSelfSend() ? R.layout.item_auth_group_msg_game_right : R.layout.item_auth_group_msg_game_left;
        } else if (chat.isRedBao()) {
            return chat.isSelfSend() ? R.layout.item_auth_group_msg_red_right : R.layout.item_auth_group_msg_red_left;
        } else {
            // A message matching none of the checks above gets the undefined layout.
            return R.layout.item_auth_group_msg_undefined;
        }
    }


    // AuthGroupChatWidget 的刷新调用
    public void onRefreshFinished() {
        notifyDataSetChanged();
    }

    public void refreshRange(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    /**
     * Does nothing here, so release() stops playback only in subclasses that override this.
     */
    public void stopAudio() {
    }

    public void release() {
        stopAudio();
    }

    // 条目类型即该位置的布局 id
    @Override
    public int getItemViewType(int position) {
        return getLayoutRes(position);
    }

    // 条目类型即布局 id
    @Override
    protected int getLayoutId(int viewType) {
        return viewType;
    }
}
