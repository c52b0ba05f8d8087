/*
 * Holds a user-list response with many extras: tabs, a visitor count, guide and popup switches, a
 * countdown for a ring button, a nearby sub-list, a completion result with image and client
 * addresses, and current and lost guard lists, each with a text. Status and error handling come
 * from BaseProtocol, but the recharge value is held in this class's own field and reached through
 * overridden accessors. Every other method reads or writes exactly one field.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.NearByBean;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

public class UserListP extends BaseProtocol {

    /**
     * users, lost_guard_list and current_guard_list all hold User items; the list an item belongs
     * to is the only thing here that marks its role.
     */
    private List<User> users;
    private List<TabMenu> tabs;
    private int visitor_num;
    private boolean can_click;//是否可以点击到个人中心
    private boolean group_tip; //是否弹出标签弹窗引导
    private List<String> avatar_urls;//头像列表
    /**
     * This field has the same name and type as BaseProtocol's private recharge field, and it is
     * the one the overridden accessors below use.
     */
    private Recharge recharge;
    private String content;
    private String nickname;
    /**
     * A second Recharge object, separate from recharge, with its own pair of accessors.
     */
    private Recharge recharge_dialog;//跳转兑换弹窗
    private boolean vip;//当前是否是VIP
    private boolean batch_ring;
    private String audio_svga_url;//音频分享动画链接
    /**
     * A plain int that this class stores without any unit or bound; it stays 0 until it is set.
     */
    private int countdown;//个人首页铃铛按钮消失时间
    private boolean show_ring_button;//是否显示个人首页铃铛按钮
    /**
     * These guide and popup switches start as false, so each one stays off unless the data
     * received sets it.
     */
    private boolean tasks_popup;//是否显示任务引导
    private boolean chat_guide;//是否开启 消息页新手指引
    private boolean details_guide;//是否开启个人主页新手指引
    private boolean fate_guide;//红娘是否开启新手
    private boolean mine_guide;//是否开启 我的页面新手指引
    /**
     * A single NearByBean object rather than a list, even though the field is named sub_list.
     */
    private NearByBean sub_list;//附近的
    /**
     * Starts as false, so an object whose completion flag was never set reads as failed; the two
     * URL fields below stay null until they are set.
     */
    private boolean completed;//true 成功，false失败
    private String complete_image_url;
    private String complete_client_url;
    private List<User> lost_guard_list;
    private List<User> current_guard_list;
    /**
     * These texts go with the two guard lists; nothing here checks that a text is present when its
     * list is, or the other way round.
     */
    private String current_guard_list_text;
    private String lost_guard_list_text;


    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public int getVisitor_num() {
        return visitor_num;
    }

    public void setVisitor_num(int visitor_num) {
        this.visitor_num = visitor_num;
    }

    public boolean isCan_click() {
        return can_click;
    }

    public void setCan_click(boolean can_click) {
        this.can_click = can_click;
    }

    /**
     * Returns this class's recharge field. Because the method is overridden, calls made through a
     * BaseProtocol reference also get this value and never the parent's field.
     */
    @Override
    public Recharge getRecharge() {
        return recharge;
    }

    /**
     * Writes only this class's field, so BaseProtocol's own recharge field is never written
     * through this object.
     */
    @Override
    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    public List<String> getAvatar_urls() {
        return avatar_urls;
    }

    public void setAvatar_urls(List<String> avatar_urls) {
        this.avatar_urls = avatar_urls;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Recharge getRecharge_dialog() {
        return recharge_dialog;
    }

    public void setRecharge_dialog(Recharge recharge_dialog) {
        this.recharge_dialog = recharge_dialog;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getAudio_svga_url() {
        return audio_svga_url;
    }

    public void setAudio_svga_url(String audio_svga_url) {
        this.audio_svga_url = audio_svga_url;
    }

    public boolean isGroup_tip() {
        return group_tip;
    }

    public void setGroup_tip(boolean group_tip) {
        this.group_tip = group_tip;
    }

    public boolean isBatch_ring() {
        return batch_ring;
    }

    public void setBatch_ring(boolean batch_ring) {
        this.batch_ring = batch_ring;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public NearByBean getSub_list() {
        return sub_list;
    }

    public void setSub_list(NearByBean sub_list) {
        this.sub_list = sub_list;
    }

    public boolean isShow_ring_button() {
        return show_ring_button;
    }

    public void setShow_ring_button(boolean show_ring_button) {
        this.show_ring_button = show_ring_button;
    }

    public boolean isTasks_popup() {
        return tasks_popup;
    }

    public void setTasks_popup(boolean tasks_popup) {
        this.tasks_popup = tasks_popup;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getComplete_image_url() {
        return complete_image_url;
    }

    public void setComplete_image_url(String complete_image_url) {
        this.complete_image_url = complete_image_url;
    }

    public String getComplete_client_url() {
        return complete_client_url;
    }

    public void setComplete_client_url(String complete_client_url) {
        this.complete_client_url = complete_client_url;
    }

    public List<User> getLost_guard_list() {
        return lost_guard_list;
    }

    public void setLost_guard_list(List<User> lost_guard_list) {
        this.lost_guard_list = lost_guard_list;
    }

    public List<User> getCurrent_guard_list() {
        return current_guard_list;
    }

    public void setCurrent_guard_list(List<User> current_guard_list) {
        this.current_guard_list = current_guard_list;
    }

    public String getCurrent_guard_list_text() {
        return current_guard_list_text;
    }

    public void setCurrent_guard_list_text(String current_guard_list_text) {
        this.current_guard_list_text = current_guard_list_text;
    }

    public String getLost_guard_list_text() {
        return lost_guard_list_text;
    }

    public void setLost_guard_list_text(String lost_guard_list_text) {
        this.lost_guard_list_text = lost_guard_list_text;
    }

    public boolean isFate_guide() {
        return fate_guide;
    }

    public void setFate_guide(boolean fate_guide) {
        this.fate_guide = fate_guide;
    }

    public boolean isChat_guide() {
        return chat_guide;
    }

    public void setChat_guide(boolean chat_guide) {
        this.chat_guide = chat_guide;
    }

    public boolean isDetails_guide() {
        return details_guide;
    }

    public void setDetails_guide(boolean details_guide) {
        this.details_guide = details_guide;
    }

    public boolean isMine_guide() {
        return mine_guide;
    }

    public void setMine_guide(boolean mine_guide) {
        this.mine_guide = mine_guide;
    }
}
