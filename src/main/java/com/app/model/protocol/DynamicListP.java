/*
 * Carries a feed-list response: the feeds with their tabs and a max feed id, a list of liked-feed
 * entries, and, for a feed's detail view, its notices and comments, along with counts and a
 * default-view value. The fields are independent of each other and are only read or written
 * through their accessors. All status and error handling comes from the BaseProtocol parent.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public class DynamicListP extends BaseProtocol {

    private String max_feed_id;
    private List<Dynamic> feeds;
    private List<TabMenu> tabs;
    private int userId;
    private int num;
    private List<DynamicComment> feed_likes;//喜欢的动态列表
    private int comment_length;
    /**
     * This is an int rather than a boolean, so the choice between showing feeds and showing likes
     * is held as a number; this class only stores that number and does not interpret it.
     */
    private int default_show; //默认显示动态还是喜欢

    //动态详情
    private List<DynamicComment> notices;
    private List<DynamicComment> feed_comments;

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public List<Dynamic> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Dynamic> feeds) {
        this.feeds = feeds;
    }

    public String getMax_feed_id() {
        return max_feed_id;
    }

    public void setMax_feed_id(String max_feed_id) {
        this.max_feed_id = max_feed_id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<DynamicComment> getNotices() {
        return notices;
    }

    public void setNotices(List<DynamicComment> notices) {
        this.notices = notices;
    }

    public List<DynamicComment> getFeed_comments() {
        return feed_comments;
    }

    public void setFeed_comments(List<DynamicComment> feed_comments) {
        this.feed_comments = feed_comments;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<DynamicComment> getFeed_likes() {
        return feed_likes;
    }

    public void setFeed_likes(List<DynamicComment> feed_likes) {
        this.feed_likes = feed_likes;
    }

    public int getComment_length() {
        return comment_length;
    }

    public void setComment_length(int comment_length) {
        this.comment_length = comment_length;
    }

    public int getDefault_show() {
        return default_show;
    }

    public void setDefault_show(int default_show) {
        this.default_show = default_show;
    }
}
