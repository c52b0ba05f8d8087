package com.app.views;

/**
 * 表情解析, 即 com.braletia.chatinput.util.EmoticonUtil(静态方法继承自父类)
 */
public class EmoticonUtil extends com.braletia.chatinput.util.EmoticonUtil {
}
