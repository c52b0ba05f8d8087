/*
 * Carries one interaction event on top of BaseProtocol: an action string naming the event, generic
 * fields such as title, content, users and click_url, and several optional popup payloads. Each
 * is* predicate tests action against one literal with the null-safe TextUtils.equals. A null
 * action makes all of them false, and because the literals are all distinct, at most one is true
 * for a given action. The payload fields are independent of action, and nothing here checks that
 * the field matching an action is set.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class InterAction extends BaseProtocol {
    /**
     * The only input to every is* predicate below; changing it changes which one, if any, returns
     * true.
     */
    private String action;
    private long created_at;
    private int user_id;
    private int status;
    private int num;
    private String content;
    private String avatar_url;
    private String title;
    private String sub_title;
    private int duration;
    private String click_url;
    /**
     * The list fields users, rewards, avatars and buttons stay null until set, and their getters
     * return the stored list itself, not a copy.
     */
    private List<User> users;
    private String type;
    private boolean guide_follow;
    private String dialog_id;
    private List<Rewards> rewards;
    private List<String> avatars;
    private IntimacyInfo intimacy_info;
    private String nickname;
    private String distance;
    private String chat_id;
    /**
     * dialog_popup, reward_popup and growth_level_popup share the DialogPopup type and line up by
     * name with isDialogPopup, isRewardPopup and isGrowthLevelPopup.
     */
    private DialogPopup dialog_popup;
    private DialogPopup reward_popup;


    /**
     * The guard popup uses GuardInfo rather than DialogPopup and pairs by name with isGuardPopup.
     */
    private GuardInfo guard_popup;//  守护弹窗


    /**
     * Starts as the empty string rather than null, so getReport_url returns empty until a value is
     * set.
     */
    private String report_url = ""; // 去举报的url

    /**
     * Pairs by name with isRedPacket.
     */
    private RedBaoInfo red_packet;//  红包

    private DialogPopup growth_level_popup;//成长等级提升弹窗

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDuration() {
        return duration;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public boolean isInputtStatus() {
        return TextUtils.equals("input_status", action);
    }
    public boolean isVisitor() {
        return TextUtils.equals("visitor", action);
    }
    /**
     * isDailyBonus and isVipDailyBonus match different exact strings, so the vip action never also
     * counts as daily_bonus.
     */
    public boolean isDailyBonus() {
        return TextUtils.equals("daily_bonus", action);
    }
    public boolean isVipDailyBonus() {
        return TextUtils.equals("daily_bonus_vip_bonus", action);
    }
    /**
     * Matches action dialog_match; the literal does not mirror the method name.
     */
    public boolean isAudioSpeed() {
        return TextUtils.equals("dialog_match", action);
    }
    public boolean isNewUserReward() {
        return TextUtils.equals("new_user_reward", action);
    }

    public boolean isChatMatch() {
        return TextUtils.equals("chat_match", action);
    }

    /**
     * isGroupNight matches chat_group and isGroupChat matches list_group, so these method names do
     * not mirror their literals either.
     */
    public boolean isGroupNight() {
        return TextUtils.equals("chat_group", action);
    }

    public boolean isGroupChat() {
        return TextUtils.equals("list_group", action);
    }

    public boolean isExchangeWx() {
        return TextUtils.equals("exchange_wx", action);
    }

    public boolean isIntimacy() {
        return TextUtils.equals("intimacy", action);
    }

    public boolean isFeedNotice() {
        return TextUtils.equals("feed_notice", action);
    }

    public boolean isTodayFate() {
        return TextUtils.equals("today_fate", action);
    }


    /**
     * Matches rob_throw_ball, which is spelled differently from the method name.
     */
    public boolean isRabThrowBall() {
        return TextUtils.equals("rob_throw_ball", action);
    }

    public boolean isCloseThrowBall() {
        return TextUtils.equals("close_throw_ball", action);
    }


    public boolean isBlockLogin() {
        return TextUtils.equals("block_login", action);
    }
    public boolean isRemoveGuide() {
        return TextUtils.equals("remove_guide", action);
    }
    /**
     * Matches tip_popup, so any tip popup action reads as a certification here.
     */
    public boolean isCertification() {
        return TextUtils.equals("tip_popup", action);
    }
    public boolean isTask() {
        return TextUtils.equals("tasks", action);
    }

    public boolean isDialogPopup() {
        return TextUtils.equals("dialog_popup", action);
    }

    public boolean isRewardPopup() {
        return TextUtils.equals("reward_popup", action);
    }

    public boolean isGrowthLevelPopup() {
        return TextUtils.equals("growth_level_popup", action);
    }

    public boolean isRedPacket() {
        return TextUtils.equals("red_packet", action);
    }

    public boolean isGuardPopup() {
        return TextUtils.equals("guard_popup", action);
    }

    public boolean isRechangePopup() {
        return TextUtils.equals("recharge_popup", action);
    }

    public boolean isFreePopup() {
        return TextUtils.equals("free_popup", action);
    }

    public boolean isLevelPopup() {
        return TextUtils.equals("level_popup", action);
    }

    public boolean isCommonPopup() {
        return TextUtils.equals("common_popup", action);
    }
    public boolean isAgain() {
        return TextUtils.equals("once_and_again_popup", action);
    }


    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public void setGuide_follow(boolean guide_follow) {
        this.guide_follow = guide_follow;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public List<Rewards> getRewards() {
        return rewards;
    }

    public void setRewards(List<Rewards> rewards) {
        this.rewards = rewards;
    }

    public List<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public DialogPopup getDialog_popup() {
        return dialog_popup;
    }

    public void setDialog_popup(DialogPopup dialog_popup) {
        this.dialog_popup = dialog_popup;
    }

    public DialogPopup getReward_popup() {
        return reward_popup;
    }

    public void setReward_popup(DialogPopup reward_popup) {
        this.reward_popup = reward_popup;
    }

    public DialogPopup getGrowth_level_popup() {
        return growth_level_popup;
    }

    public void setGrowth_level_popup(DialogPopup growth_level_popup) {
        this.growth_level_popup = growth_level_popup;
    }

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    public RedBaoInfo getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(RedBaoInfo red_packet) {
        this.red_packet = red_packet;
    }

    public GuardInfo getGuard_popup() {
        return guard_popup;
    }

    public void setGuard_popup(GuardInfo guard_popup) {
        this.guard_popup = guard_popup;
    }

    /**
     * Declared below the accessors, but field order has no effect; like buttons, it stays null
     * until set.
     */
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    private List<Button> buttons;

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    /**
     * Lists only a subset of fields: rewards, avatars, nickname, distance, chat_id, report_url,
     * red_packet, user, buttons and the popup payloads are left out, so logs built from it never
     * show them. Strings are quoted, while users and intimacy_info go through string concatenation
     * and print null when unset.
     */
    @Override
    public String toString() {
        return "InterAction{" +
                "action='" + action + '\'' +
                ", created_at=" + created_at +
                ", user_id=" + user_id +
                ", status=" + status +
                ", num=" + num +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", duration=" + duration +
                ", avatar_url='" + avatar_url + '\'' +
                ", click_url='" + click_url + '\'' +
                ", users=" + users +
                ", type='" + type + '\'' +
                ", guide_follow=" + guide_follow +
                ", dialog_id='" + dialog_id + '\'' +
                ", intimacy_info=" + intimacy_info +
                '}';
    }
}
