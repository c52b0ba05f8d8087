/*
 * Holds one user's profile, account settings, counters, prices, verification states and display
 * texts in a single serializable bean, with a getter and a setter for nearly every field. A small
 * set of methods derive a value instead of echoing a field. The int flag checks compare a code
 * with 0, 1 or 2, and getLevel chooses the fortune or charm level by sex. getChat_noble_icon_url
 * falls back to the plain noble icon, getDiamond_info creates an empty item on first read, and
 * toRoom copies five identity fields into a new Room. No method needs another called first;
 * setters replace what the derived methods later read.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LastChat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances go through Java serialization as a whole, so every non-null object held in a field
 * must itself be serializable or writing this User fails with NotSerializableException. That
 * covers the lists and their elements as well as the UserItem, Level, Family, UserTag, GuardInfo,
 * IntimacyInfo, UserDynamic and LastChat values. Fields without an initializer start at null, 0 or
 * false, and the flag methods below read those defaults as their off case.
 */
public class User extends BaseProtocol implements Serializable {

    /**
     * isCanRing reads this field with the inverted sense noted here, so the default of 0 makes a
     * freshly built User report that it can ring until a nonzero code is set.
     */
    private int can_ring;// 是否可以语音，0 表示可以
    private int ring_status;//振铃状态
    private boolean guide_ring;//语音引导页去识别接听铃声
    private boolean guide_follow;//关注引导页去识别
    private int anchor_auth;//是否展示视频入口

    private boolean hidden_dialog_icon;//是否出现评论气泡图标
    private String praise_num;//赞的人数
    private String intimacy_num;//差多少亲密度
    private boolean is_like_audio;
    private int audio_like_num;
    /**
     * Only the value 1 makes isShowAudioDian return true; 0, 2 or any other code reads as no dot.
     */
    private int audio_warning;//是否是小红点 1.是
    private int backend_notify_status; //进入后台推送的状态
    private int notify_sound_status; //声音开关
    private int notify_vibration_status; //震动开关
    private int close_chat_matching;//关闭语音邂逅推荐
    private String visitor_num; //最近访客人数
    private String follow_me_num;//关注我的 数量
    private String my_follow_num; //我关注的 数量
    /**
     * Null until setBanners is called; nothing here creates an empty list for it.
     */
    private List<Banner> banners;
    private int hidden_visit; //隐藏访问
    private int hidden_enter; //隐藏进场动画
    private List<UserInfoList> info_list;
    private int chat_assistant;//是否显示跳转到会话列表
    private int diamond;
    private int audio_duration;//语音时长

    /**
     * Unlike diamond_info, this item has no fallback, so getGold_info returns null until
     * setGold_info is given a value.
     */
    private UserItem gold_info;
    private LastChat last_chat;//最后的访客信息

    /**
     * Filled lazily by getDiamond_info when still null, so it can be null inside the object but
     * never as seen through that getter.
     */
    private UserItem diamond_info;//钻石
    private int live_status;//是否正在直播
    private Level live_level_info;//直播的等级信息
    private String income; //收入
    private int user_gift_num;//礼物
    private int gift_total_num;//礼物总数
    /**
     * getStrId and toRoom both read this value; it is 0 until set, so an unset User yields the
     * text "0" and a Room whose user id is 0.
     */
    private int id;
    private boolean noble;
    private String login_mobile;
    private long birthday;
    private String real_person_auth_text;
    private int mobile_auth;//是否绑定手机号
    private List<String> fast_messages;
    //task
    private boolean complete_profile;//是否绑定手机号、绑定微信、完善个人资料
    private String complete_image_url;//任务奖励图片
    private String complete_client_url;//任务点击连接
    private boolean complete_profile_tip;//如果上述条件都满足，则记为true
    private String visit_at_and_from;//最后登陆的 文案
    private int intimacy;//亲密度
    /**
     * isFriends compares this code with 1; 0 and every other value count as not friends.
     */
    private int friend_status;// 1是好友
    private String nickname;
    private boolean is_profile_complete;//是否已完善资料并重新上传头像
    /**
     * Starts at 1, so isMan returns true and getLevel looks at fortune_level_info until setSex
     * changes it. A value of 0 switches getLevel to charm_level_info, and any value other than 0
     * or 1 makes getLevel return -1.
     */
    private int sex = 1;
    private String sex_text;
    private String age;
    private String avatar_url;
    private int avatar_status;//头像状态
    private String avatar_status_text;// 头像审核中 提示文案
    private String avatar_red_title;//头像小红点文案 有值展示
    private String height;
    private String marriage;
    private String occupation;
    private String cover_url;
    private String cover_type;
    private String cover_preview_url;
    private String cover_video_url;// 封面视频的地址
    private String cover_video_image_url;//封面视频的预览图
    private int cover_video_status;//封面视频的状态
    private String cover_video_status_text;

    private String monologue;
    /**
     * Starts as an empty string rather than null, so toRoom hands Room an empty remark by default;
     * calling setRemark(null) removes that guarantee.
     */
    private String remark = "";//备注
    private String province_id;
    private String city_id;
    private String province_name;
    private String city_name;
    private String distance;
    private int audio_price;// 音频邀请的钻石价格
    private String audio_price_text;
    private int video_price;//视频邀请的钻石价格
    private String video_price_text;
    private int chat_price;// 聊天的钻石价格
    private String chat_price_text;// 聊天价格的提示

    /**
     * Read by isPatriarch for 1, isElder for 2 and isManager for either; the default 0 matches
     * none of them.
     */
    private int role;//家族职位身份
    private String role_text;//家族职位文案

    private Family family;//我现在加入的家族信息

