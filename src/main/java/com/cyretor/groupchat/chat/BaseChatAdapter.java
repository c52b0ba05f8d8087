/*
 * Chooses the row layout for each chat position from the message type and sender side, and uses
 * that layout id directly as the RecyclerView view type. getItemViewType and getLayoutId form an
 * identity round trip, so rows with different layouts are never recycled into each other.
 * Subclasses must set presenter before any item is laid out, because every lookup reads the
 * message from it.
 */
package com.cyretor.groupchat.chat;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.Chat;
import com.cyretor.groupchat.R;

public abstract class BaseChatAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    /**
     * Source of every message; getItemLayoutId dereferences it without a null check.
     */
    protected GroupChatPresenter presenter;

    @Override
    protected int getHeaderCount() {
        // There are no header rows, so adapter positions and data positions are the same.
        return 0;
    }


    @Override
    protected int getDataPosition(int position) {
        return position;
    }

    @Override
    public int getItemLayoutId(int position) {

        // A null message falls back to the tip layout, which onBindItem then leaves unfilled.
        Chat chat = presenter.getChat(position);
        if (chat == null) return R.layout.item_group_msg_tip;

        // 系统提示消息
        if (chat.isTip()) return R.layout.item_group_msg_tip;

        // 文本消息（普通 / @人）
        if (chat.isText() || chat.isTextMention()) {
            // Checks run in order and the first match wins. Messages sent by the current user get
            // the right-hand layout and all others get the left-hand one.
            return chat.isSelfSend()
                    ? R.layout.item_group_msg_text_right
                    : R.layout.item_group_msg_text_left;
        }

        // 图片消息
        if (chat.isImage()) {
            return chat.isSelfSend()
                    ? R.layout.item_group_msg_img_right
                    : R.layout.item_group_msg_img_left;
        }

        // 语音消息
        if (chat.isAudio()) {
            return chat.isSelfSend()
                    ? R.layout.item_group_msg_audio_right
                    : R.layout.item_group_msg_audio_left;
        }

        // 礼物消息
        if (chat.isGift()) {
            return chat.isSelfSend()
                    ? R.layout.item_group_msg_gift_right
                    : R.layout.item_group_msg_gift_left;
        }

        // 游戏消息（猜拳 / 掷骰子）
        if (chat.isGameFinger() || chat.isGameDice()) {
            return chat.isSelfSend()
                    ? R.layout.item_group_msg_game_right
                    : R.layout.item_group_msg_game_left;
        }

        // 红包消息
        if (chat.isRedBao()) {
            return chat.isSelfSend()
                    ? R.layout.item_group_msg_red_right
                    : R.layout.item_group_msg_red_left;
        }

        // 兜底 / 未定义消息
        return R.layout.item_group_msg_undefined;
    }


    // 条目类型即该位置的布局 id
    @Override
    public int getItemViewType(int position) {
        // Layout resource ids are distinct ints, so they can serve as view types without a
        // separate mapping.
        return getItemLayoutId(position);
    }

    // 条目类型即布局 id
    @Override
    protected int getLayoutId(int viewType) {
        return viewType;
    }
}
