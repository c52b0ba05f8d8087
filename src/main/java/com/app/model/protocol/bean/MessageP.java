/*
 * Carries one pushed message in which the string field model says which of the many payload fields
 * is filled in. The is... predicates each compare model against one fixed string. getMessages
 * walks those predicates and hands back the one matching payload field as an Object, so a consumer
 * reads model first to know how to cast the result. getDialog narrows the dialogs list to its
 * first entry. Every other member is a plain getter or setter.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.dao.bean.ChatMsgDM;

import java.util.List;

public class MessageP {

    /**
     * Selects which payload field is meaningful; every is... predicate and getMessages read it,
     * and a value that matches none of their strings makes getMessages return null.
     */
    private String model;
    private String report_url;
    private long now_at;
    /**
     * Serves both the dialog and reverse_dialog models in getMessages, while getDialog reads only
     * its first element.
     */
    private List<AgoraDialog> dialogs;
    private List<Headline> headlines;
    private Popup popup;
    private RedPacket red;
    private RechargeOrder order;
    private SystemNotify system_notify;
    private Operation operation;
    /**
     * Returned for the chat_dialog model, kept apart from chats, which is returned for the chat
     * model, although both hold ChatMsgDM entries.
     */
    private List<ChatMsgDM> chat_dialog;
    private int error_code;
    /**
     * 以下只是json
     */
    private List<ChatMsgDM> chats;
    private List<RoomChat> room_chats;
    private List<Chat> family_chats;
    private List<Chat> group_chats;
    private RoomRank room_rank;
    private InterAction interaction;
    private Gift gift;
    private Room room;
    /**
     * Returned only for the group model; family below has the same type but is returned only for
     * the family model.
     */
    private MemberGroup group;
    //家族发的消息
    private MemberGroup family;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    public long getNow_at() {
        return now_at;
    }

    public void setNow_at(long now_at) {
        this.now_at = now_at;
    }

    public List<ChatMsgDM> getChats() {
        return chats;
    }

    public void setChats(List<ChatMsgDM> chats) {
        this.chats = chats;
    }

    public List<RoomChat> getRoom_chats() {
        return room_chats;
    }

    public void setRoom_chats(List<RoomChat> room_chats) {
        this.room_chats = room_chats;
    }

    public RoomRank getRoom_rank() {
        return room_rank;
    }

    public void setRoom_rank(RoomRank room_rank) {
        this.room_rank = room_rank;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public InterAction getInteraction() {
        return interaction;
    }

    public void setInteraction(InterAction interaction) {
        this.interaction = interaction;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public List<Chat> getGroup_chats() {
        return group_chats;
    }

    public void setGroup_chats(List<Chat> group_chats) {
        this.group_chats = group_chats;
    }

    public MemberGroup getGroup() {
        return group;
    }

    public void setGroup(MemberGroup group) {
        this.group = group;
    }


    /**
     * TextUtils.equals is null-safe, so a null model makes this and every sibling predicate return
     * false instead of throwing.
     */
    public boolean isChat() {
        return TextUtils.equals("chat", model);
    }

    public boolean isChatDialog() {
        return TextUtils.equals("chat_dialog", model);
    }

    public boolean isDialog() {
        return TextUtils.equals("dialog", model);
    }

    public boolean isReverseDialog() {
        return TextUtils.equals("reverse_dialog", model);
    }

    public boolean isInterAction() {
        return TextUtils.equals("interaction", model);
    }

    public boolean isGift() {
        return TextUtils.equals("gift", model);
    }

    public boolean isOrder() {
        return TextUtils.equals("order", model);
    }

    public boolean isRoomChats() {
        return TextUtils.equals("room_chats", model);
    }

    public boolean isRoomRank() {
        return TextUtils.equals("room_rank", model);
    }

    public boolean isRoom() {
        return TextUtils.equals("room", model);
    }

    public boolean isGroupChats() {
        return TextUtils.equals("group_chats", model);
    }

    public boolean isGroup() {
        return TextUtils.equals("group", model);
    }

    public boolean isPopup() {
        return TextUtils.equals("popup", model);
    }

    public boolean isRedPacket() {
        return TextUtils.equals("red", model);
    }

    /**
     * Matches the model string headlines, which getMessages pairs with the headlines list.
     */
    public boolean isRadioHeadLinss() {
        return TextUtils.equals("headlines", model);
    }

    public boolean isSystemNotify() {
        return TextUtils.equals("system_notify", model);
    }

    public boolean isOperation() {
        return TextUtils.equals("operation", model);
    }

    public boolean isFamilyChats() {
        return TextUtils.equals("family_chats", model);
    }

    public boolean isFamily() {
        return TextUtils.equals("family", model);
    }


    /**
     * Returns dialogs.get(0) when the list has at least one entry and null when it is null or
     * empty; for example, a list of three dialogs yields only the first. It does not look at
     * model, so it can return a dialog even when model names another payload.
     */
    public AgoraDialog getDialog() {
        if (dialogs != null && dialogs.size() > 0) {
            return dialogs.get(0);
        }
        return null;
    }

    public List<AgoraDialog> getDialogs() {
        return dialogs;
    }

    public void setDialogs(List<AgoraDialog> dialogs) {
        this.dialogs = dialogs;
    }

    public Popup getPopup() {
        return popup;
    }

    public void setPopup(Popup popup) {
        this.popup = popup;
    }

    public RedPacket getRed() {
        return red;
    }

    public void setRed(RedPacket red) {
        this.red = red;
    }

    public RechargeOrder getOrder() {
        return order;
    }

    public void setOrder(RechargeOrder order) {
        this.order = order;
    }

    public SystemNotify getSystem_notify() {
        return system_notify;
    }

    public void setSystem_notify(SystemNotify system_notify) {
        this.system_notify = system_notify;
    }

    public List<Chat> getFamily_chats() {
        return family_chats;
    }

    public void setFamily_chats(List<Chat> family_chats) {
        this.family_chats = family_chats;
    }

    public MemberGroup getFamily() {
        return family;
    }

    public void setFamily(MemberGroup family) {
        this.family = family;
    }

    /**
     * Each predicate compares model with a distinct string, so at most one branch can match and
     * reordering the branches does not change the result. The caller must cast according to model:
     * for example, model room_chats yields the List<RoomChat> and model room yields a Room. The
     * result is null for an unknown or null model, and also when the matching field was never set.
     */
    public Object getMessages() {
        if (isChat()) {
            return chats;
        } else if (isRoomChats()) {
            return room_chats;
        } else if (isRoomRank()) {
            return room_rank;
        } else if (isRoom()) {
            return room;
        } else if (isInterAction()) {
            return interaction;
        } else if (isGift()) {
            return gift;
        } else if (isDialog() || isReverseDialog()) {
            return dialogs;
        } else if (isGroupChats()) {
            return group_chats;
        } else if (isFamilyChats()) {
            return family_chats;
        } else if (isGroup()) {
            return group;
        } else if (isPopup()) {
            return popup;
        } else if (isRedPacket()) {
            return red;
        } else if (isOrder()) {
            return order;
        } else if (isSystemNotify()) {
            return system_notify;
        } else if (isOperation()) {
            return operation;
        } else if (isFamily()) {
            return family;
        } else if (isChatDialog()) {
            return chat_dialog;
        } else if (isRadioHeadLinss()) {
            return headlines;
        }
        return null;
    }


    public List<ChatMsgDM> getChat_dialog() {
        return chat_dialog;
    }

    public void setChat_dialog(List<ChatMsgDM> chat_dialog) {
        this.chat_dialog = chat_dialog;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public List<Headline> getHeadlines() {
        return headlines;
    }

    public void setHeadlines(List<Headline> headlines) {
        this.headlines = headlines;
    }
}
