package com.braletia.chatinput.util;

/**
 * 即 EmoticonUtil
 */
public class EmoticonUtils extends EmoticonUtil {
}
