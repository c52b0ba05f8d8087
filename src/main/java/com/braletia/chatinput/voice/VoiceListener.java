package com.braletia.chatinput.voice;

/**
 * 按住说话按钮(VoiceButton)的回调。按钮只调下列"主名"方法, 其余是各页面用的别名,
 * 默认由主名转来, 页面只需覆盖关心的方法:
 * onRecordCheck, canRecord, needRequestPermission, onRecordAbort, onTouchDown, onRecordStart,
 * onMoveOutside, onMoveInside, onTouchUp, onRecordStop, onRecordTimeout, onRecordCancel,
 * onRecordTooShort, onRecordFinish, onRecordError, onToast。
 */
public interface VoiceListener {

    /**
     * 按下时, 在任何检查之前
     */
    default void onRecordCheck() {
    }

    /**
     * 返回 false 时不录(如通话中)
     */
    default boolean canRecord() {
        return true;
    }

    /**
     * 返回 true 表示还没有录音权限(页面已去申请), 这次不录
     */
    default boolean needRequestPermission() {
        return checkPermission();
    }

    default boolean checkPermission() {
        return interceptRecord();
    }

    default boolean interceptRecord() {
        return needPermission();
    }

    default boolean needPermission() {
        return false;
    }

    /**
     * 按下了但没有开始录(canRecord 为 false 或缺权限)
     */
    default void onRecordAbort() {
    }

    default void onTouchDown() {
    }

    default void onRecordStart() {
    }

    /**
     * 手指移到按钮上方的取消区
     */
    default void onMoveOutside() {
        onSlideCancel();
        onRecordPause();
    }

    default void onSlideCancel() {
    }

    default void onRecordPause() {
    }

    /**
     * 手指从取消区回到按钮
     */
    default void onMoveInside() {
        onSlideBack();
        onRecordResume();
    }

    default void onSlideBack() {
    }

    default void onRecordResume() {
    }

    /**
     * 手指抬起
     */
    default void onTouchUp() {
        onRecordRelease();
    }

    default void onRecordRelease() {
    }

    /**
     * 录音机已停(随后是取消、太短或完成之一)
     */
    default void onRecordStop() {
    }

    /**
     * 到了最长录音时间, 自动结束
     */
    default void onRecordTimeout() {
    }

    /**
     * 在取消区松手, 录音已删除
     */
    default void onRecordCancel() {
    }

    /**
     * 录音太短, 已删除
     */
    default void onRecordTooShort() {
    }

    /**
     * 录音完成
     *
     * @param duration 毫秒
     */
    default void onRecordFinish(String path, long duration) {
        onRecordComplete(path, duration);
    }

    default void onRecordComplete(String path, long duration) {
    }

    default void onRecordError(String error) {
    }

    /**
     * 给用户的提示
     */
    default void onToast(String tip) {
        onShowMessage(tip);
    }

    default void onShowMessage(String tip) {
        onShowTip(tip);
    }

    default void onShowTip(String tip) {
        onTip(tip);
    }

    default void onTip(String tip) {
        showTip(tip);
    }

    default void showTip(String tip) {
    }
}
