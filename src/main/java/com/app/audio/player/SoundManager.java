package com.app.audio.player;

/**
 * 提示音播放, 即 com.app.util.SoundManager(同一个实例, getInstance 继承自父类)
 */
public class SoundManager extends com.app.util.SoundManager {

    protected SoundManager() {
    }
}
