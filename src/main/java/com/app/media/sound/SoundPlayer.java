package com.app.media.sound;

import com.app.util.SoundManager;

/**
 * assets 音效播放, 即 SoundManager(同一个实例, getInstance 继承自父类)
 */
public class SoundPlayer extends SoundManager {

    protected SoundPlayer() {
    }
}