    private String id_card_status_text;
    /**
     * isRealAuthPerson is true only when this equals 1.
     */
    private int real_person_status;//实名是否认证
    private String real_person_status_text;
    private int video_auth;//视频认证
    private String video_auth_text;//视频认证 文案
    private int alipay_auth;//支付宝认证
    /**
     * isAuthIdCard compares with the same value 1; this field is separate from id_card_status,
     * which no derived method reads.
     */
    private int idcard_auth;//身份证认证 1是通过
    private boolean anchor; //是否认证为主播
    private List<Album> albums;
    /**
     * Initialized to an empty list, so getHeadlines returns a non-null list on a fresh User; after
     * setHeadlines(null) it returns null like the other list fields.
     */
    private List<Headline> headlines = new ArrayList<>();
    private List<MonologueAudio> audios;
    private List<AppMenu> menus;
    private List<AppMenu> top_menus;//顶部的menus
    private List<AppMenu> setting_menus;//设置里面的menus

    /**
     * Copied into the Room built by toRoom; the explicit false matches the language default.
     */
    private boolean following = false;
    private String vip_url;
    private String vip_text;

    private boolean hidden_card;//个人信息卡片
    private UserTag personal_tags;
    private UserTag sports;
    private UserTag musics;
    private UserTag foods;
    private UserTag movies;
    private UserTag books;
    private UserTag tours;

    private List<Gift> user_gifts;//礼物

    private List<Dynamic> feeds;//动态数据
    private int feeds_num;
    private boolean is_new;

    private boolean blacking; // 黑名单

    private int chat_ask;
    private boolean all_fast_messages_success;

    private List<String> greet;//用户打招呼的引导框 打招呼的 数据

    //社交关系
    private boolean fate_guide;//有缘是否开启了弹窗
    private boolean chat_guide;//聊天是否开启了弹窗
    private boolean details_guide;//详情是否开启了弹窗

    private boolean mine_guide;//引导

    private boolean audio_confirm;
    private boolean video_confirm;
    private int complete_rate;//完成比率
    private String cost;//视频费率
    /**
     * getLevel reads this only when sex is 1 and it is non-null.
     */
    private Level fortune_level_info;
    /**
     * getLevel reads this only when sex is 0 and it is non-null.
     */
    private Level charm_level_info;
    private List<Respond> respond_message;
    private boolean is_operator;//是运营 或者产品
    private boolean is_bind_weixin;//绑定微信
    private String weixin_nickname;
    private boolean show_video_tip;//受邀提示是否要弹窗
    private String info_text;//陪看文案
    private int audio_status;//电话中录音的状态
    private String audio_status_text;//电话录音提示文案

    private String describe;
    private String title_url;//头衔
    private String tag;//标签，如果为null表示没有小红点，不为null则显示小红点

    private String distance_text;
    private String days;

