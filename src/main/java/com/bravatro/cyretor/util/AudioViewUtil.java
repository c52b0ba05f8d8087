package com.bravatro.cyretor.util;

/**
 * 即 AudioLayoutUtil(群聊用的名字)
 */
public class AudioViewUtil extends AudioLayoutUtil {
}
