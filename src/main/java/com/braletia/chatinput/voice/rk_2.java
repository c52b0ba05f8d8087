package com.braletia.chatinput.voice;

import android.content.Context;
import android.widget.ImageView;

/**
 * 即 VoicePlayer: jw(context, path, view, isSelf) 播放, jw() 停止, jw(speakerOn) 扬声器/听筒
 */
public class rk_2 extends VoicePlayer {

    public rk_2(jw_2 listener) {
        super(listener);
    }

    public void jw(Context context, String path, ImageView soundView, boolean isSelf) {
        play(context, path, soundView, isSelf);
    }

    public void jw() {
        stop();
    }

    public void jw(boolean speakerOn) {
        setSpeakerOn(speakerOn);
    }

    /**
     * 即 VoicePlayer.PlayListener: jw() 开始, rk() 播完, gd() 被停, jw(error) 出错, jw(progress) 进度
     */
    public interface jw_2 extends VoicePlayer.PlayListener {
        default void jw() {
        }

        default void rk() {
        }

        default void gd() {
        }

        default void jw(String error) {
        }

        default void jw(int progress) {
        }

        @Override
        default void onPlayStart() {
            jw();
        }

        @Override
        default void onPlayComplete() {
            rk();
        }

        @Override
        default void onPlayStop() {
            gd();
        }

        @Override
        default void onPlayError(String error) {
            jw(error);
        }

        @Override
        default void onPlayProgress(int progress) {
            jw(progress);
        }
    }
}
