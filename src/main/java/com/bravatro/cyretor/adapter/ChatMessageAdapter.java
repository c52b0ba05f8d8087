/*
 * Picks a row layout for each chat message taken from a ChatMessageSource. That layout resource id
 * is also returned as the view type, so the base adapter can inflate it directly. Subclasses must
 * assign dataSource before view types are requested, because it is read without a null check.
 */
package com.bravatro.cyretor.adapter;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.dao.bean.ChatMsgDM;
import com.bravatro.cyretor.R;
import com.bravatro.presenter.ChatMessageSource;

public abstract class ChatMessageAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    protected ChatMessageSource dataSource;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // The view type already is a layout resource id, so it passes straight through.
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMsgDM msg = dataSource.getMessage(position);
        if (msg == null) {
            // A position with no message yields type 0.
            return 0;
        }
        if (msg.isTip()) {
            return R.layout.item_msg_dialog_tip;
        } else if (msg.isText()) {
            if (msg.isSelfSend()) {
                return R.layout.item_msg_text_right_dialog;
            } else {
                return R.layout.item_msg_text_left_dialog;
            }
        }  else if (msg.isAudio()) {
            if (msg.isSelfSend()) {
                return R.layout.item_msg_audio_right_dialog;
            } else {
                return R.layout.item_msg_audio_left_dialog;
            }
        } else if (msg.isTipContent()){
            return R.layout.item_msg_tip_dialog_content;
        }  else {
                // Any message kind not matched above falls back to the same layout as a tip.
                return R.layout.item_msg_dialog_tip;
        }

    }

}
