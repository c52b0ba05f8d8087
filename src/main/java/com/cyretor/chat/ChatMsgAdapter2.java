/*
 * Base adapter for chat message lists that uses layout resource ids as view types. getItemViewType
 * picks a layout from the message kind and the sender side, and getLayoutId(viewType) returns that
 * same id for inflation. Subclasses supply the row count and the binding through getMessageCount
 * and bindMessageItem. Messages come from the presenter field, which subclasses must set before
 * the list asks for view types. The other public methods are thin wrappers over RecyclerView
 * notifications and two empty hooks for subclasses to override.
 */
package com.cyretor.chat;

import android.text.TextUtils;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.EventBusExchange;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天详情adapter
 */
public abstract class ChatMsgAdapter2 extends BaseRecyclerAdapter<ItemViewHolder> {

    protected ChatPresenter presenter;

    @Override
    protected int getLayoutId() {
        // Returns 0 because layouts are chosen per view type through getLayoutId(int).
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when messages are inserted before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMsgDM msgDM = presenter.getMessage(position);
        if (msgDM == null) {
            // A position with no message yields type 0, which getLayoutId(int) passes on unchanged
            // as the layout id.
            return 0;
        }
        // Checks run in order and the first match wins; most kinds split into a right layout for
        // own messages and a left one for received ones.
        if (msgDM.isTip()) {
            return R.layout.item_msg_tip;
        } else if (msgDM.isText()||msgDM.isTextGift()) {
            return msgDM.isSelfSend() ? R.layout.item_msg_text_right : R.layout.item_msg_text_left;
        } else if (msgDM.isImage()) {
            return msgDM.isSelfSend() ? R.layout.item_msg_img_right : R.layout.item_msg_img_left;
        } else if (msgDM.isAudio()) {
            return msgDM.isSelfSend() ? R.layout.item_msg_audio_right : R.layout.item_msg_audio_left;
        } else if (msgDM.isGift()) {
             return msgDM.isSelfSend() ? R.layout.item_msg_gift_right : R.layout.item_msg_gift_left;
        } else if (msgDM.isGameFinger() || msgDM.isGameDice()) {
            return msgDM.isSelfSend() ? R.layout.item_msg_game_right : R.layout.item_msg_game_left;
        } else if (msgDM.isDynamic()) {
            return R.layout.item_msg_dynamic;
        } else if (msgDM.isCall()) {
            return R.layout.item_msg_dialog_banner_left;
        } else if (msgDM.isDialogVideo() || msgDM.isDialogAudio()) {
            return msgDM.isSelfSend() ? R.layout.item_msg_dialog_right : R.layout.item_msg_dialog_left;
        } else if(msgDM.isExchangeWechat()){
            // A received request posts an EventBusExchange with code 28 and the sender id every
            // time this runs, including repeated view-type queries; "agree" has one layout, and
            // any other action falls through to the tip layout.
            if(TextUtils.equals(msgDM.getAction(),"request")){
                if(!msgDM.isSelfSend()){
                    EventBus.getDefault().post(new EventBusExchange(28,msgDM.getSender().getId()));
                }
                return msgDM.isSelfSend() ? R.layout.item_msg_wechat_right : R.layout.item_msg_wechat_left;
            } else if(TextUtils.equals(msgDM.getAction(),"agree")){
                return R.layout.item_msg_change_wechat_left;
            }
        } else if(msgDM.isExchangeLocation()){
            // A received location exchange likewise posts code 29 with the sender id on every
            // call.
            if(!msgDM.isSelfSend()){
                EventBus.getDefault().post(new EventBusExchange(29,msgDM.getSender().getId()));
            }
            return msgDM.isSelfSend() ? R.layout.item_msg_location_right : R.layout.item_msg_location_left;
        } else if(msgDM.isExchangeLocationMap()){
            return msgDM.isSelfSend() ? R.layout.item_msg_exchange_location_right : R.layout.item_msg_exchange_location_left;
        } else if (msgDM.isUsercard()) {
            return R.layout.item_msg_user_card;
        } else if (msgDM.isTipContent()) {
            return R.layout.item_msg_tip_content;
        }
        // Any kind not matched above renders as a plain tip.
        return R.layout.item_msg_tip;
    }

    // 子类绑定各条消息; 列表条数取自 presenter
    protected abstract void bindMessageItem(ItemViewHolder holder, int position);

    public abstract int getMessageCount();

    @Override
    public int getItemCount() {
        return getMessageCount();
    }

    @Override
    protected void onBindData(ItemViewHolder holder, int position) {
        // Binding is fully delegated; the base adds nothing before or after.
        bindMessageItem(holder, position);
    }

    // ChatWidget / SystemChatWidget 的刷新调用
    public void refreshChatPartner() {
    }

    public void stopAudioPlayer() {
    }

    public void reloadData() {
        // reloadData and stopPlaying only forward to the overridable hooks, which do nothing in
        // this class.
        refreshChatPartner();
    }

    public void updateAll() {
        notifyDataSetChanged();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void updateRange(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    public void stopPlaying() {
        stopAudioPlayer();
    }

    // 条目类型即布局 id
    @Override
    protected int getLayoutId(int viewType) {
        return viewType;
    }

    // 该位置条目的布局 (ChatMsgAdapter 绑定时按位置取)
    @Override
    protected int getItemLayoutId(int position) {
        // Goes through getItemViewType, so it also posts the exchange events for those positions.
        return getItemViewType(position);
    }
}
