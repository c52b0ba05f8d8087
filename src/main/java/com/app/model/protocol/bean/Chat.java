/*
 * Represents one chat message: identity, timestamp, sender and receiver, state flags and a content
 * string whose JSON shape depends on content_type or action. The is* helpers classify the message
 * by exact comparison of content_type (text/normal, image/normal, game/dice and similar) or action
 * (recall, top, mention, open_vip and others) with fixed literals. The get* parsers turn content
 * into a typed bean with fastjson, returning null when content is null or empty. isSelfSend and
 * isAtOwn relate the message to the current user, canRecall applies a two-minute window to
 * created_at, and getRecallJson builds a JSON text with a fixed recall notice and the old content.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

public class Chat extends BaseProtocol{
    private String id;
    /**
     * canRecall subtracts this from System.currentTimeMillis, so it is treated there as epoch
     * milliseconds.
     */
    private long created_at;
    private String content_type;
    private String description;
    /**
     * Raw JSON text. It is parsed again on each get* call, so every call yields a new object and
     * nothing is cached.
     */
    private String content;
    private String action;
    private int diamond;
    private String size; //语音时长
    private User sender;
    private User receiver;
    private boolean unlock;
    private int status;// 发送状态
    /**
     * Numeric pin value, separate from isTop, which looks at action instead.
     */
    private int top=0;//置顶
    private boolean noble;//是否贵族
    private String noble_text;//贵族等级显示
    private String noble_icon_url;//贵族等级显示
    private int group_id;//公聊ID
    private int is_payment;// 是否扣款
    private boolean is_guide;//是否是引导聊天消息
    /**
     * Kept as a string here; isAtOwn does not read it but uses the mention_ids array inside
     * content.
     */
    private String mention_ids;//@的id
    private String client_seq;//客户端本地消息序号
    private long top_expired_at;//置顶到期时间
    private int family_id;//家族id
    private Family family;//家族信息
    private String action_chat_id;

    public String getAction_chat_id() {
        return action_chat_id;
    }

    public void setAction_chat_id(String action_chat_id) {
        this.action_chat_id = action_chat_id;
    }

    /**
     * Requires sender to be set. The runtime user id goes through Integer.valueOf before the ==
     * comparison with the sender's id.
     */
    public boolean isSelfSend() {
        return getSender().getId()==Integer.valueOf(RuntimeData.getInstance().getUserId());
    }

    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getNoble_text() {
        return noble_text;
    }

    public void setNoble_text(String noble_text) {
        this.noble_text = noble_text;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    /**
     * Each content_type helper is an exact match, so a type with another suffix, for example
     * text/other, is none of these.
     */
    public boolean isTip(){
        return TextUtils.equals(content_type,"tip/normal");
    }
    public boolean isText(){
        return TextUtils.equals(content_type,"text/normal");
    }
    public boolean isAudio(){
        return TextUtils.equals(content_type,"audio/normal");
    }
    public boolean isImage(){
        return TextUtils.equals(content_type,"image/normal");
    }
    public boolean isGameFinger(){
        return TextUtils.equals(content_type,"game/finger");
    }
    public boolean isRedBao(){
        return TextUtils.equals(content_type,"red/normal");
    }
    public boolean isGameDice(){
        return TextUtils.equals(content_type,"game/dice");
    }
    public boolean isGift(){return TextUtils.equals(content_type,"gift/normal");}
    /**
     * Unlike the helpers above, this checks action rather than content_type, so a text/normal
     * message can also be a mention.
     */
    public boolean isTextMention(){
        return TextUtils.equals(action,"mention");
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getContent_type() {
        return content_type;
    }
    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }
    public String getContent() {
        return content;
    }
    /**
     * Null or empty content returns null without calling the parser; otherwise a new Content is
     * parsed from the text.
     */
    public Content getContentObject() {
        if(TextUtils.isEmpty(content)){
            return null;
        }
        return JSON.parseObject(content,Content.class);
    }

    public ContentMention getContentMention() {
        if(TextUtils.isEmpty(content)){
            return null;
        }
        return JSON.parseObject(content,ContentMention.class);
    }
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * After parsing, copies this message's sender onto the gift. Content must parse to an object,
     * since setSender is called on the result.
     */
    public Gift getGift(){
        if(TextUtils.isEmpty(content)){
            return null;
        }
        Gift gift = JSON.parseObject(content,Gift.class);
        gift.setSender(getSender());
        return gift;
    }

    public UserOnline getUserOnline(){
        if(TextUtils.isEmpty(content)){
            return null;
        }
        return JSON.parseObject(content,UserOnline.class);
    }

    public Audio getAudio(){
        if(TextUtils.isEmpty(content)){
            return null;
        }
        return JSON.parseObject(content,Audio.class);
    }
    public Image getImage(){
        if(TextUtils.isEmpty(content)){
            return null;
        }
        return JSON.parseObject(content,Image.class);
    }
    public Video getVideo(){
        if(TextUtils.isEmpty(content)){
            return null;
        }
        return JSON.parseObject(content,Video.class);
    }

    public Game getGame(){
        if(TextUtils.isEmpty(content)){
            return null;
        }
        return JSON.parseObject(content,Game.class);
    }

    public RedBao getRedBao(){
        if(TextUtils.isEmpty(content)){
            return null;
        }
        return JSON.parseObject(content,RedBao.class);
    }
    public long getCreated_at() {
        return created_at;
    }
    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public String getClient_seq() {
        return client_seq;
    }

    public void setClient_seq(String client_seq) {
        this.client_seq = client_seq;
    }

    public String getSize() {
        return size;
    }
    public void setSize(String size) {
        this.size = size;
    }
    public String getAction() {
        return action;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public int getDiamond() {
        return diamond;
    }
    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }
    public boolean isOpenVip()
    {
        return TextUtils.equals(action,"open_vip");
    }
    public boolean isRecall(){
        return TextUtils.equals(action,"recall");
    }

    public boolean isTopPast(){
        return TextUtils.equals(action,"remove_top");
    }

    public boolean isRoomNotify(){return TextUtils.equals(action,"room_notify");}
    /**
     * Returns the same unlock flag as isUnlock.
     */
    public boolean isIs_lock(){
        return unlock;

    }
    public boolean isUnlock() {
        return unlock;
    }
    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }
    /**
     * The window is 1000*60*2 = 120000 ms, and the test is strict. Example: a message created
     * 90000 ms ago can be recalled, one created exactly 120000 ms ago cannot. A created_at later
     * than the current time gives a negative difference and also returns true.
     */
    public boolean canRecall(){
        return (System.currentTimeMillis()-created_at)<1000*60*2;
    }
    public boolean isTop() {
        return TextUtils.equals(action,"top");
    }
    public Recall getRecall(){
        return JSON.parseObject(content,Recall.class);
    }


    public int getIs_payment() {
        return is_payment;
    }

    public void setIs_payment(int is_payment) {
        this.is_payment = is_payment;
    }

    public boolean isIs_guide() {
        return is_guide;
    }

    public void setIs_guide(boolean is_guide) {
        this.is_guide = is_guide;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public long getTop_expired_at() {
        return top_expired_at;
    }

    public void setTop_expired_at(long top_expired_at) {
        this.top_expired_at = top_expired_at;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getMention_ids() {
        return mention_ids;
    }

    public void setMention_ids(String mention_ids) {
        this.mention_ids = mention_ids;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    /**
     * Reads the ids from the mention_ids array parsed out of content, not from the mention_ids
     * field. It returns false when content is empty or the array is null or empty. Each id is
     * compared as text with ""+userId, so userId 42 matches "42" but not "042".
     */
    public boolean isAtOwn(int userId){
        ContentMention cm = getContentMention();
        if(cm!=null&&cm.getMention_ids()!=null&&cm.getMention_ids().length>0){
            for (String mentionId: cm.getMention_ids()) {
                if (TextUtils.equals(mentionId, "" + userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * String.valueOf turns a null content into the text null, and JSON.toJSONString then quotes
     * and escapes it, so old_content is always a valid JSON string. Example: content a"b becomes
     * "a\"b". The content key holds the fixed notice text.
     */
    public String getRecallJson(){
        String text = "{\n" +
                "        \"content\": \"您撤回了一条消息\",\n" +
                "        \"old_content\": "+ JSON.toJSONString(String.valueOf(content))+"\n" +
                "    }";
        return text;
    }


}
