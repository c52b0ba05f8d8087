/*
 * Carries the state of a one-to-one audio or video call dialog. Server fields such as channel
 * number, join token, call action, sender and receiver, per-minute price and background media sit
 * next to client-side flags for camera, microphone, speaker and which party plays locally, all
 * read and written through plain getters and setters. Derived queries turn string fields into
 * booleans by comparing action, mode, type, fr and dialog_mode with fixed literals through
 * TextUtils.equals, so a null or unexpected value answers false. getShowUser and isBelongToMe
 * compare party ids with the user held by the BaseRuntimeData singleton, so that user must be
 * loaded before they are called.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.form.VideoForm;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class AgoraDialog extends BaseProtocol {
    private String id;//聊天室ID
    private boolean manual_close_dialog;//弹窗是否手动关闭
    private String status;
    private String channel_no;//频道号的唯一标识
    private String token;// 加入频道的token
    /**
     * Compared against the literals call, accept, close, cancel, timeout and reject by the is*
     * helpers and by getUser. The helpers put the literal first, so a null action makes each of
     * them false.
     */
    private String action;//通话动作 accept/call/close/cancel/timeout/reject
    private String fr_color;//邀约时的不同颜色
    /**
     * isList matches list and isFull matches full. Null or any other value makes both false, so
     * callers cannot assume one of the two holds.
     */
    private String mode;//全屏模式 full/侧窗模式 list
    /**
     * Kept as an int next to per_minute_price_text; the class never derives the text from the
     * number.
     */
    private int per_minute_price;//每分钟通话价格
    private String per_minute_price_text;//每分钟通话价格文案
    private User receiver;//接收用户
    private User sender;//发送用户
    private String receiver_num;//接收用户数量
    private boolean isMuteVideo;//是否禁用摄像头
    private boolean isRemoteMuteVideo;//对方是否禁用摄像头
    private boolean isMuteAudio;//是否禁用麦克风
    private boolean isRemoteMuteAudio;//对方是否禁用麦克风
    private boolean isSpeakerOpen= false;//是否打开扬声器
    /**
     * Starts true, unlike the other local view and mute flags, which start false.
     */
    private boolean localIsMe =true;//本地播放远端和本地
    private boolean isReverseCall = false;//是否是反向拨打
    private String title;//标题
    private String body;//聊天内容
    /**
     * The getter returns this stored list itself, so changes made through it change this object;
     * it is null until set.
     */
    private List<RedirectUrl> guide_lists;//引导列表
    private String dialog_screenshot_url;//视频截图地址
    private List<String> flying_tips;//弹幕
    private String system_tip;//系统提示文本
    private String remind;
    private boolean remoteYellow=false;
    private String yellowImageUrl;
    private boolean isICall=false;
    private boolean isCloseSmallWindow=false;
    private boolean is_support_guess = false;
    private boolean isNarrowDialog = false;
    private int delay_time;
    /**
     * isSpeedingFast reports true only when this equals fast.
     */
    private String fr;
    /**
     * Typed as the non-static inner class declared at the bottom, so each MatchingInfo is tied to
     * an enclosing AgoraDialog instance.
     */
    private MatchingInfo matching_info;
    /**
     * Read by isDialogReverse; distinct from the isReverseCall flag, which is set through its own
     * setter.
     */
    private String dialog_mode;

    public String getSystem_tip() {
        return system_tip;
    }

    public void setSystem_tip(String system_tip) {
        this.system_tip = system_tip;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getDialog_screenshot_url() {
        return dialog_screenshot_url;
    }

    public void setDialog_screenshot_url(String dialog_screenshot_url) {
        this.dialog_screenshot_url = dialog_screenshot_url;
    }

    public boolean isManual_close_dialog() {
        return manual_close_dialog;
    }

    public void setManual_close_dialog(boolean manual_close_dialog) {
        this.manual_close_dialog = manual_close_dialog;
    }

    public boolean isNarrowDialog() {
        return isNarrowDialog;
    }

    /**
     * Reads close_after_tip, which is declared further down with the close-guide fields; Java
     * resolves fields wherever they appear in the class body.
     */
    public String getClose_after_tip() {
        return close_after_tip;
    }

    public void setClose_after_tip(String close_after_tip) {
        this.close_after_tip = close_after_tip;
    }

    public void setNarrowDialog(boolean narrowDialog) {
        isNarrowDialog = narrowDialog;
    }

    /**
     * Second field block. Together with tip and vague_image_url further down, fields are spread
     * through the class, so check the whole body before adding one with the same name.
     */
    private String backend_mode;//后台模式
    private String client_url;//点击用户头像时需要跳转的地址
    private String bg_type;//背景类型
    private String bg_url;//背景地址
    private String bg_video_url;//背景视频地址
    private String confirm;
    /**
     * Any nonzero value, not only 1, makes isOpenVideoVague true; 0, also the value when never
     * set, leaves it false.
     */
    private int dialog_vague_status;//视频模糊状态
    private int timeout;//邀约超时时间
    private String close_guide_content;//关闭前弹窗提示内容
    private boolean close_need_guide;//是否需要关闭前弹窗提示
    private String close_after_tip;//关闭后提示
    /**
     * isAudio matches audio and isVideo matches video; a null type makes both false.
     */
    private String type;//语音 audio/视频video

    public String getBackend_mode() {
        return backend_mode;
    }

    public void setBackend_mode(String backend_mode) {
        this.backend_mode = backend_mode;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    public User getReceiver() {
        return receiver;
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

    public String getBg_type() {
        return bg_type;
    }

    public void setBg_type(String bg_type) {
        this.bg_type = bg_type;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getBg_video_url() {
        return bg_video_url;
    }

    public void setBg_video_url(String bg_video_url) {
        this.bg_video_url = bg_video_url;
    }

    public List<RedirectUrl> getGuide_lists() {
        return guide_lists;
    }

    public void setGuide_lists(List<RedirectUrl> guide_lists) {
        this.guide_lists = guide_lists;
    }

    /**
     * Picks the counterpart by action alone. Action call returns the sender, and every other
     * action, including null, accept or close, returns the receiver field. It does not look at the
     * logged-in user; getShowUser does that.
     */
    public User getUser(){
        if(TextUtils.equals(getAction(),"call")){
            return getSender();
        }
        return receiver;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getReceiver_num() {
        return receiver_num;
    }

    public void setReceiver_num(String receiver_num) {
        this.receiver_num = receiver_num;
    }

    public boolean isAccept(){
        return TextUtils.equals("accept",action);
    }
    public boolean isCall(){
        return TextUtils.equals("call",action);
    }
    public boolean isClose(){
        return TextUtils.equals("close",action);
    }
    public boolean isCancel(){
        return TextUtils.equals("cancel",action);
    }
    public boolean isTimeout(){
        return TextUtils.equals("timeout",action);
    }
    public boolean isReject(){
        return TextUtils.equals("reject",action);
    }

    public boolean isList(){
        return TextUtils.equals(mode,"list");
    }

    public boolean isFull(){
        return TextUtils.equals(mode,"full");
    }

    public boolean isMuteVideo() {
        return isMuteVideo;
    }

    public boolean isRemoteMuteVideo() {
        return isRemoteMuteVideo;
    }

    public boolean isMuteAudio() {
        return isMuteAudio;
    }

    public boolean isRemoteMuteAudio() {
        return isRemoteMuteAudio;
    }

    public void setMuteVideo(boolean muteVideo) {
        isMuteVideo = muteVideo;
    }

    public void setRemoteMuteVideo(boolean remoteMuteVideo) {
        isRemoteMuteVideo = remoteMuteVideo;
    }

    public void setRemoteMuteAudio(boolean remoteMuteAudio) {
        isRemoteMuteAudio = remoteMuteAudio;
    }

    public void setMuteAudio(boolean muteAudio) {
        isMuteAudio = muteAudio;
    }

    public boolean isSpeakerOpen() {
        return isSpeakerOpen;
    }

    public void setSpeakerOpen(boolean speakerOpen) {
        isSpeakerOpen = speakerOpen;
    }

    public boolean isLocalIsMe() {
        return localIsMe;
    }

    public void setLocalIsMe(boolean localIsMe) {
        this.localIsMe = localIsMe;
    }

    public boolean isRemoteYellow() {
        return remoteYellow;
    }

    public void setRemoteYellow(boolean remoteYellow) {
        this.remoteYellow = remoteYellow;
    }

    public String getYellowImageUrl() {
        return yellowImageUrl;
    }

    public void setYellowImageUrl(String yellowImageUrl) {
        this.yellowImageUrl = yellowImageUrl;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 获取聊天用户对象
     * @return
     */
    public User getShowUser(){
        // Requires sender and the runtime user to be non-null, since both ids are read directly.
        // If the logged-in id equals the sender's, the receiver is shown; otherwise the sender is,
        // even when the logged-in user is neither party. Example: self id 7 and sender id 7 gives
        // the receiver; sender id 9 gives the sender.
        int selfUserId = BaseRuntimeData.getInstance().getUser().getId();
        if(sender.getId() == selfUserId){
            return receiver;
        }
        return sender;
    }

    public boolean isCloseSmallWindow() {
        return isCloseSmallWindow;
    }

    public void setCloseSmallWindow(boolean closeSmallWindow) {
        isCloseSmallWindow = closeSmallWindow;
    }

    public boolean isIs_support_guess() {
        return is_support_guess;
    }

    public void setIs_support_guess(boolean is_support_guess) {
        this.is_support_guess = is_support_guess;
    }

    @Override
    public String toString() {
        // Lists only some fields: identity, channel, token, action, color, mode, price, parties,
        // receiver count, camera mute, localIsMe and type. Fields such as title, bg_url or
        // matching_info do not appear, and User values are printed by their own toString.
        return "AgoraDialog{" +
                "id='" + id + '\'' +
                ", manual_close_dialog='" + manual_close_dialog + '\'' +
                ", status='" + status + '\'' +
                ", channel_no='" + channel_no + '\'' +
                ", token='" + token + '\'' +
                ", action='" + action + '\'' +
                ", fr_color='" + fr_color + '\'' +
                ", mode='" + mode + '\'' +
                ", per_minute_price='" + per_minute_price + '\'' +
                ", receiver=" + receiver +
                ", sender=" + sender +
                ", receiver_num='" + receiver_num + '\'' +
                ", isMuteVideo=" + isMuteVideo +
                ", localIsMe=" + localIsMe +
                ", type=" + type +
                '}';
    }

    /**
     * Each party is null-checked before its id is compared, so a missing sender or receiver just
     * skips that side; the runtime user itself is read without a check. Example: logged-in id 5,
     * sender null and receiver id 5 gives true; both parties null gives false.
     */
    public boolean isBelongToMe(){
        User user = BaseRuntimeData.getInstance().getUser();
        if(
                (getSender()!=null&&getSender().getId()==user.getId())
                        ||
                (getReceiver()!=null&&getReceiver().getId()==user.getId())
        ){
            return true;
        }
        return false;
    }

    public boolean isReverseCall() {
        return isReverseCall;
    }

    public void setReverseCall(boolean reverseCall) {
        isReverseCall = reverseCall;
    }

    public boolean isICall() {
        return isICall;
    }

    public void setICall(boolean ICall) {
        isICall = ICall;
    }

    public String getFr_color() {
        return fr_color;
    }

    public void setFr_color(String fr_color) {
        this.fr_color = fr_color;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isClose_need_guide() {
        return close_need_guide;
    }

    public void setClose_need_guide(boolean close_need_guide) {
        this.close_need_guide = close_need_guide;
    }

    public String getClose_guide_content() {
        return close_guide_content;
    }

    public void setClose_guide_content(String close_guide_content) {
        this.close_guide_content = close_guide_content;
    }

    private String tip;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * 是否是语音
     * @return
     */
    public boolean isAudio(){
        return TextUtils.equals(type,"audio");
    }

    public boolean isVideo(){
        return TextUtils.equals(type,"video");
    }

    /**
     * Builds a new VideoForm on every call, passing bg_video_url first and bg_url second, so
     * values set through setBg_video_url or setBg_url show up in the next form.
     */
    public VideoForm getVideoForm(){
        return new VideoForm(getBg_video_url(),getBg_url());
    }

    public int getDialog_vague_status() {
        return dialog_vague_status;
    }

    public void setDialog_vague_status(int dialog_vague_status) {
        this.dialog_vague_status = dialog_vague_status;
    }

    private String vague_image_url;

    public String getVague_image_url() {
        return vague_image_url;
    }

    public void setVague_image_url(String vague_image_url) {
        this.vague_image_url = vague_image_url;
    }

    public boolean isOpenVideoVague(){
        return dialog_vague_status!=0;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public MatchingInfo getMatching_info() {
        return matching_info;
    }

    public void setMatching_info(MatchingInfo matching_info) {
        this.matching_info = matching_info;
    }

    /**
     * 是否是急速队列
     *
     * @return
     */
    public boolean isSpeedingFast() {
        // Compares fr, not fr_color, with fast; a null fr returns false.
        return TextUtils.equals(fr, "fast");
    }

    public int getPer_minute_price() {
        return per_minute_price;
    }

    public void setPer_minute_price(int per_minute_price) {
        this.per_minute_price = per_minute_price;
    }

    public String getPer_minute_price_text() {
        return per_minute_price_text;
    }

    public void setPer_minute_price_text(String per_minute_price_text) {
        this.per_minute_price_text = per_minute_price_text;
    }

    public List<String> getFlying_tips() {
        return flying_tips;
    }

    public void setFlying_tips(List<String> flying_tips) {
        this.flying_tips = flying_tips;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public String getDialog_mode() {
        return dialog_mode;
    }

    public void setDialog_mode(String dialog_mode) {
        this.dialog_mode = dialog_mode;
    }

    public boolean isDialogReverse(){
        // Literal first, so a null dialog_mode returns false.
        return TextUtils.equals("reverse_dialog",dialog_mode);
    }

    /**
     * Non-static inner class holding matching display text and an icon URL. Creating one outside
     * this class needs an AgoraDialog instance, as in dialog.new MatchingInfo().
     */
    public class MatchingInfo{
        private String icon_url;
        private String content;
        private String matching_text;
        public String getIcon_url() {
            return icon_url;
        }
        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }
        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }
        public String getMatching_text() {
            return matching_text;
        }
        public void setMatching_text(String matching_text) {
            this.matching_text = matching_text;
        }
    }
}
