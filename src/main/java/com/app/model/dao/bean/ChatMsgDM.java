/*
 * Stores chat messages as database rows and interprets each incoming one. process() turns the
 * content_type string into an int type. For action messages (recall, read, agree, update_desc,
 * giveback) it instead edits an earlier stored row found by action_chat_id, and in most of those
 * cases returns false. The lifecycle hooks beforeCreate, afterCreate, beforeUpdate and afterUpdate
 * fill in derived fields and pass the row to ChatListDM so the conversation list is refreshed. Two
 * pieces of static state are shared by all instances: maxCreatedAt tracks the newest created_at
 * seen, and selfSendCache pairs locally created self-sent rows with the later server echo. Content
 * is kept as a JSON string and parsed on demand into typed beans, with the last parsed bean
 * cached.
 */
package com.app.model.dao.bean;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.greendaoadapter.QueryCallback;
import com.app.greendaoadapter.DbOperator;
import com.app.greendaoadapter.BaseDM;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.ContentMention;
import com.app.model.protocol.bean.ExchangeInfo;
import com.app.model.protocol.bean.ExchangeLocationInfo;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.ImageMap;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.TipContent;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserCard;
import com.app.model.protocol.bean.UserDynamic;
import com.app.model.protocol.bean.Video;
import com.app.util.MLog;
import com.app.util.ModelCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class ChatMsgDM extends BaseDM<ChatMsgDM> {
    /**
     * Server id of the message. isFamily() checks it for a leading "f", and afterCreate treats an
     * empty id on a self-sent row as a message still waiting for its echo.
     */
    private String id;
    /**
     * Drives the special branches in process(); it defaults to empty so that TextUtils.equals
     * checks never see null.
     */
    private String action = "";
    /**
     * Mapped to type by process(); getContent_type() fills it back from type when it is empty.
     */
    private String content_type;
    /**
     * JSON text of the message body; setContent() also drops obj_content so a stale parsed bean is
     * not reused.
     */
    private String content;
    private int sender_id;
    /**
     * Local row key; duplicate() copies the stored original's value onto the echo before calling
     * update().
     */
    private Long localId;
    /**
     * Matched against selfSendCache keys, which afterCreate builds with String.valueOf(localId).
     */
    private String message_id;
    /**
     * Id of the earlier message that an action message (recall, agree, giveback, update_desc)
     * targets, looked up through findById.
     */
    private String action_chat_id;
    private String description;
    /**
     * Conversation key, stored as the negated peer user id or family id, e.g. -42 for a chat with
     * user 42; 0 means getGroupId() has not derived it yet.
     */
    private int groupId;
    private int type;
    /**
     * Last bean parsed from content; getContentObject reuses it only when its simple class name
     * matches the requested class.
     */
    private Object obj_content;
    /**
     * Newest created_at seen. loadCache seeds it from the newest row, and process, afterCreate and
     * beforeUpdate raise it; recall() compares against it.
     */
    public static long maxCreatedAt;
    private int status;
    private long created_at;
    private User sender;
    private User receiver;
    private boolean re_send;
    /**
     * Shared by all instances, so duplicate() on an echo sees entries that afterCreate put on the
     * message that was sent.
     */
    private static Hashtable<String, ChatMsgDM> selfSendCache = null;
    private int read_status;
    private boolean prompts;
    private boolean is_sound;
    public int batchUnReadCount = 0;

    public ChatMsgDM() {
    }

    /**
     * Static queries run through one blank ChatMsgDM instance held in a nested class, so it is
     * created on the first call, under the JVM's class-initialization guarantees.
     */
    public static DbOperator<ChatMsgDM> dbOperator() {
        return DBInstanceHoler.dbOperator;
    }

    private static class DBInstanceHoler {
        private static DbOperator<ChatMsgDM> dbOperator = new ChatMsgDM();
    }

    /**
     * Builds a row from stored columns; content_type stays null here, so getContent_type() later
     * derives it from type.
     */
    public ChatMsgDM(Long localId, String id, String action, String content,
                     int status, int type, long created_at, int groupId, int sender_id, int read_status, String description) {
        this.localId = localId;
        this.id = id;
        this.action = action;
        this.content = content;
        this.status = status;
        this.type = type;
        this.created_at = created_at;
        this.groupId = groupId;
        this.sender_id = sender_id;
        this.read_status = read_status;
        this.description = description;
    }


    /**
     * The family id is negated to form the conversation key, e.g. family 37 gives groupId -37.
     * receiver becomes a synthetic User carrying the family's name, avatar, level info and id, or
     * an empty User when the chat has no family. sender_id stays 0 until beforeCreate or process
     * copies it from sender.
     */
    public ChatMsgDM(Chat mChat) {
        this.id = mChat.getId();
        this.created_at = mChat.getCreated_at();
        this.groupId = -mChat.getFamily_id();
        this.content_type = mChat.getContent_type();
        this.content = mChat.getContent();
        this.action = mChat.getAction();
        this.action_chat_id = mChat.getAction_chat_id();
        User user = new User();
        Family family = mChat.getFamily();
        if (family != null) {
            user.setNickname(family.getName());
            user.setAvatar_url(family.getAvatar_url());
            user.setLive_level_info(family.getLevel_info());
            user.setId(family.getId());
        }
        this.sender = mChat.getSender();
        this.receiver = user;
    }


    /**
     * Compares numerically against UNREAD (2), so READ, PAID and every call or OPERATED status
     * count as read, while the send states (-1 to 1) do not.
     */
    public boolean stateIsRead() {
        return status > ChatStatus.UNREAD;
    }

    /**
     * Runs only when no content_type is set, and stores its result so later calls return it
     * directly. Types not listed, such as the dialog, dynamic or unsupported types, fall through
     * to "text/tip". For example, type 4 gives "audio/normal".
     */
    public String getContent_type() {
        if (TextUtils.isEmpty(this.content_type)) {
            if (type == ChatType.TYPE_TEXT) {
                content_type = "text/normal";
            } else if (type == ChatType.TYPE_TEXT_TIP) {
                content_type = "tip/normal";
            } else if (type == ChatType.TYPE_IMAGE) {
                content_type = "image/normal";
            } else if (type == ChatType.TYPE_AUDIO) {
                content_type = "audio/normal";
            } else if (type == ChatType.TYPE_GIFT_FULL) {
                content_type = "gift/full";
            } else if (type == ChatType.TYPE_GIFT_NORMAL) {
                content_type = "gift/normal";
            } else if (type == ChatType.TYPE_NOTIFY_NORMAL) {
                content_type = "notify/normal";
            } else if (type == ChatType.TYPE_IMAGE_MAP) {
                content_type = "image/map";
            } else if (type == ChatType.TYPE_TEXT_GIFT) {
                content_type = "text/gift";
            } else if (type == ChatType.TYPE_GAME_FINGER) {
                content_type = "game/finger";
            } else if (type == ChatType.TYPE_GAME_DICE) {
                content_type = "game/dice";
            } else if (type == ChatType.TYPE_WEIXIN) {
                content_type = "exchange/weixin";
            } else if (type == ChatType.TYPE_LOCATION) {
                content_type = "exchange/location";
            } else if (type == ChatType.TYPE_LOCATION_MAP) {
                content_type = "map/image";
            } else if (type == ChatType.TYPE_MENTION) {
                content_type = "text/mention";
            } else if (type == ChatType.TYPE_USER_CARD) {
                content_type = "user/card";
            } else if (type == ChatType.TIP_CONTENT) {
                content_type = "tip/content";
            } else {
                content_type = "text/tip";
            }
        }
        return content_type;
    }


    private <T> T getContentObject(Class<T> cls) {
        return getContentObject(this.content, true, cls);
    }

    /**
     * Empty content returns null without touching the cache. A request for a different class
     * reparses the content and replaces obj_content, so only one bean is cached at a time. If
     * parsing throws, the stack trace is printed, null is returned and the previous cached bean is
     * kept.
     */
    private <T> T getContentObject(String content, boolean readCache, Class<T> cls) {
        if (TextUtils.isEmpty(content))
            return null;
        if (readCache && obj_content != null && obj_content.getClass().getSimpleName().equals(cls.getSimpleName())) {
            return (T) this.obj_content;
        }
        T obj = null;
        try {
            obj = JSON.parseObject(content, cls);
            this.obj_content = obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Because the Gift may be the cached bean, sender and receiver are set again on the same
     * object on every call.
     */
    public Gift getGift() {
        Gift gift = getContentObject(Gift.class);
        if (gift != null) {
            gift.setSender(getSender());
            gift.setReceiver(getReceiver());
        }
        return gift;
    }

    public ExchangeLocationInfo getExchangeLocationInfo() {
        return getContentObject(ExchangeLocationInfo.class);
    }

    public ExchangeInfo getExchangeInfo() {
        return getContentObject(ExchangeInfo.class);
    }

    public UserCard getUserCard() {
        return getContentObject(UserCard.class);
    }

    public Audio getAudio() {
        return getContentObject(Audio.class);
    }

    public Video getVideo() {
        return getContentObject(Video.class);
    }

    public Image getImage() {
        return getContentObject(Image.class);
    }

    public Recall getRecall() {
        return getContentObject(Recall.class);
    }

    public UserDynamic getDynamic() {
        return getContentObject(UserDynamic.class);
    }

    public ChatSimpleDialog getSimpleDialog() {
        return getContentObject(ChatSimpleDialog.class);
    }

    public Game getGame() {
        return getContentObject(Game.class);
    }

    /**
     * When content does not parse as Content, the raw content string is returned instead of null.
     */
    public String getTextContent() {
        Content text = getContentObject(Content.class);
        return text == null ? content : text.getContent();
    }

    /**
     * Like getTextContent, this falls back to the raw content when parsing yields nothing.
     */
    public String getTextSubTitle() {
        Content text = getContentObject(Content.class);
        return text == null ? content : text.getSub_title_prefix();
    }

    public Content getText() {
        Content text = getContentObject(Content.class);
        return text == null ? null : text;
    }

    public TipContent getTipContent() {
        return getContentObject(TipContent.class);
    }

    public ImageMap getImageMap() {
        return getContentObject(ImageMap.class);
    }

    /**
     * Resolved lazily through ChatListDM only when sender_id is positive; the result is then kept
     * in the field.
     */
    public User getSender() {
        if (sender == null && sender_id > 0) {
            sender = ChatListDM.getChatUser(sender_id);
        }
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    /**
     * The first non-null lookup is cached in the field. A self-sent message uses groupId as the
     * lookup key; any other message uses sender_id.
     */
    public User getReceiver() {
        if (receiver == null) {
            // 消息发送方与当前用户是同一人 则返回接收方ID信息
            if (sender_id == Integer.valueOf(RuntimeData.getInstance().getUserId())) {
                receiver = ChatListDM.getChatUser(groupId);
            } else {
                receiver = ChatListDM.getChatUser(sender_id);
            }
        }
        return receiver;
    }

    public boolean isMentionText() {
        return type == ChatType.TYPE_MENTION;
    }

    public boolean isUsercard() {
        return type == ChatType.TYPE_USER_CARD;
    }

    public boolean isTipContent() {
        return type == ChatType.TIP_CONTENT;
    }

    public boolean isExchangeLocationMap() {
        return type == ChatType.TYPE_LOCATION_MAP;
    }

    public boolean isExchangeWechat() {
        return type == ChatType.TYPE_WEIXIN;
    }

    public boolean isExchangeLocation() {
        return type == ChatType.TYPE_LOCATION;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isGift() {
        return type == ChatType.TYPE_GIFT_NORMAL || type == ChatType.TYPE_GIFT_FULL;
    }


    public boolean isImage() {
        return type == ChatType.TYPE_IMAGE;
    }

    /**
     * True only for text messages whose parsed Content has fr equal to one of the two marker
     * values checked below.
     */
    public boolean isCupid() {
        if (isText()) {
            Content content = getText();
            if (content == null) {
                return false;
            }
            if (!TextUtils.isEmpty(content.getFr())) {
                if (TextUtils.equals(content.getFr(), "cupid") || TextUtils.equals(content.getFr(), "free_cupid")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isImageMap() {
        return type == ChatType.TYPE_IMAGE_MAP;
    }

    public boolean isText() {
        return type == ChatType.TYPE_TEXT;
    }

    public boolean isAudio() {
        return type == ChatType.TYPE_AUDIO;
    }

    public boolean isNotify() {
        return type == ChatType.TYPE_NOTIFY_NORMAL;
    }

    public boolean isTip() {
        return type == ChatType.TYPE_TEXT_TIP;
    }

    public boolean isTextGift() {
        return type == ChatType.TYPE_TEXT_GIFT;
    }

    public boolean isGameFinger() {
        return type == ChatType.TYPE_GAME_FINGER;
    }

    public boolean isGameDice() {
        return type == ChatType.TYPE_GAME_DICE;
    }

    public boolean isDynamic() {
        return type == ChatType.TYPE_DYNAMIC_NORMAL;
    }

    public boolean isRead() {
        return TextUtils.equals(action, "read");
    }

    public boolean isOpenVip() {
        return TextUtils.equals(action, "open_vip");
    }

    /**
     * Returns null when DaoManager has no session yet.
     */
    @Override
    public AbstractDao dao() {
        DaoSession daoSession = DaoManager.instance().getDaoSession();
        return daoSession == null ? null : daoSession.getChatMsgDMDao();
    }

    /**
     * Applies only to a self-sent message that has a message_id and a non-empty cache. remove()
     * lets each pending entry match at most once. The echo is added to ModelCache, takes the
     * original's localId and is written with update(), whose result is returned.
     */
    public boolean duplicate() {
        if (!isSelfSend() || selfSendCache == null || selfSendCache.size() == 0 || TextUtils.isEmpty(message_id))
            return false;
        ChatMsgDM msgDM = selfSendCache.remove(message_id);
        if (msgDM == null)
            return false;
        ModelCache.instance().addCache(this);
        localId = msgDM.localId;
        return update();
    }

    /**
     * Order matters. An echo, recall, read or update_desc message stops here with false. agree and
     * giveback only edit their target, and processing then goes on to classify the message itself.
     * A message that reaches the end gets its type, sender_id and groupId set, may raise
     * maxCreatedAt, and returns true.
     */
    public boolean process() {
        if (duplicate()) {
            MLog.i("msgtag", "duplicate=>" + id);
            return false;
        }
        if (recall()) {
            MLog.i("recalltag", "撤回消息");
            return false;
        }
        if (readMessage()) {
            return false;
        }
        updateExchangeStatus();
        if (updateTextDescription()) {
            return false;
        }
        giveback();
        if (TextUtils.equals(content_type, "text/normal")) {
            type = ChatType.TYPE_TEXT;
        } else if (TextUtils.equals(content_type, "tip/normal")) {
            type = ChatType.TYPE_TEXT_TIP;
        } else if (TextUtils.equals(content_type, "image/normal")) {
            type = ChatType.TYPE_IMAGE;
        } else if (TextUtils.equals(content_type, "audio/normal")) {
            type = ChatType.TYPE_AUDIO;
            // 对方发来的语音消息设为未读状态
            if (!isSelfSend()) {
                status = ChatStatus.UNREAD;
            }
        } else if (TextUtils.equals(content_type, "gift/full")) {
            type = ChatType.TYPE_GIFT_FULL;
        } else if (TextUtils.equals(content_type, "gift/normal")) {
            type = ChatType.TYPE_GIFT_NORMAL;
        } else if (TextUtils.equals(content_type, "dialog/video")) {
            // Call messages take their status from action through updateCallState.
            type = ChatType.TYPE_DIALOG_VIDEO;
            updateCallState();
        } else if (TextUtils.equals(content_type, "dialog/audio")) {
            type = ChatType.TYPE_DIALOG_AUDIO;
            updateCallState();
        } else if (TextUtils.equals(content_type, "notify/normal")) {
            type = ChatType.TYPE_NOTIFY_NORMAL;
        } else if (TextUtils.equals(content_type, "image/map")) {
            type = ChatType.TYPE_IMAGE_MAP;
        } else if (TextUtils.equals(content_type, "text/gift")) {
            type = ChatType.TYPE_TEXT_GIFT;
        } else if (TextUtils.equals(content_type, "game/finger")) {
            type = ChatType.TYPE_GAME_FINGER;
        } else if (TextUtils.equals(content_type, "game/dice")) {
            type = ChatType.TYPE_GAME_DICE;
        } else if (TextUtils.equals(content_type, "dynamic/normal")) {
            type = ChatType.TYPE_DYNAMIC_NORMAL;
        } else if (TextUtils.equals(content_type, "exchange/weixin")) {
            type = ChatType.TYPE_WEIXIN;
        } else if (TextUtils.equals(content_type, "exchange/location")) {
            type = ChatType.TYPE_LOCATION;
        } else if (TextUtils.equals(content_type, "map/image")) {
            type = ChatType.TYPE_LOCATION_MAP;
        } else if (TextUtils.equals(content_type, "text/mention")) {
            type = ChatType.TYPE_MENTION;
        } else if (TextUtils.equals(content_type, "user/card")) {
            // 名片消息
            type = ChatType.TYPE_USER_CARD;
        } else if (TextUtils.equals(content_type, "tip/content")) {
            type = ChatType.TIP_CONTENT;
        } else {
            // Any unknown content_type becomes TYPE_UNSUPPORT, and its body is replaced by a
            // Content holding a fixed upgrade notice.
            type = ChatType.TYPE_UNSUPPORT;
            content = JSONObject.toJSONString(new Content("暂不支持此类消息，请升级客户端"));
        }
        if (sender != null) {
            sender_id = sender.getId();
        }
        // Called only for its side effect of filling groupId when it is still 0.
        getGroupId();
        if (created_at > maxCreatedAt) {
            maxCreatedAt = created_at;
        }
        return true;
    }

    /**
     * Any action other than the four listed, including the default empty string, gives
     * CALL_ACCEPT.
     */
    private void updateCallState() {
        if (TextUtils.equals(action, "cancel")) {
            status = ChatStatus.CALL_CANCEL;
        } else if (TextUtils.equals(action, "reject")) {
            status = ChatStatus.CALL_REJECT;
        } else if (TextUtils.equals(action, "call")) {
            status = ChatStatus.CALL;
        } else if (TextUtils.equals(action, "timeout")) {
            status = ChatStatus.CALL_TIMEOUT;
        } else {
            status = ChatStatus.CALL_ACCEPT;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Derived once, then kept. If the current user sent the message, the key is the negated
     * receiver id; otherwise it is the negated sender id. For example, if user 100 receives from
     * user 42, groupId becomes -42.
     */
    public int getGroupId() {
        if (groupId == 0) {
            if (sender != null && sender.getId() == BaseRuntimeData.getInstance().getUser().getId()) {
                groupId = -receiver.getId();
            } else {
                groupId = -sender.getId();
            }
        }
        return groupId;
    }

    /**
     * String form of the negative key, e.g. "-42".
     */
    public String chatListKey() {
        return String.valueOf(getGroupId());
    }

    /**
     * For family chats the receiver holds the family's name and avatar, so it is returned
     * whichever side sent the message.
     */
    public User chatListUser() {
        if (isFamily())
            return receiver;
        //是否是自己发的消息
        return isSelfSend() ? receiver : sender;
    }

    /**
     * Builds the one-line preview shown in the chat list. For calls, the status checks come first,
     * and only an accepted call reaches the simple-dialog check. Family gifts compare the gift's
     * receiver_id with the current user to pick between two texts.
     */
    public String chatListContent() {
        if (isText()) {
            return TextUtils.isEmpty(getTextSubTitle()) ? getTextContent() : getTextSubTitle() + getTextContent();
        } else if (isTip()) {
            return getTextContent();
        } else if (isAudio()) {
            return "[语音]";
        } else if (isImage()) {
            return "[图片]";
        } else if (isDialogVideo() || isDialogAudio()) {
            if (this.status == ChatStatus.CALL_REJECT)
                return "[已拒绝]";
            if (this.status == ChatStatus.CALL_CANCEL)
                return "[已取消]";
            if (this.status == ChatStatus.CALL) {
                return isDialogVideo() ? "[未接视频通话]" : "[未接语音通话]";
            }
            if (this.status == ChatStatus.CALL_TIMEOUT) {
                return "[对方未接听]";
            }
            ChatSimpleDialog simpleDialog = getSimpleDialog();
            if (TextUtils.equals("throw_ball", simpleDialog.getDialog_fr())) {
                return "[抛绣球]";
            } else if (TextUtils.equals("rob_ball", simpleDialog.getDialog_fr())) {
                return "[抢绣球]";
            }
            return isDialogVideo() ? "[视频通话]" : "[语音通话]";
        } else if (isGift()) {
            if (isFamily()) {
                return (getGift().getReceiver_id() == BaseRuntimeData.getInstance().getUser().getId()) ? "[收到对方礼物]"
                        : sender.getNickname() + " 送出了[" + getTextContent() + "]";
            } else {
                return isSelfSend() ? "[赠送礼物]" : "[收到礼物] ";
            }
        } else if (isNotify()) {
            return "";
        } else if (isImageMap()) {
            return "[位置]";
        } else if (isTextGift()) {
            return isSelfSend() ? "[送出搭讪礼物]" : "[对方发来搭讪礼物]";
        } else if (isGameFinger()) {
            return "[猜拳]";
        } else if (isGameDice()) {
            return "[骰子]";
        } else if (isDynamic()) {
            return "[动态]";
        } else if (isExchangeWechat()) {
            return "[交换微信]";
        } else if (isExchangeLocation()) {
            return "[交换位置]";
        } else if (isExchangeLocationMap()) {
            return "[交换位置]";
        } else if (isMentionText()) {
            return getTextContent();
        } else if (isUsercard()) {
            return "[个人资料]";
        } else if (isTipContent()) {
            return getTextContent();
        } else {
            return "暂不支持此类消息，请升级客户端";
        }
    }

    //交换成功
    private void updateExchangeStatus() {
        // On an agree action, the target's ExchangeInfo gets status 1 (the value of
        // ChatStatus.EXCHANGE_AGREE), its content is rewritten and the row is updated. process()
        // then carries on with this message.
        if (!isAgree()) {
            return;
        }
        ChatMsgDM chatMsgDM = findById(this.action_chat_id);
        if (chatMsgDM != null) {
            ExchangeInfo exchangeInfo = chatMsgDM.getExchangeInfo();
            exchangeInfo.setStatus(1);
            chatMsgDM.setContent(JSONObject.toJSONString(exchangeInfo));
            chatMsgDM.update();

        }
    }

    /**
     * Returns true for any update_desc action, even if the target row is not found, so process()
     * always stops for it.
     */
    private boolean updateTextDescription() {
        if (!isUpdateDesc()) {
            return false;
        }
        ChatMsgDM chatMsgDM = findById(this.action_chat_id);
        if (chatMsgDM != null) {
            chatMsgDM.setDescription(this.description);
            chatMsgDM.update();
        }

        return true;
    }

    /**
     * The target becomes a TYPE_TEXT_TIP row whose content is a Recall wrapping this message's
     * text together with the target's old content and type. The method returns true whether or not
     * the target exists.
     */
    private boolean recall() {
        if (!TextUtils.equals(action, "recall")) {
            return false;
        }
        ChatMsgDM chatMsgDM = findById(this.action_chat_id);
        if (chatMsgDM != null) {
            chatMsgDM.setAction("recall");
            chatMsgDM.setContent(JSONObject.toJSONString(new Recall(getTextContent(), chatMsgDM.getContent(), chatMsgDM.getType())));
            chatMsgDM.setType(ChatType.TYPE_TEXT_TIP);

            chatMsgDM.update();
            // When the recalled row was the newest known message, this instance's afterCreate hook
            // runs, which passes it to ChatListDM.updateByMsg.
            if (chatMsgDM.created_at == maxCreatedAt) {
                afterCreate();
            }
        }
        return true;
    }


    /**
     * Marks the target OPERATED and clears its description; afterUpdate then skips the chat-list
     * refresh for that row.
     */
    private void giveback() {
        if (!isGiveback()) {
            return;
        }
        ChatMsgDM chatMsgDM = findById(this.action_chat_id);
        if (chatMsgDM != null) {
            chatMsgDM.setStatus(ChatStatus.OPERATED);
            chatMsgDM.setDescription("");
            chatMsgDM.update();
        }

    }


    /**
     * Returns the first row whose Id column equals chatId, as given by findFirstBy.
     */
    private ChatMsgDM findById(final String chatId) {
        return findFirstBy(new QueryCallback<ChatMsgDM>() {
            @Override
            public void setWhereOrOrder(QueryBuilder<ChatMsgDM> builder) {
                builder.where(ChatMsgDMDao.Properties.Id.eq(chatId));
            }
        });
    }

    // 分批将本会话的未读消息标记为已读
    private boolean readMessage() {
        // Fetches up to 100 rows in this conversation with Read_status 0, sets each to READ (3),
        // saves them and queries again. It ends when a query returns nothing, relying on saved
        // rows dropping out of the filter. Any exception ends the loop silently, and true is still
        // returned.
        if (!TextUtils.equals(action, "read")) {
            return false;
        }
        try {
            List<ChatMsgDM> msgs;
            do {
                msgs = dbOperator().findAll(new QueryCallback() {
                    @Override
                    public void setWhereOrOrder(QueryBuilder builder) {
                        builder.where(ChatMsgDMDao.Properties.GroupId.eq(ChatMsgDM.this.getGroupId()), ChatMsgDMDao.Properties.Read_status.eq(0));
                        builder.limit(100);
                    }
                });
                if (msgs == null || msgs.size() == 0) {
                    return true;
                }

                for (ChatMsgDM msg : msgs) {
                    msg.setRead_status(ChatStatus.READ);
                }
                update(msgs);
            } while (true);

        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 是否是撤回消息
     */
    public boolean isRecall() {
        return TextUtils.equals(action, "recall");
    }

    /**
     * 是否是看消息
     */
    public boolean isSee() {
        return TextUtils.equals(action, "see");
    }

    public boolean isRing() {
        return TextUtils.equals(action, "ring");
    }

    public boolean isGiveback() {
        return TextUtils.equals(action, "giveback");
    }

    /**
     * 是否是同意某个系统消息
     */
    public boolean isAgree() {
        return TextUtils.equals(action, "agree");
    }

    /**
     * 更新描述消息
     */
    public boolean isUpdateDesc() {
        return TextUtils.equals(action, "update_desc");
    }


    public boolean isRe_send() {
        return re_send;
    }

    public void setRe_send(boolean re_send) {
        this.re_send = re_send;
    }

    /**
     * Returns false when no user id is set or the id is not numeric.
     */
    public boolean isSelfSend() {
        String userId = RuntimeData.getInstance().getUserId();
        if (TextUtils.isEmpty(userId))
            return false;
        try {
            return sender_id == Integer.valueOf(userId);
        } catch (Exception ignore) {
            return false;
        }
    }

    @Override
    public boolean afterCreate(List<ChatMsgDM> models) {
        return ChatListDM.updateByMsgs(models);
    }

    @Override
    public boolean beforeCreate() {
        getReceiver();
        getSender();
        getContent_type();
        if (this.sender != null && sender_id == 0) {
            this.sender_id = this.sender.getId();
        }
        return super.beforeCreate();
    }

    @Override
    public boolean afterCreate() {
        // A self-sent row with no server id yet is cached under its localId, which is assigned by
        // the time this hook runs.
        if (TextUtils.isEmpty(this.id) && isSelfSend()) {
            MLog.i("msgtag", "我自己发送的消息:" + this.id);
            if (selfSendCache == null) {
                selfSendCache = new Hashtable<>();
            }
            MLog.i("msgtag", "消息的自增长localId:" + localId);
            selfSendCache.put(String.valueOf(this.localId), this);
        }
        MLog.i("msgtag", "本地消息最大maxCreatedAt:" + maxCreatedAt);
        if (created_at > maxCreatedAt) {
            maxCreatedAt = created_at;
        }
        // Every created row, cached or not, raises maxCreatedAt if newer and refreshes the
        // conversation list.
        return ChatListDM.updateByMsg(this, false);
    }

    @Override
    public boolean afterUpdate() {
        // OPERATED rows, as written by giveback(), skip the list refresh.
        if (status == ChatStatus.OPERATED) {
            return true;
        }
        return ChatListDM.updateByMsg(this, false);
    }

    @Override
    public boolean beforeUpdate() {
        if (created_at > maxCreatedAt) {
            maxCreatedAt = created_at;
        }
        return super.beforeUpdate();
    }

    /**
     * Clears this class's ModelCache entries and keys the cache on "id" with a size of 500. It
     * then seeds maxCreatedAt from the newest row and registers the ids of the 500 newest rows as
     * keys only, read with raw SQL. The cursor is closed in finally even if reading fails.
     */
    public synchronized static void loadCache() {
        ModelCache.instance().removeAll(ChatMsgDM.class);
        ModelCache.instance().cacheOnField(ChatMsgDM.class, "id", 500, true);
        ChatMsgDM msg = dbOperator().findFirstBy(new QueryCallback() {
            @Override
            public void setWhereOrOrder(QueryBuilder builder) {
                builder.orderDesc(ChatMsgDMDao.Properties.Created_at);
            }
        });
        if (msg != null) {
            maxCreatedAt = msg.created_at;
        }

        ArrayList<String> ids = new ArrayList<String>();
        String sql = "select id from " + dbOperator().dao().getTablename() + " order by created_at desc limit 500";
        Cursor cursor = dbOperator().dataBase().rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        ModelCache.instance().addCacheOnlyKey(ChatMsgDM.class, ids);
    }

    /**
     * Returns a page of 20 messages taken newest-first, skipping offset rows, then reversed to
     * oldest-first for display. For example, offset 20 returns the 21st to 40th newest messages in
     * ascending time.
     */
    public static List<ChatMsgDM> getGroupMessages(final int groupId, final int offset) {
        List<ChatMsgDM> ret = dbOperator().findBy(new QueryCallback() {
            @Override
            public void setWhereOrOrder(QueryBuilder builder) {
                builder.where(ChatMsgDMDao.Properties.GroupId.eq(groupId));
                builder.orderDesc(ChatMsgDMDao.Properties.Created_at);
                builder.limit(20);
                if (offset > 0) {
                    builder.offset(offset);
                }
            }
        });
        if (ret.size() > 0) {
            Collections.reverse(ret);
        }
        return ret;
    }

    /**
     * Deletes rows whose created_at is strictly below the given value.
     */
    public static void deleteByUpdatedAt(final long createdAt) {
        dbOperator().deleteBy(new QueryCallback() {
            @Override
            public void setWhereOrOrder(QueryBuilder builder) {
                builder.where(ChatMsgDMDao.Properties.Created_at.lt(createdAt));
            }
        });

    }

    public static void deleteByGroupId(final String groupId) {
        dbOperator().deleteBy(new QueryCallback() {
            @Override
            public void setWhereOrOrder(QueryBuilder builder) {
                builder.where(ChatMsgDMDao.Properties.GroupId.eq(groupId));
            }
        });

    }

    /**
     * Negates the user id to get the conversation key, e.g. user 42 reads group -42.
     */
    public static List<ChatMsgDM> getUserMessages(int userId, int offset) {
        return getGroupMessages(-userId, offset);
    }

    public static List<ChatMsgDM> getAllImageMessagesByUserId(int userId) {

        return getAllImageMessages(-userId);
    }

    /**
     * Returns every image row in the conversation; no order or limit is set here.
     */
    private static List<ChatMsgDM> getAllImageMessages(final int id) {
        return dbOperator().findAll(new QueryCallback() {
            @Override
            public void setWhereOrOrder(QueryBuilder builder) {
                builder.where(ChatMsgDMDao.Properties.GroupId.eq(id), ChatMsgDMDao.Properties.Type.eq(ChatType.TYPE_IMAGE));
            }
        });
    }


    /**
     * Keeps only rows whose groupId is userId or -userId and deletes all others.
     */
    public static void deleteExcept(final int userId) {
        dbOperator().deleteBy(new QueryCallback() {
            @Override
            public void setWhereOrOrder(QueryBuilder builder) {
                builder.where(ChatMsgDMDao.Properties.GroupId.notEq(userId), ChatMsgDMDao.Properties.GroupId.notEq(-userId));
            }
        });
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public boolean isPrompts() {
        return prompts;
    }

    public void setPrompts(boolean prompts) {
        this.prompts = prompts;
    }

    public boolean isIs_sound() {
        return is_sound;
    }

    public void setIs_sound(boolean is_sound) {
        this.is_sound = is_sound;
    }

    public boolean isDialogAudio() {
        return type == ChatType.TYPE_DIALOG_AUDIO;
    }

    public boolean isDialogVideo() {
        return type == ChatType.TYPE_DIALOG_VIDEO;
    }

    /**
     * True only for an audio or video dialog whose action is still "call".
     */
    public boolean isCall() {
        return (isDialogAudio() || isDialogVideo()) && TextUtils.equals(action, "call");
    }


    /**
     * Reads only ModelCache, which loadCache keys on the id field, and returns null on a miss
     * without querying the database.
     */
    public static ChatMsgDM findFirstById(String groupId) {
        Object obj = ModelCache.instance().get(ChatMsgDM.class, String.valueOf(groupId));
        if (obj != null) {
            return (ChatMsgDM) obj;
        }
        return null;
    }


    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getAction_chat_id() {
        return action_chat_id;
    }

    public void setAction_chat_id(String action_chat_id) {
        this.action_chat_id = action_chat_id;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        obj_content = null;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @see #getGroupId()
     */
    public int getChatUserId() {
        // Turns the negative key back into the positive peer id, e.g. -42 gives 42.
        return Math.abs(getGroupId());
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFamily() {
        // True only when id starts with a lowercase "f".
        return !TextUtils.isEmpty(id) && id.startsWith("f");
    }

    public boolean canRecall() {
        // True within 120000 ms of created_at, so the result is meaningful only when created_at is
        // in milliseconds.
        long now = System.currentTimeMillis();
        return now - created_at < 2 * 60 * 1000;
    }

    public boolean isTextMention() {
        return TextUtils.equals(action, "mention");
    }

    public boolean isAtOwn(int id) {
        // Parses the content as ContentMention and compares each mention id with the decimal text
        // of the given id; returns false when there is no mention list.
        ContentMention contentMenion = getContentObject(ContentMention.class);
        if (contentMenion != null && contentMenion.getMention_ids() != null && contentMenion.getMention_ids().length > 0) {
            for (String mentionId : contentMenion.getMention_ids()) {
                if (TextUtils.equals(mentionId, id + "")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    /**
     * Int codes stored in the type column. They are not contiguous, and -1 marks content that
     * cannot be shown.
     */
    public static class ChatType {
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_TEXT_TIP = 1;
        public static final int TYPE_IMAGE = 2;
        public static final int TYPE_VIDEO = 5;
        public static final int TYPE_AUDIO = 4;
        public static final int TYPE_GIFT_FULL = 7;
        public static final int TYPE_GIFT_NORMAL = 8;
        public static final int TYPE_NOTIFY_NORMAL = 9;
        public static final int TYPE_DIALOG_VIDEO = 10;
        public static final int TYPE_DIALOG_AUDIO = 11;
        public static final int TYPE_IMAGE_MAP = 13;
        public static final int TYPE_TEXT_GIFT = 14;
        public static final int TYPE_GAME_FINGER = 15;
        public static final int TYPE_GAME_DICE = 16;
        public static final int TYPE_DYNAMIC_NORMAL = 17;
        public static final int TYPE_WEIXIN = 18;
        public static final int TYPE_LOCATION = 19;
        public static final int TYPE_LOCATION_MAP = 20;
        public static final int TYPE_MENTION = 21;
        public static final int TYPE_USER_CARD = 22;
        public static final int TIP_CONTENT = 23;
        public static final int TYPE_RECALL = 12;

        //无法展示的消息类型
        public static final int TYPE_UNSUPPORT = -1;


    }

    /**
     * These codes share one status column. stateIsRead depends on their numeric order, and
     * EXCHANGE_AGREE has the same value as SEND_SUCCESS.
     */
    public static class ChatStatus {
        public final static int SEND_FAIL = -1;
        public final static int SEND_DELIVERING = 0;
        public final static int SEND_SUCCESS = 1;
        public final static int UNREAD = 2;
        public static final int READ = 3;
        public final static int PAID = 4;
        public final static int CALL_ACCEPT = 5;
        public final static int CALL_CANCEL = 6;
        public final static int CALL_REJECT = 7;
        public final static int CALL = 8;
        //超时未接听
        public final static int CALL_TIMEOUT = 9;
        public final static int OPERATED = 10;
        public static final int EXCHANGE_AGREE = 1;
    }
}
