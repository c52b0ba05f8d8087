package com.braletia.chatinput.emoticon;

/**
 * 一个表情: 文本里的编码(如 "[smile]")和它的图片。
 * bean.EmoticonBean、model.EmoticonBean 是它的别名(子类), 表情表里的对象都是 model.EmoticonBean,
 * 所以三个名字下的 Map 都能装同一张表。
 */
public class EmoticonBean {
    private String key;
    private int resId;

    public EmoticonBean(String key, int resId) {
        this.key = key;
        this.resId = resId;
    }

    /**
     * 文本里的编码, 如 "[smile]"
     */
    public String getKey() {
        return key;
    }

    public int getResId() {
        return resId;
    }
}
