package com.braletia.chatinput.utils;

/**
 * 即 com.braletia.chatinput.util.EmoticonUtil
 */
public class EmoticonsUtils extends com.braletia.chatinput.util.EmoticonUtil {
}
