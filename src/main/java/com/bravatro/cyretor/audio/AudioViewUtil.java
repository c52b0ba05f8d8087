package com.bravatro.cyretor.audio;

import com.bravatro.cyretor.util.AudioLayoutUtil;

/**
 * 即 util.AudioLayoutUtil(群聊列表用的名字)
 */
public class AudioViewUtil extends AudioLayoutUtil {
}
