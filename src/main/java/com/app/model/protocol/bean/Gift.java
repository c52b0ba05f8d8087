/*
 * Describes a gift with its display data (name, title, content, image, tag, animation and SVGA
 * URLs, highlight), its pricing fields, a count, and optional sender and receiver users. Nearly
 * every member is a plain getter or setter; the only logic is isGroupGift, which is derived from
 * group_id.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * 礼物: 图片/动画、价格与收送双方.
 */
public class Gift implements Serializable {

    /**
     * sender and receiver are nested User objects that may be null; receiver_id is a separate int,
     * and setting receiver never updates it.
     */
    private User sender;
    private User receiver;
    private int receiver_id;
    /**
     * select and lightup are plain booleans that start false until set.
     */
    private boolean select;
    /**
     * diamond_amount is an int while price is a String; the two are stored independently and never
     * converted into each other here.
     */
    private int diamond_amount;
    private String price;
    private String unit_text;
    private String tag_url;
    private String image_url;
    private String name;
    /**
     * num defaults to 0 when absent; nothing here checks that it is positive.
     */
    private int num;
    private String animation_url;
    private boolean lightup;
    private String title;
    private String content;
    /**
     * group_id defaults to 0; isGroupGift treats any value above zero as a group gift, so 0 and
     * negative values both count as non-group.
     */
    private int group_id;
    private String type;
    private String svga_url;
    private String highlight;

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

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit_text() {
        return unit_text;
    }

    public void setUnit_text(String unit_text) {
        this.unit_text = unit_text;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getAnimation_url() {
        return animation_url;
    }

    public void setAnimation_url(String animation_url) {
        this.animation_url = animation_url;
    }

    public boolean isLightup() {
        return lightup;
    }

    public void setLightup(boolean lightup) {
        this.lightup = lightup;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    /**
     * Example: group_id 7 gives true, while 0 or -1 gives false; serialize = false keeps this
     * derived flag from being written out as a field by fastjson.
     */
    @JSONField(serialize = false)
    public boolean isGroupGift() {
        return group_id > 0;
    }
}
