package com.app.media.player;

import com.app.util.SoundManager;

/**
 * 共用的媒体播放器, 即 SoundManager(同一个实例, getInstance 继承自父类); 页面销毁时 release
 */
public class MediaPlayerManager extends SoundManager {

    protected MediaPlayerManager() {
    }
}
