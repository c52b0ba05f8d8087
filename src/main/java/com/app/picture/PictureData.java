/*
 * Arguments for the image preview. One constructor fills the album case (albums) and the other the
 * feed case (urls plus feed id, like state, like count and list position). Fields not set by the
 * chosen constructor keep Java defaults. Setters let either case be edited later. Two derived
 * getters are excluded from fastjson serialization.
 */
package com.app.picture;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.form.Form;
import com.app.model.protocol.bean.Album;
import java.util.List;

/**
 * 图片预览参数: 相册图片(albums)或动态图片(urls), 以及所属用户与动态的信息.
 */
public class PictureData extends Form {

    private int userId;//图片所属用户
    private String feedId;//动态id
    private String source;//from_album / from_dynamic
    private boolean like;//是否已喜欢该动态
    private int itemPosition;//动态在列表中的位置
    /**
     * Only stored and exposed through its getter and setter here.
     */
    private int ringStatus;
    private int sex;
    /**
     * Kept as a string, not a number, exactly as passed in.
     */
    private String likeNum;
    private int position;//当前显示第几张
    /**
     * Set only by the feed constructor; stays null in the album case.
     */
    private String[] urls;
    /**
     * Set only by the album constructor; stays null in the feed case.
     */
    private List<Album> albums;

    /**
     * Album case: feedId, likeNum and urls stay null, like stays false, and itemPosition stays 0.
     */
    public PictureData(int userId, String source, int position, List<Album> albums, int ringStatus, int sex) {
        this.userId = userId;
        this.source = source;
        this.position = position;
        this.albums = albums;
        this.ringStatus = ringStatus;
        this.sex = sex;
    }

    /**
     * Feed case: albums stays null, so isInvalid depends on urls alone.
     */
    public PictureData(int userId, String feedId, String source, boolean like, int itemPosition, int ringStatus, int sex, String likeNum, int position, String[] urls) {
        this.userId = userId;
        this.feedId = feedId;
        this.source = source;
        this.like = like;
        this.itemPosition = itemPosition;
        this.ringStatus = ringStatus;
        this.sex = sex;
        this.likeNum = likeNum;
        this.position = position;
        this.urls = urls;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getRingStatus() {
        return ringStatus;
    }

    public void setRingStatus(int ringStatus) {
        this.ringStatus = ringStatus;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    /**
     * 图片主人的 id (送礼、搭讪按主人进行).
     */
    @JSONField(serialize = false)
    public int getId() {
        // Same value as getUserId; excluding it from serialization keeps an extra id field out of
        // the JSON.
        return userId;
    }

    /**
     * 既没有相册图片也没有图片地址时, 预览无内容可显示.
     */
    @JSONField(serialize = false)
    public boolean isInvalid() {
        // Examples: an album list of size 0 with urls null returns true; one URL with albums null
        // returns false.
        return (albums == null || albums.isEmpty()) && (urls == null || urls.length == 0);
    }
}