    private String age_text;
    private String albums_red_title;
    private int anonymous_status;
    private String attractive_part;
    private String audio_red_title;
    private String audio_url;
    private int auth_status;
    private String auth_status_text;
    private String begin_guard_text;
    private boolean can_chat;
    private String car;
    private String chat_background_url;
    /**
     * Read through getChat_noble_icon_url, which returns noble_icon_url instead whenever this is
     * null or empty.
     */
    private String chat_noble_icon_url;
    private String chat_notice;
    private String click_url;
    /**
     * isShowCupidEve returns true exactly when this equals 1.
     */
    private int close_cupid_red;
    private int close_receive_ball;
    private String cohabitation;
    private String constellation;
    private String cook;
    private String dating;
    private int day_score;
    private String degree;
    private String description;
    /**
     * isAudioOpen is true only when this equals 1.
     */
    private int dialog_audio_status;
    private boolean dialog_tip;
    /**
     * isVideoOpen is true only when this equals 1.
     */
    private int dialog_video_status;
    private String drink;
    private String education;
    private int fan_num;
    private int following_num;
    private boolean forbidden;
    private long forbidden_expired_at;
    private String friend_num;
    private Level growth_level_info;
    private String guard_days;
    private GuardInfo guard_info;
    private int guard_me_index;
    private int guard_status;
    private String height_text;
    /**
     * isHiddenFraction reports true only for 1, while getHidden_fraction returns the raw code.
     */
    private int hidden_fraction;
    /**
     * isHiddenGift reports true only for 1, while getHidden_gift returns the raw code.
     */
    private int hidden_gift;
    private int hidden_guard;
    private int hidden_location;
    /**
     * isHiddenMyGuard reports true only for 1.
     */
    private int hidden_my_guard;
    private String house;
    private int id_card_status;
    private int intimacy_amount;
    private IntimacyInfo intimacy_info;
    private String invitation_code;
    /**
     * The field name itself carries the is prefix, so its accessors are isOpenGift and setOpenGift
     * rather than being built from the full field name as the other pairs are.
     */
    private boolean isOpenGift;
    private boolean is_bind_mobile;
    private boolean is_blur;
    private String live_level_text;
    private String living;
    private int local_first;
    private String location_description;
    private String location_text;
    private String lost_guard_text;
    private String mobile;
    private int new_feed_notice_num;
    private UserDynamic newest_feed;
    private String next_step;
    private String nickname_color;
    /**
     * Also serves as the fallback value of getChat_noble_icon_url when chat_noble_icon_url is null
     * or empty.
     */
    private String noble_icon_url;
    private int noble_level;
    private int online_status;
    private String online_status_text;
    private String personal_tags_red_title;
    private String physique;
    private String profile_red_title;
    private String progress_bar_content;
    private int rank_value;
    private String rank_value_text;
    private boolean select;
    private String select_tab;
    private boolean show_progress_bar;
    private String smoke;
    /**
     * isSealAccount treats the code 2 as sealed; every other value, including the default 0, is
     * not.
     */
    private int status;
    private String status_text;
    private String sub_noble_icon_url;
    private int surpassed_intimacy;
    private String video_url;
    private boolean vip;
    private long visit_at;
    private String visit_at_text;
    private String visit_num_text;
    private String weight_text;

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }


    public boolean isShow_video_tip() {
        return show_video_tip;
    }

    public void setShow_video_tip(boolean show_video_tip) {
        this.show_video_tip = show_video_tip;
    }

    public String getInfo_text() {
        return info_text;
    }

    public void setInfo_text(String info_text) {
        this.info_text = info_text;
    }

    public int getChat_ask() {
        return chat_ask;
    }

    public void setChat_ask(int chat_ask) {
        this.chat_ask = chat_ask;
    }

    public int getAlipay_auth() {
        return alipay_auth;
    }

    public void setAlipay_auth(int alipay_auth) {
        this.alipay_auth = alipay_auth;
    }

    /**
     * Returns the held list itself, not a copy, so a caller that adds or removes items changes
     * this User; it is null until setFeeds is called.
     */
    public List<Dynamic> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Dynamic> feeds) {
        this.feeds = feeds;
    }

    /**
     * Kept apart from feeds; nothing here updates this count when the feeds list changes, so the
     * two can differ.
     */
    public int getFeeds_num() {
        return feeds_num;
    }

    public void setFeeds_num(int feeds_num) {
        this.feeds_num = feeds_num;
    }

    public int getUser_gift_num() {
        return user_gift_num;
    }

    public void setUser_gift_num(int user_gift_num) {
        this.user_gift_num = user_gift_num;
    }

    public int getGift_total_num() {
        return gift_total_num;
    }

    public void setGift_total_num(int gift_total_num) {
        this.gift_total_num = gift_total_num;
    }

    /**
     * Returns the stored list reference, so edits made by the caller show up in later reads; null
     * until set.
     */
    public List<UserInfoList> getInfo_list() {
        return info_list;
    }

    public void setInfo_list(List<UserInfoList> info_list) {
        this.info_list = info_list;
    }

    public String getVip_url() {
        return vip_url;
    }

    public void setVip_url(String vip_url) {
        this.vip_url = vip_url;
    }

    public String getVip_text() {
        return vip_text;
    }

    public void setVip_text(String vip_text) {
        this.vip_text = vip_text;
    }

    public boolean isHidden_card() {
        return hidden_card;
    }

    public void setHidden_card(boolean hidden_card) {
        this.hidden_card = hidden_card;
    }

    /**
     * Null until set; the returned list is the stored one, so the caller and this User share it.
     */
    public List<AppMenu> getSetting_menus() {
        return setting_menus;
    }

    public void setSetting_menus(List<AppMenu> setting_menus) {
        this.setting_menus = setting_menus;
    }

    public int getRing_status() {
        return ring_status;
    }

    public void setRing_status(int ring_status) {
        this.ring_status = ring_status;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public String getAuth_status_text() {
        return auth_status_text;
    }

    public void setAuth_status_text(String auth_status_text) {
        this.auth_status_text = auth_status_text;
    }

    /**
     * Returns the raw role code; isPatriarch, isElder and isManager interpret it.
     */
    public int getRole() {
        return role;
    }

    /**
     * Changing this also changes the three role checks, e.g. setRole(2) makes isElder and
     * isManager true and isPatriarch false, while setRole(3) makes all three false.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public int getDay_score() {
        return day_score;
    }

    public void setDay_score(int day_score) {
        this.day_score = day_score;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public String getRole_text() {
        return role_text;
    }

    public void setRole_text(String role_text) {
        this.role_text = role_text;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    /**
     * Returns the stored list itself or null; nothing here fills it with defaults.
     */
    public List<String> getFast_messages() {
        return fast_messages;
    }

    public void setFast_messages(List<String> fast_messages) {
        this.fast_messages = fast_messages;
    }


    public String getSub_noble_icon_url() {
        return sub_noble_icon_url;
    }

    public void setSub_noble_icon_url(String sub_noble_icon_url) {
        this.sub_noble_icon_url = sub_noble_icon_url;
    }

    public String getCover_video_url() {
        return cover_video_url;
    }

    public void setCover_video_url(String cover_video_url) {
        this.cover_video_url = cover_video_url;
    }

    public String getCover_video_image_url() {
        return cover_video_image_url;
    }

    public void setCover_video_image_url(String cover_video_image_url) {
        this.cover_video_image_url = cover_video_image_url;
    }

    public int getCover_video_status() {
        return cover_video_status;
    }

    public void setCover_video_status(int cover_video_status) {
        this.cover_video_status = cover_video_status;
    }

    public String getCover_video_status_text() {
        return cover_video_status_text;
    }

    public void setCover_video_status_text(String cover_video_status_text) {
        this.cover_video_status_text = cover_video_status_text;
    }

    public int getRank_value() {
        return rank_value;
    }

    public void setRank_value(int rank_value) {
        this.rank_value = rank_value;
    }

    public String getRank_value_text() {
        return rank_value_text;
    }

    public void setRank_value_text(String rank_value_text) {
        this.rank_value_text = rank_value_text;
    }

    /**
     * Reads only the boolean; it does not look at forbidden_expired_at, so the two must be kept
     * consistent by whoever sets them.
     */
    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    /**
     * Returned exactly as set; no comparison with the current time happens here.
     */
    public long getForbidden_expired_at() {
        return forbidden_expired_at;
    }

    public void setForbidden_expired_at(long forbidden_expired_at) {
        this.forbidden_expired_at = forbidden_expired_at;
    }

    public List<AppMenu> getTop_menus() {
        return top_menus;
    }

    public void setTop_menus(List<AppMenu> top_menus) {
        this.top_menus = top_menus;
    }

    /**
     * visit_at and visit_at_text are independent fields; this class does not format one from the
     * other.
     */
    public long getVisit_at() {
        return visit_at;
    }

    public void setVisit_at(long visit_at) {
        this.visit_at = visit_at;
    }

    public String getVisit_at_text() {
        return visit_at_text;
    }

    public void setVisit_at_text(String visit_at_text) {
        this.visit_at_text = visit_at_text;
    }

    /**
     * Only the code 1 counts; with sex 0 or any other code this returns false, and sex_text is
     * never consulted.
     */
    public boolean isMan() {
        return 1 == sex;
    }

    /**
     * True only for idcard_auth equal to 1; getIdcard_auth returns the raw code.
     */
    public boolean isAuthIdCard() {
        return idcard_auth == 1;
    }

    /**
     * True only for real_person_status equal to 1, e.g. 0 or 2 both give false.
     */
    public boolean isRealAuthPerson() {
        return real_person_status == 1;
    }

    public int getId() {
        return id;
    }

    /**
     * Builds the decimal text of id on each call, e.g. id 1024 gives "1024" and a negative id
     * keeps its minus sign, giving "-5".
     */
    public String getStrId() {
        return String.valueOf(id);
    }

    /**
     * Also changes the result of getStrId and the user id that later toRoom calls copy.
     */
    public void setId(int id) {
        this.id = id;
    }

    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getLogin_mobile() {
        return login_mobile;
    }

    public void setLogin_mobile(String login_mobile) {
        this.login_mobile = login_mobile;
    }

    public String getNickname_color() {
        return nickname_color;
    }

    public void setNickname_color(String nickname_color) {
        this.nickname_color = nickname_color;
    }

    public int getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }

    /**
     * Copied by toRoom; may be null, which toRoom passes on unchanged.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isIs_profile_complete() {
        return is_profile_complete;
    }

    public void setIs_profile_complete(boolean is_profile_complete) {
        this.is_profile_complete = is_profile_complete;
    }

    /**
     * Compares friend_status with 1, e.g. 1 gives true and 2 gives false.
     */
    public boolean isFriends() {
        return friend_status == 1;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Also switches isMan and the level source used by getLevel, e.g. setSex(0) makes isMan false
     * and makes getLevel read charm_level_info.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSex_text() {
        return sex_text;
    }

    public void setSex_text(String sex_text) {
        this.sex_text = sex_text;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Copied by toRoom together with nickname, remark, following and id.
     */
    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    /**
     * Returns the raw code; avatar_status_text holds matching text that is not derived from this
     * value here.
     */
    public int getAvatar_status() {
        return avatar_status;
    }

    public void setAvatar_status(int avatar_status) {
        this.avatar_status = avatar_status;
    }

    public String getAvatar_status_text() {
        return avatar_status_text;
    }

    public void setAvatar_status_text(String avatar_status_text) {
        this.avatar_status_text = avatar_status_text;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getCover_type() {
        return cover_type;
    }

    public void setCover_type(String cover_type) {
        this.cover_type = cover_type;
    }

    public String getCover_preview_url() {
        return cover_preview_url;
    }

    public void setCover_preview_url(String cover_preview_url) {
        this.cover_preview_url = cover_preview_url;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /**
     * Price and price text are separate fields; no formatting from the number to the text happens
     * in this class.
     */
    public int getAudio_price() {
        return audio_price;
    }

    public void setAudio_price(int audio_price) {
        this.audio_price = audio_price;
    }

    public String getAudio_price_text() {
        return audio_price_text;
    }

    public void setAudio_price_text(String audio_price_text) {
        this.audio_price_text = audio_price_text;
    }

    public int getVideo_price() {
        return video_price;
    }

    public void setVideo_price(int video_price) {
        this.video_price = video_price;
    }

    public String getVideo_price_text() {
        return video_price_text;
    }

    public void setVideo_price_text(String video_price_text) {
        this.video_price_text = video_price_text;
    }

    public int getChat_price() {
        return chat_price;
    }

    public void setChat_price(int chat_price) {
        this.chat_price = chat_price;
    }

    public String getChat_price_text() {
        return chat_price_text;
    }

    public void setChat_price_text(String chat_price_text) {
        this.chat_price_text = chat_price_text;
    }

    public String getMy_follow_num() {
        return my_follow_num;
    }

    public void setMy_follow_num(String my_follow_num) {
        this.my_follow_num = my_follow_num;
    }

    public String getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(String follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    public String getVisitor_num() {
        return visitor_num;
    }

    public void setVisitor_num(String visitor_num) {
        this.visitor_num = visitor_num;
    }

    public String getFriend_num() {
        return friend_num;
    }

    public void setFriend_num(String friend_num) {
        this.friend_num = friend_num;
    }

    /**
     * Reads id_card_status, not idcard_auth; isAuthIdCard uses only the latter, so the two codes
     * are not tied together here.
     */
    public int getId_card_status() {
        return id_card_status;
    }

    public void setId_card_status(int id_card_status) {
        this.id_card_status = id_card_status;
    }

    public String getId_card_status_text() {
        return id_card_status_text;
    }

    public void setId_card_status_text(String id_card_status_text) {
        this.id_card_status_text = id_card_status_text;
    }

    /**
     * Returns the raw code that isRealAuthPerson compares with 1.
     */
    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public void setReal_person_status_text(String real_person_status_text) {
        this.real_person_status_text = real_person_status_text;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getVideo_auth() {
        return video_auth;
    }

    public void setVideo_auth(int video_auth) {
        this.video_auth = video_auth;
    }

    public String getVideo_auth_text() {
        return video_auth_text;
    }

    public void setVideo_auth_text(String video_auth_text) {
        this.video_auth_text = video_auth_text;
    }

    public int getAnchor_auth() {
        return anchor_auth;
    }

    public void setAnchor_auth(int anchor_auth) {
        this.anchor_auth = anchor_auth;
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<AppMenu> menus) {
        this.menus = menus;
    }

    /**
     * May return null, since gold_info has no lazy default.
     */
    public UserItem getGold_info() {
        return gold_info;
    }

    public void setGold_info(UserItem gold_info) {
        this.gold_info = gold_info;
    }

    /**
     * On the first call while diamond_info is null, stores a new empty UserItem and returns it, so
     * callers can read it without a null check; later calls return that same instance until
     * setDiamond_info replaces it. Because it changes the field, a User serialized before any call
     * here carries null in diamond_info.
     */
    public UserItem getDiamond_info() {
        if (diamond_info == null) {
            diamond_info = new UserItem();
        }
        return diamond_info;
    }

    /**
     * Passing null is allowed; the next getDiamond_info call then stores and returns a fresh empty
     * UserItem.
     */
    public void setDiamond_info(UserItem diamond_info) {
        this.diamond_info = diamond_info;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /**
     * Returns the empty string on a fresh User, but null if setRemark(null) was called.
     */
    public String getRemark() {
        return remark;
    }

    /**
     * The value given here is what later toRoom calls pass on to Room.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public String getAge_text() {
        return age_text;
    }

    public void setAge_text(String age_text) {
        this.age_text = age_text;
    }

    public String getHeight_text() {
        return height_text;
    }

    public void setHeight_text(String height_text) {
        this.height_text = height_text;
    }

    public String getWeight_text() {
        return weight_text;
    }

    public void setWeight_text(String weight_text) {
        this.weight_text = weight_text;
    }

    public String getPhysique() {
        return physique;
    }

    public void setPhysique(String physique) {
        this.physique = physique;
    }

    public String getAttractive_part() {
        return attractive_part;
    }

    public void setAttractive_part(String attractive_part) {
        this.attractive_part = attractive_part;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getLiving() {
        return living;
    }

    public void setLiving(String living) {
        this.living = living;
    }

    public String getCohabitation() {
        return cohabitation;
    }

    public void setCohabitation(String cohabitation) {
        this.cohabitation = cohabitation;
    }

    public String getDating() {
        return dating;
    }

    public void setDating(String dating) {
        this.dating = dating;
    }

    public String getDrink() {
        return drink;
    }

    public void setDrink(String drink) {
        this.drink = drink;
    }

    public String getSmoke() {
        return smoke;
    }

    public void setSmoke(String smoke) {
        this.smoke = smoke;
    }

    public String getCook() {
        return cook;
    }

    public void setCook(String cook) {
        this.cook = cook;
    }

    public UserTag getPersonal_tags() {
        return personal_tags;
    }

    public void setPersonal_tags(UserTag personal_tags) {
        this.personal_tags = personal_tags;
    }

    public UserTag getSports() {
        return sports;
    }

    public void setSports(UserTag sports) {
        this.sports = sports;
    }

    public UserTag getMusics() {
        return musics;
    }

    public void setMusics(UserTag musics) {
        this.musics = musics;
    }

    public UserTag getFoods() {
        return foods;
    }

    public void setFoods(UserTag foods) {
        this.foods = foods;
    }

    public UserTag getMovies() {
        return movies;
    }

    public void setMovies(UserTag movies) {
        this.movies = movies;
    }

    public UserTag getBooks() {
        return books;
    }

    public void setBooks(UserTag books) {
        this.books = books;
    }

    public UserTag getTours() {
        return tours;
    }

    public void setTours(UserTag tours) {
        this.tours = tours;
    }

    public boolean isBlacking() {
        return blacking;
    }

    public void setBlacking(boolean blacking) {
        this.blacking = blacking;
    }

    /**
     * Inverts the usual sense of a status code: true when can_ring is 0 and false for any nonzero
     * code, e.g. 1 gives false.
     */
    public boolean isCanRing() {
        return can_ring == 0;
    }

    /**
     * Returns the raw code that isCanRing compares with 0.
     */
    public int getCan_ring() {
        return can_ring;
    }

    public void setCan_ring(int can_ring) {
        this.can_ring = can_ring;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public List<Gift> getUser_gifts() {
        return user_gifts;
    }

    public void setUser_gifts(List<Gift> user_gifts) {
        this.user_gifts = user_gifts;
    }

    public boolean isIs_bind_weixin() {
        return is_bind_weixin;
    }

    public void setIs_bind_weixin(boolean is_bind_weixin) {
        this.is_bind_weixin = is_bind_weixin;
    }

    public boolean isIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(boolean is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public String getWeixin_nickname() {
        return weixin_nickname;
    }

    public void setWeixin_nickname(String weixin_nickname) {
        this.weixin_nickname = weixin_nickname;
    }

    public int getHidden_gift() {
        return hidden_gift;
    }

    public void setHidden_gift(int hidden_gift) {
        this.hidden_gift = hidden_gift;
    }

    public int getHidden_fraction() {
        return hidden_fraction;
    }

    public void setHidden_fraction(int hidden_fraction) {
        this.hidden_fraction = hidden_fraction;
    }

    public int getDialog_audio_status() {
        return dialog_audio_status;
    }

    public void setDialog_audio_status(int dialog_audio_status) {
        this.dialog_audio_status = dialog_audio_status;
    }

    public int getDialog_video_status() {
        return dialog_video_status;
    }

    public void setDialog_video_status(int dialog_video_status) {
        this.dialog_video_status = dialog_video_status;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public int getAudio_like_num() {
        return audio_like_num;
    }

    public void setAudio_like_num(int audio_like_num) {
        this.audio_like_num = audio_like_num;
    }

    public boolean isIs_like_audio() {
        return is_like_audio;
    }

    public void setIs_like_audio(boolean is_like_audio) {
        this.is_like_audio = is_like_audio;
    }

    /**
     * True only when hidden_my_guard equals 1; getHidden_my_guard returns the raw code.
     */
    public boolean isHiddenMyGuard() {
        return hidden_my_guard == 1;
    }

    /**
     * True only when close_cupid_red equals 1; getClose_cupid_red returns the raw code.
     */
    public boolean isShowCupidEve() {
        return close_cupid_red == 1;
    }

    /**
     * True only when hidden_gift equals 1.
     */
    public boolean isHiddenGift() {
        return hidden_gift == 1;
    }

    /**
     * True only when hidden_fraction equals 1.
     */
    public boolean isHiddenFraction() {
        return hidden_fraction == 1;
    }

    /**
     * True only when dialog_video_status equals 1, e.g. 0 or 2 give false.
     */
    public boolean isVideoOpen() {
        return dialog_video_status == 1;
    }

    /**
     * True only when dialog_audio_status equals 1.
     */
    public boolean isAudioOpen() {
        return dialog_audio_status == 1;
    }

    /**
     * getLevel uses this only for sex 0; reading it directly works for any sex.
     */
    public Level getCharm_level_info() {
        return charm_level_info;
    }

    public void setCharm_level_info(Level charm_level_info) {
        this.charm_level_info = charm_level_info;
    }

    /**
     * getLevel uses this only for sex 1; reading it directly works for any sex.
     */
    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public void setAudio_status(int audio_status) {
        this.audio_status = audio_status;
    }

    public String getAudio_status_text() {
        return audio_status_text;
    }

    public void setAudio_status_text(String audio_status_text) {
        this.audio_status_text = audio_status_text;
    }

    public String getReal_person_auth_text() {
        return real_person_auth_text;
    }

    public void setReal_person_auth_text(String real_person_auth_text) {
        this.real_person_auth_text = real_person_auth_text;
    }

    public String getLive_level_text() {
        return live_level_text;
    }

    public void setLive_level_text(String live_level_text) {
        this.live_level_text = live_level_text;
    }

    public String getChat_background_url() {
        return chat_background_url;
    }

    public void setChat_background_url(String chat_background_url) {
        this.chat_background_url = chat_background_url;
    }

    public UserDynamic getNewest_feed() {
        return newest_feed;
    }

    public void setNewest_feed(UserDynamic newest_feed) {
        this.newest_feed = newest_feed;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    /**
     * Also changes what getChat_noble_icon_url returns while chat_noble_icon_url is null or empty.
     */
    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public GuardInfo getGuard_info() {
        return guard_info;
    }

    public void setGuard_info(GuardInfo guard_info) {
        this.guard_info = guard_info;
    }

    /**
     * Returns the raw code; unlike hidden_gift, no boolean helper exists for this field.
     */
    public int getHidden_location() {
        return hidden_location;
    }

    public void setHidden_location(int hidden_location) {
        this.hidden_location = hidden_location;
    }

    public int getHidden_guard() {
        return hidden_guard;
    }

    public void setHidden_guard(int hidden_guard) {
        this.hidden_guard = hidden_guard;
    }

    public int getHidden_visit() {
        return hidden_visit;
    }

    public void setHidden_visit(int hidden_visit) {
        this.hidden_visit = hidden_visit;
    }

    public int getHidden_enter() {
        return hidden_enter;
    }

    public void setHidden_enter(int hidden_enter) {
        this.hidden_enter = hidden_enter;
    }

    public int getClose_chat_matching() {
        return close_chat_matching;
    }

    public void setClose_chat_matching(int close_chat_matching) {
        this.close_chat_matching = close_chat_matching;
    }

    public int getGuard_status() {
        return guard_status;
    }

    public void setGuard_status(int guard_status) {
        this.guard_status = guard_status;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public void setAnonymous_status(int anonymous_status) {
        this.anonymous_status = anonymous_status;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getNext_step() {
        return next_step;
    }

    public void setNext_step(String next_step) {
        this.next_step = next_step;
    }

    public boolean isHidden_dialog_icon() {
        return hidden_dialog_icon;
    }

    public void setHidden_dialog_icon(boolean hidden_dialog_icon) {
        this.hidden_dialog_icon = hidden_dialog_icon;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public int getNew_feed_notice_num() {
        return new_feed_notice_num;
    }

    public void setNew_feed_notice_num(int new_feed_notice_num) {
        this.new_feed_notice_num = new_feed_notice_num;
    }

    public String getIntimacy_num() {
        return intimacy_num;
    }

    public void setIntimacy_num(String intimacy_num) {
        this.intimacy_num = intimacy_num;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isGuide_ring() {
        return guide_ring;
    }

    public void setGuide_ring(boolean guide_ring) {
        this.guide_ring = guide_ring;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public void setGuide_follow(boolean guide_follow) {
        this.guide_follow = guide_follow;
    }

    public String getSelect_tab() {
        return select_tab;
    }

    public void setSelect_tab(String select_tab) {
        this.select_tab = select_tab;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    /**
     * Returns the raw code that isSealAccount compares with 2.
     */
    public int getStatus() {
        return status;
    }

    /**
     * setStatus(2) makes isSealAccount true; any other value makes it false.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Uses TextUtils.isEmpty, so both null and "" fall back, e.g. chat icon "" with noble icon
     * "n.png" returns "n.png", while a non-empty chat icon is returned as is. If both are empty,
     * the noble value, possibly null, is returned.
     */
    public String getChat_noble_icon_url() {
        if (TextUtils.isEmpty(chat_noble_icon_url)) {
            return noble_icon_url;
        }
        return chat_noble_icon_url;
    }

    /**
     * Setting null or an empty string makes the getter fall back to noble_icon_url.
     */
    public void setChat_noble_icon_url(String chat_noble_icon_url) {
        this.chat_noble_icon_url = chat_noble_icon_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isIs_operator() {
        return is_operator;
    }

    public void setIs_operator(boolean is_operator) {
        this.is_operator = is_operator;
    }

    /**
     * Compares status with 2, e.g. 2 gives true and 0 or 1 give false.
     */
    public boolean isSealAccount() {
        return status == 2;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getBackend_notify_status() {
        return backend_notify_status;
    }

    public void setBackend_notify_status(int backend_notify_status) {
        this.backend_notify_status = backend_notify_status;
    }

    public int getNotify_sound_status() {
        return notify_sound_status;
    }

    public void setNotify_sound_status(int notify_sound_status) {
        this.notify_sound_status = notify_sound_status;
    }

    public int getNotify_vibration_status() {
        return notify_vibration_status;
    }

    public void setNotify_vibration_status(int notify_vibration_status) {
        this.notify_vibration_status = notify_vibration_status;
    }

    public String getVisit_num_text() {
        return visit_num_text;
    }

    public void setVisit_num_text(String visit_num_text) {
        this.visit_num_text = visit_num_text;
    }

    public boolean isIs_blur() {
        return is_blur;
    }

    public void setIs_blur(boolean is_blur) {
        this.is_blur = is_blur;
    }

    /**
     * Builds a new Room on every call and sets only avatar, nickname, remark, following and id,
     * the id going in as the user id; no other field of this User reaches the Room. Values are
     * taken at call time, e.g. a User with id 7 and the default remark yields a Room with user id
     * 7 and remark "".
     */
    public Room toRoom() {
        Room r = new Room();
        r.setAvatar_url(avatar_url);
        r.setNickname(nickname);
        r.setRemark(remark);
        r.setFollowing(following);
        r.setUser_id(id);
        return r;
    }

    /**
     * True only for role 2.
     */
    public boolean isElder() {
        return role == 2;
    }

    /**
     * True only for role 1.
     */
    public boolean isPatriarch() {
        return role == 1;
    }

    /**
     * True for role 1 or 2, so it holds whenever isPatriarch or isElder holds; for 0 or 3 it is
     * false.
     */
    public boolean isManager() {
        return role == 1 || role == 2;
    }

    public int getHidden_my_guard() {
        return hidden_my_guard;
    }

    public void setHidden_my_guard(int hidden_my_guard) {
        this.hidden_my_guard = hidden_my_guard;
    }

    public int getClose_receive_ball() {
        return close_receive_ball;
    }

    public void setClose_receive_ball(int close_receive_ball) {
        this.close_receive_ball = close_receive_ball;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public int getLocal_first() {
        return local_first;
    }

    public void setLocal_first(int local_first) {
        this.local_first = local_first;
    }

    /**
     * Starts from -1 and replaces it only when the level info matching sex is present. For
     * example, sex 1 with a fortune level of 5 returns 5, sex 0 with no charm level returns -1,
     * and sex 2 always returns -1. The two checks cannot both match, since sex cannot be 0 and 1
     * at once.
     */
    public int getLevel() {
        int level = -1;
        if (sex == 1 && null != fortune_level_info) {
            level = fortune_level_info.getLevel();
        }
        if (sex == 0 && null != charm_level_info) {
            level = charm_level_info.getLevel();
        }
        return level;
    }

    /**
     * Returns the raw code that isAuthIdCard compares with 1.
     */
    public int getIdcard_auth() {
        return idcard_auth;
    }

    public void setIdcard_auth(int idcard_auth) {
        this.idcard_auth = idcard_auth;
    }

    public String getDistance_text() {
        return distance_text;
    }

    public void setDistance_text(String distance_text) {
        this.distance_text = distance_text;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isDialog_tip() {
        return dialog_tip;
    }

    public void setDialog_tip(boolean dialog_tip) {
        this.dialog_tip = dialog_tip;
    }

    /**
     * The plain diamond count is a separate field from diamond_info; nothing here keeps the two in
     * step.
     */
    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getChat_assistant() {
        return chat_assistant;
    }

    public void setChat_assistant(int chat_assistant) {
        this.chat_assistant = chat_assistant;
    }

    /**
     * Returns the field named isOpenGift.
     */
    public boolean isOpenGift() {
        return isOpenGift;
    }

    /**
     * Writes the field named isOpenGift; the parameter name differs from it.
     */
    public void setOpenGift(boolean openGift) {
        isOpenGift = openGift;
    }

    public String getChat_notice() {
        return chat_notice;
    }

    public void setChat_notice(String chat_notice) {
        this.chat_notice = chat_notice;
    }

    public boolean isComplete_profile() {
        return complete_profile;
    }

    public void setComplete_profile(boolean complete_profile) {
        this.complete_profile = complete_profile;
    }

    public boolean isComplete_profile_tip() {
        return complete_profile_tip;
    }

    public void setComplete_profile_tip(boolean complete_profile_tip) {
        this.complete_profile_tip = complete_profile_tip;
    }

    /**
     * True only when audio_warning equals 1.
     */
    public boolean isShowAudioDian() {
        return audio_warning == 1;
    }

    public int getAudio_warning() {
        return audio_warning;
    }

    public void setAudio_warning(int audio_warning) {
        this.audio_warning = audio_warning;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public String getOnline_status_text() {
        return online_status_text;
    }

    public void setOnline_status_text(String online_status_text) {
        this.online_status_text = online_status_text;
    }

    public List<MonologueAudio> getAudios() {
        return audios;
    }

    public void setAudios(List<MonologueAudio> audios) {
        this.audios = audios;
    }

    /**
     * Non-null on a fresh User because of the field initializer; returns the stored list itself.
     */
    public List<Headline> getHeadlines() {
        return headlines;
    }

    /**
     * Replaces the initial empty list; passing null makes getHeadlines return null afterwards.
     */
    public void setHeadlines(List<Headline> headlines) {
        this.headlines = headlines;
    }

    /**
     * Reads the same field as isAudio_confirm, so the two always agree.
     */
    public boolean getAudio_confirm() {
        return audio_confirm;
    }

    public void setAudio_confirm(boolean audio_confirm) {
        this.audio_confirm = audio_confirm;
    }

    /**
     * Reads the same field as isVideo_confirm, so the two always agree.
     */
    public boolean getVideo_confirm() {
        return video_confirm;
    }

    public void setVideo_confirm(boolean video_confirm) {
        this.video_confirm = video_confirm;
    }

    public int getMobile_auth() {
        return mobile_auth;
    }

    public void setMobile_auth(int mobile_auth) {
        this.mobile_auth = mobile_auth;
    }

    public Level getGrowth_level_info() {
        return growth_level_info;
    }

    public void setGrowth_level_info(Level growth_level_info) {
        this.growth_level_info = growth_level_info;
    }


    /**
     * An int count kept apart from the follow_me_num text; they are not derived from each other
     * here.
     */
    public int getFan_num() {
        return fan_num;
    }

    public void setFan_num(int fan_num) {
        this.fan_num = fan_num;
    }

    public int getFollowing_num() {
        return following_num;
    }

    public void setFollowing_num(int following_num) {
        this.following_num = following_num;
    }

    public int getComplete_rate() {
        return complete_rate;
    }

    public void setComplete_rate(int complete_rate) {
        this.complete_rate = complete_rate;
    }

    public boolean isCan_chat() {
        return can_chat;
    }

    public void setCan_chat(boolean can_chat) {
        this.can_chat = can_chat;
    }

    /**
     * intimacy_amount, intimacy and intimacy_num are three independent fields; none is computed
     * from another in this class.
     */
    public int getIntimacy_amount() {
        return intimacy_amount;
    }

    public void setIntimacy_amount(int intimacy_amount) {
        this.intimacy_amount = intimacy_amount;
    }

    /**
     * Null until setLast_chat is called.
     */
    public LastChat getLast_chat() {
        return last_chat;
    }

    public void setLast_chat(LastChat last_chat) {
        this.last_chat = last_chat;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public String getVisit_at_and_from() {
        return visit_at_and_from;
    }

    public void setVisit_at_and_from(String visit_at_and_from) {
        this.visit_at_and_from = visit_at_and_from;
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

    /**
     * Returned as set; age and age_text are not computed from it here.
     */
    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getAudio_red_title() {
        return audio_red_title;
    }

    public void setAudio_red_title(String audio_red_title) {
        this.audio_red_title = audio_red_title;
    }

    public String getAlbums_red_title() {
        return albums_red_title;
    }

    public void setAlbums_red_title(String albums_red_title) {
        this.albums_red_title = albums_red_title;
    }

    public String getProfile_red_title() {
        return profile_red_title;
    }

    public void setProfile_red_title(String profile_red_title) {
        this.profile_red_title = profile_red_title;
    }

    public String getAvatar_red_title() {
        return avatar_red_title;
    }

    public void setAvatar_red_title(String avatar_red_title) {
        this.avatar_red_title = avatar_red_title;
    }

    public String getPersonal_tags_red_title() {
        return personal_tags_red_title;
    }

    public void setPersonal_tags_red_title(String personal_tags_red_title) {
        this.personal_tags_red_title = personal_tags_red_title;
    }

    /**
     * Same value as getAudio_confirm.
     */
    public boolean isAudio_confirm() {
        return audio_confirm;
    }

    /**
     * Same value as getVideo_confirm.
     */
    public boolean isVideo_confirm() {
        return video_confirm;
    }

    public String getGuard_days() {
        return guard_days;
    }

    public void setGuard_days(String guard_days) {
        this.guard_days = guard_days;
    }

    public String getBegin_guard_text() {
        return begin_guard_text;
    }

    public void setBegin_guard_text(String begin_guard_text) {
        this.begin_guard_text = begin_guard_text;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTitle_url() {
        return title_url;
    }

    public void setTitle_url(String title_url) {
        this.title_url = title_url;
    }

    public int getSurpassed_intimacy() {
        return surpassed_intimacy;
    }

    public void setSurpassed_intimacy(int surpassed_intimacy) {
        this.surpassed_intimacy = surpassed_intimacy;
    }

    public String getLost_guard_text() {
        return lost_guard_text;
    }

    public void setLost_guard_text(String lost_guard_text) {
        this.lost_guard_text = lost_guard_text;
    }

    public String getLocation_description() {
        return location_description;
    }

    public void setLocation_description(String location_description) {
        this.location_description = location_description;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public int getGuard_me_index() {
        return guard_me_index;
    }

    public void setGuard_me_index(int guard_me_index) {
        this.guard_me_index = guard_me_index;
    }

    /**
     * Returns the stored list itself or null; edits by the caller change this User.
     */
    public List<String> getGreet() {
        return greet;
    }

    public void setGreet(List<String> greet) {
        this.greet = greet;
    }

    public boolean isShow_progress_bar() {
        return show_progress_bar;
    }

    public void setShow_progress_bar(boolean show_progress_bar) {
        this.show_progress_bar = show_progress_bar;
    }

    public String getProgress_bar_content() {
        return progress_bar_content;
    }

    public void setProgress_bar_content(String progress_bar_content) {
        this.progress_bar_content = progress_bar_content;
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

    /**
     * Returns the raw code; isShowCupidEve turns it into a boolean by comparing with 1.
     */
    public int getClose_cupid_red() {
        return close_cupid_red;
    }

    public void setClose_cupid_red(int close_cupid_red) {
        this.close_cupid_red = close_cupid_red;
    }

    /**
     * Returns the stored list itself or null; nothing here creates a default.
     */
    public List<Respond> getRespond_message() {
        return respond_message;
    }

    public void setRespond_message(List<Respond> respond_message) {
        this.respond_message = respond_message;
    }

    public boolean isAll_fast_messages_success() {
        return all_fast_messages_success;
    }

    public void setAll_fast_messages_success(boolean all_fast_messages_success) {
        this.all_fast_messages_success = all_fast_messages_success;
    }


    /**
     * Held as text exactly as set; no parsing into a number happens here.
     */
    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
