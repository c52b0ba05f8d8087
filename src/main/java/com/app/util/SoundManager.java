/*
 * Singleton that plays short sounds from assets through one lazily created MediaPlayer and can
 * temporarily raise the media stream volume. setAudioLevel records the volume before its first
 * raise and resetLevel restores it, so repeated raises are all measured from the original level.
 * release frees the player, and the next play creates a new one.
 */
package com.app.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.app.model.BaseRuntimeData;

/**
 * 提示音播放(assets 下的音频)与播放语音时临时调高媒体音量
 */
public class SoundManager {
    private static SoundManager instance;
    private MediaPlayer player;
    // setAudioLevel 前的媒体音量, -1 表示没有调过
    private int savedVolume = -1;

    protected SoundManager() {
    }

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    private Context context() {
        return BaseRuntimeData.getInstance().getContext();
    }

    public synchronized MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }

    /**
     * 播放 assets 中的音频
     *
     * @param volume 音量, 1 为原音量
     */
    public synchronized void play(String assetName, boolean loop, int volume) {
        MediaPlayer mediaPlayer = getPlayer();
        try (AssetFileDescriptor fd = context().getAssets().openFd(assetName)) {
            // Resetting first lets the same player switch to a new asset whether the previous one
            // is playing or has finished.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.setLooping(loop);
            // The int volume is clamped to 0..1, so 0 or less mutes and 1 or more plays at full
            // player volume.
            float v = Math.max(0f, Math.min(1f, volume));
            mediaPlayer.setVolume(v, v);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            MLog.e("SoundManager", "play " + assetName + " " + e);
        }
    }

    /**
     * 把媒体音量调高 level 格(不超过最大), resetLevel 时恢复
     */
    public synchronized void setAudioLevel(int level) {
        AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Only the first call stores the volume; e.g. saved 5, level 3 and max 15 set 8, and a
        // second call with level 2 sets 7, not 10.
        if (savedVolume < 0) {
            savedVolume = current;
        }
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(max, savedVolume + level), 0);
    }

    public synchronized void resetLevel() {
        if (savedVolume < 0) {
            return;
        }
        AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        // Back to -1 so that the next setAudioLevel captures a fresh baseline.
        savedVolume = -1;
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
