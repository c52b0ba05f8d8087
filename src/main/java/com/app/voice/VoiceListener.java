/*
 * Callback interface in which every method is a default, so implementers override only what they
 * need. The methods the recorder calls forward to alias methods. Those aliases do nothing, except
 * canStartRecord, which returns true.
 */
package com.app.voice;

/**
 * 录音控件的回调。录音控件调用 onRecordStart / onRecordFinished / onRecordCancel / onError /
 * onTooShort / canRecord; 其余是各页面用的别名, 默认由前者转来, 只需覆盖关心的方法。
 */
public interface VoiceListener {

    default void onRecordStart() {
        // The no-argument form forwards an empty message.
        onRecordStart("");
    }

    default void onRecordStart(String msg) {
    }

    /**
     * 录音完成
     *
     * @param duration 毫秒
     */
    default void onRecordFinished(String filePath, long duration) {
        // Forwards in the order onRecordFile, onRecordSuccess, onRecordFinish. Overriding this
        // method stops all three unless the override calls VoiceListener.super.
        onRecordFile(filePath);
        onRecordSuccess(filePath, duration);
        onRecordFinish(filePath, duration);
    }

    default void onRecordSuccess(String filePath, long duration) {
    }

    default void onRecordFinish(String filePath, long duration) {
    }

    default void onRecordFile(String filePath) {
    }

    default void onRecordCancel() {
    }

    default void onError(String errorMessage) {
        onRecordFail();
        onRecordError();
    }

    default void onRecordFail() {
    }

    default void onRecordError() {
    }

    /**
     * 录音太短
     *
     * @param seconds 最短秒数
     */
    default void onTooShort(int seconds) {
        onRecordTooShort(seconds);
    }

    default void onRecordTooShort(int seconds) {
    }

    default void onRecordStatus(String status) {
    }

    /**
     * 返回 false 时不开始录音
     */
    default boolean canRecord() {
        return canStartRecord();
    }

    default boolean canStartRecord() {
        return true;
    }
}
