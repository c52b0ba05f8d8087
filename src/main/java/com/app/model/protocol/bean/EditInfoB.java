/*
 * Models one row of a profile editing screen: a type constant from EDIT_SUBTITLE to EDIT_ALBUM
 * picks the row kind, while title, content, key and three display flags describe it. The
 * constructors fill different subsets of fields. The ones taking title, key and content copy
 * content into oldValue, and the tag ones snapshot the tag list into oldTagStr through toTagStr.
 * hasChnaged later compares the current content or tags with that snapshot, so the baseline is
 * fixed at construction and setContent or setTagData never move it. The key also drives canSelect
 * and the isNickName style checks.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.util.MLog;

import java.util.Arrays;
import java.util.Iterator;

public class EditInfoB {


    private String title;
    private String content;
    /**
     * These defaults hold for constructors that do not pass the flags: editable, no top tap,
     * bottom line shown.
     */
    private boolean enableEdit = true;
    private boolean topTap = false;
    private boolean bottomLine = true;

    private int type;
    private String key;
    private int resId;
    private UserTag tagData;
    private String oldTagStr;
    private String tag_title;

    /**
     * Baseline for hasChnaged on text rows; only the four constructors taking title, key and
     * content set it, otherwise it stays null.
     */
    private String oldValue;
    private String defaultValue;
    private String sub_title;
    public static final int EDIT_SUBTITLE = 1;
    public static final int EDIT_AUDIO = 2;
    public static final int EDIT_NOMAL = 3;
    public static final int EDIT_TAG = 4;
    public static final int EDIT_AVATAR = 5;
    public static final int EDIT_LOCAL_FIRST = 6;
    public static final int EDIT_VIDEO = 7;
    public static final int EDIT_ALBUM = 8;

    /**
     * Sets no key, so hasChnaged returns false for this row until setKey supplies one; oldValue
     * also stays null.
     */
    public EditInfoB(int type, String title, String content, boolean enableEdit, boolean topTap, boolean bottomLine) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.enableEdit = enableEdit;
        this.topTap = topTap;
        this.bottomLine = bottomLine;
    }

    /**
     * Tag row built with an icon resource id; it snapshots the tag string for hasChnaged but
     * leaves oldValue null.
     */
    public EditInfoB(int type, int resId, String key, String tag_title, String content, UserTag tagData, boolean bottomLine) {
        this.type = type;
        this.resId = resId;
        this.key = key;
        this.content = content;
        this.tag_title = tag_title;
        this.tagData = tagData;
        this.bottomLine = bottomLine;
        toOldTagStr();
    }

    /**
     * Like the flag constructor but keeps the default flags; again there is no key and no text
     * baseline.
     */
    public EditInfoB(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }


    public EditInfoB(int type, String title, String key, String content, boolean enableEdit, boolean topTap, boolean bottomLine) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.key = key;
        this.enableEdit = enableEdit;
        this.topTap = topTap;
        this.bottomLine = bottomLine;
        oldValue = content;
    }

    public EditInfoB(int type, String title, String key, String content, String sub_title, boolean enableEdit, boolean topTap, boolean bottomLine) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.key = key;
        this.enableEdit = enableEdit;
        this.topTap = topTap;
        this.bottomLine = bottomLine;
        oldValue = content;
        this.sub_title = sub_title;
    }

    /**
     * This tag constructor captures the tag string of tagData as the baseline for hasChnaged.
     */
    public EditInfoB(int type, String title, String key, UserTag tagData) {
        this.type = type;
        this.title = title;
        this.key = key;
        this.tagData = tagData;
        toOldTagStr();
    }

    public EditInfoB(int type, String title, String key, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.oldValue = content;
        this.key = key;
    }

    public EditInfoB(int type, String title, String key, String content, String defaultValue) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.oldValue = content;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    private void toOldTagStr() {
        oldTagStr = toTagStr(tagData);
    }

    // Joins the tag list with commas; empty string when there are no tags
    private String toTagStr(UserTag tagData) {
        String str = "";
        if (null == tagData || null == tagData.getList() || tagData.getList().size() == 0)
            return str;
        // Each element is cast to String, so a non-String entry throws ClassCastException; for the
        // tags a and b the loop builds "a,b," before the trim.
        Iterator iterator = tagData.getList().iterator();
        while (iterator.hasNext()) {
            str += (String) iterator.next() + ",";
        }
        // The early return guarantees at least one element, so there is always a trailing comma to
        // drop, turning "a,b," into "a,b".
        str = str.substring(0, str.length() - 1);
        MLog.i("shizhe", str);
        return str;
    }


    /**
     * Exactly the keys canSelect accepts; adding a key here makes canSelect true for rows carrying
     * it.
     */
    public static final String[] canSelectKeys = {"age", "constellation", "height", "weight", "physique", "attractive_part", "income", "education", "marriage", "house", "car", "living", "cohabitation", "dating", "drink", "smoke", "cook"};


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

    public boolean isEnableEdit() {
        return enableEdit;
    }

    public void setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
    }

    public boolean isTopTap() {
        return topTap;
    }

    public void setTopTap(boolean topTap) {
        this.topTap = topTap;
    }

    public boolean isBottomLine() {
        return bottomLine;
    }

    public void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public UserTag getTagData() {
        return tagData;
    }

    public void setTagData(UserTag tagData) {
        this.tagData = tagData;
    }

    /**
     * Returns the snapshot taken at construction, not the current tagData, because setTagData does
     * not refresh oldTagStr.
     */
    public String getTagStr() {
        return oldTagStr;
    }


    public String getTag_title() {
        return tag_title;
    }

    public void setTag_title(String tag_title) {
        this.tag_title = tag_title;
    }

    /**
     * True only for EDIT_NOMAL rows whose content is neither null nor empty.
     */
    public boolean isHasValue() {
        return EDIT_NOMAL == type && !TextUtils.isEmpty(content);
    }

    public boolean isTagDataEmpty() {
        return null == tagData || null == tagData.getList() || tagData.getList().isEmpty();
    }

    /**
     * Exact, case-sensitive match of key against canSelectKeys; a null key matches nothing and
     * gives false.
     */
    public boolean canSelect() {
        return Arrays.asList(canSelectKeys).contains(key);
    }

    public boolean isNickName() {
        return TextUtils.equals("nickname", key);
    }

    public boolean isMonologue() {
        return TextUtils.equals("monologue", key);
    }

    public boolean isOccupation() {
        return TextUtils.equals("occupation", key);
    }

    public boolean isHomeTown() {
        return TextUtils.equals("hometown", key);
    }

    public boolean isBirthdy() {
        return TextUtils.equals("birthdy", key);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Rows without a key never count as changed. Text, avatar and local-first rows compare
     * oldValue with content null-safely, so "Tom" against "Tim" gives true and null against null
     * gives false. Tag rows rebuild the comma string and compare it with oldTagStr, and every
     * other type returns false.
     */
    public boolean hasChnaged() {
        if (TextUtils.isEmpty(key))
            return false;
        if (type == EDIT_NOMAL || type == EDIT_AVATAR || type == EDIT_LOCAL_FIRST) {
            return !TextUtils.equals(oldValue, content);
        } else if (type == EDIT_TAG) {

            return !TextUtils.equals(oldTagStr, toTagStr(tagData));
        }
        return false;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }
}
