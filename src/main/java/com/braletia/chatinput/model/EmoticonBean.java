package com.braletia.chatinput.model;

/**
 * 即 com.braletia.chatinput.emoticon.EmoticonBean; 表情表里的对象都是这个类型
 * (它同时是 bean.EmoticonBean 和 emoticon.EmoticonBean)
 */
public class EmoticonBean extends com.braletia.chatinput.bean.EmoticonBean {

    public EmoticonBean(String key, int resId) {
        super(key, resId);
    }
}
