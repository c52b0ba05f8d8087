package com.braletia.chatinput.voice;

/**
 * 即 VoiceListener, 方法名为短名: jw(path, duration) 完成, jw(error) 出错, rk(tip) 提示,
 * jw() 缺权限, rk() 开始, gd() 取消, rx() 能否录, rh() 按下, nc() 抬起, lo() 太短, bh() 录音机已停。
 */
public interface gd extends VoiceListener {

    default void jw(String path, long duration) {
    }

    default void jw(String error) {
    }

    default void rk(String tip) {
    }

    default boolean jw() {
        return false;
    }

    default void rk() {
    }

    default void gd() {
    }

    default boolean rx() {
        return true;
    }

    default void rh() {
    }

    default void nc() {
    }

    default void lo() {
    }

    default void bh() {
    }

    @Override
    default void onRecordFinish(String path, long duration) {
        jw(path, duration);
    }

    @Override
    default void onRecordError(String error) {
        jw(error);
    }

    @Override
    default void onToast(String tip) {
        rk(tip);
    }

    @Override
    default boolean needRequestPermission() {
        return jw();
    }

    @Override
    default void onRecordStart() {
        rk();
    }

    @Override
    default void onRecordCancel() {
        gd();
    }

    @Override
    default boolean canRecord() {
        return rx();
    }

    @Override
    default void onTouchDown() {
        rh();
    }

    @Override
    default void onTouchUp() {
        nc();
    }

    @Override
    default void onRecordTooShort() {
        lo();
    }

    @Override
    default void onRecordStop() {
        bh();
    }
}
