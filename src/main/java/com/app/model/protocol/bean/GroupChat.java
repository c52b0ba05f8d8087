/*
 * Carries the state of one group chat on top of BaseProtocol: identity and artwork, online head
 * counts overall and by sex, the member list, notices, the top fortune and charm users, and limits
 * such as max_word_num. Every field is a plain getter and setter pair. isManager is the only
 * derived value, read from role.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupUserInfo;

import java.util.List;

public class GroupChat extends BaseProtocol {

    private int id;
    private String name;
    private String icon_url;
    /**
     * Each online count sits beside a ready-made text field; nothing in this class keeps a number
     * and its text in step, so both must be updated together.
     */
    private int online_user_num;
    private String online_user_num_text;
    private String title;
    private boolean full;
    /**
     * Stays null until set; getUsers returns this list itself, not a copy.
     */
    private List<GroupUserInfo> users;
    private String system_notice;
    private String poster_url;
    private String role;
    private String top_price_text;
    private String users_title;
    /**
     * Stored as given; no range check applies here, so zero or negative values pass through
     * unchanged.
     */
    private int max_word_num;
    /**
     * The fortune and charm leaders share the UserTotal type, are set independently and either may
     * be null.
     */
    private UserTotal fortune_user;
    private UserTotal charm_user;
    private int online_female_num;
    private String online_female_num_text;
    private int online_male_num;
    private String online_male_num_text;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getOnline_user_num() {
        return online_user_num;
    }

    public void setOnline_user_num(int online_user_num) {
        this.online_user_num = online_user_num;
    }

    public String getOnline_user_num_text() {
        return online_user_num_text;
    }

    public void setOnline_user_num_text(String online_user_num_text) {
        this.online_user_num_text = online_user_num_text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public String getSystem_notice() {
        return system_notice;
    }

    public void setSystem_notice(String system_notice) {
        this.system_notice = system_notice;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * The literal sits on the left, so a null role yields false rather than throwing; any other
     * spelling or letter case also yields false.
     */
    public boolean isManager() {
        return "manager".equals(role);
    }

    public String getTop_price_text() {
        return top_price_text;
    }

    public void setTop_price_text(String top_price_text) {
        this.top_price_text = top_price_text;
    }

    public int getMax_word_num() {
        return max_word_num;
    }

    public void setMax_word_num(int max_word_num) {
        this.max_word_num = max_word_num;
    }

    public String getUsers_title() {
        return users_title;
    }

    public void setUsers_title(String users_title) {
        this.users_title = users_title;
    }

    public List<GroupUserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<GroupUserInfo> users) {
        this.users = users;
    }

    public UserTotal getFortune_user() {
        return fortune_user;
    }

    public void setFortune_user(UserTotal fortune_user) {
        this.fortune_user = fortune_user;
    }

    public UserTotal getCharm_user() {
        return charm_user;
    }

    public void setCharm_user(UserTotal charm_user) {
        this.charm_user = charm_user;
    }

    public int getOnline_female_num() {
        return online_female_num;
    }

    public void setOnline_female_num(int online_female_num) {
        this.online_female_num = online_female_num;
    }

    public String getOnline_female_num_text() {
        return online_female_num_text;
    }

    public void setOnline_female_num_text(String online_female_num_text) {
        this.online_female_num_text = online_female_num_text;
    }

    public int getOnline_male_num() {
        return online_male_num;
    }

    public void setOnline_male_num(int online_male_num) {
        this.online_male_num = online_male_num;
    }

    public String getOnline_male_num_text() {
        return online_male_num_text;
    }

    public void setOnline_male_num_text(String online_male_num_text) {
        this.online_male_num_text = online_male_num_text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
