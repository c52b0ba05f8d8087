/*
 * Popup description made of icon and background images, a title, content, Button entries, a level
 * and a type string. Three helper checks compare type with 'growth', 'charm' and 'fortune'. They
 * are marked serialize = false, so fastjson leaves them out when writing JSON and they add no
 * extra growth, charm or gorTune keys.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

public class DialogPopup implements Serializable {

    private String icon_background;
    private String icon;
    private String title;
    private String content;
    /**
     * Buttons are kept in list order, and the list is null when none were set.
     */
    private List<Button> buttons;
    private String background;
    /**
     * level is a primitive int, so it reads 0 when unset.
     */
    private int level;
    private String type;//growth / charm / fortune

    public String getIcon_background() {
        return icon_background;
    }

    public void setIcon_background(String icon_background) {
        this.icon_background = icon_background;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @JSONField(serialize = false)
    public boolean isGrowth() {
        // Putting the literal first means a null type returns false instead of throwing.
        return "growth".equals(type);
    }

    @JSONField(serialize = false)
    public boolean isCharm() {
        return "charm".equals(type);
    }

    @JSONField(serialize = false)
    public boolean isGorTune() {
        // Any type other than the three known strings, null included, makes all three helpers
        // return false, so a popup can match none of them.
        return "fortune".equals(type);
    }
}
