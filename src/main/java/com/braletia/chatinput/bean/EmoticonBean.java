/*
 * Subclass of emoticon.EmoticonBean with no added state; the constructor passes the key and image
 * resource straight up.
 */
package com.braletia.chatinput.bean;

/**
 * 即 com.braletia.chatinput.emoticon.EmoticonBean
 */
public class EmoticonBean extends com.braletia.chatinput.emoticon.EmoticonBean {

    public EmoticonBean(String key, int resId) {
        super(key, resId);
    }
}
