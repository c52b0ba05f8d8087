/*
 * Describes one greeting or auto-reply message: its content type, its review status with display
 * text, and its duration for audio. The constants give the content_type strings, the status codes
 * and two second limits, but no method of this class reads them, so all comparisons happen in
 * calling code.
 */
package com.app.model.protocol;

/**
 * 招呼/自动回复消息: 内容类型、审核状态与语音时长.
 */
public class ReplyMessage extends BaseProtocol {

    public static final String TYPE_TEXT = "text";//content_type: 文字
    public static final String TYPE_AUDIO = "audio";//content_type: 语音
    public static final String TYPE_DEFAULT = "default";//content_type: 默认招呼
    public static final int AUDIT = 0;//审核中
    public static final int AUDIT_SUCCESS = 1;//审核通过
    public static final int AUDIT_FAIL = 2;//审核失败
    /**
     * AUDIO and AUDIO_LONG are counts of seconds, 10 and 30. A 12 second clip is over AUDIO but
     * within AUDIO_LONG.
     */
    public static final int AUDIO = 10;//短语音上限(秒)
    public static final int AUDIO_LONG = 30;//中等语音上限(秒)

    /**
     * Holds one of TYPE_TEXT, TYPE_AUDIO or TYPE_DEFAULT as plain text, and the setter accepts any
     * string.
     */
    private String content_type;
    /**
     * Duration is kept as a String, not a number, so it has to be parsed before it can be compared
     * with AUDIO or AUDIO_LONG.
     */
    private String duration;
    /**
     * Compared against AUDIT, AUDIT_SUCCESS and AUDIT_FAIL. As a primitive int it defaults to 0,
     * which equals AUDIT, so a status that was never set reads as under review.
     */
    private int status;
    private String status_text;
    private boolean show;
    private String content;
    private int id;
    private boolean enabledstatus;

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEnabledstatus() {
        return enabledstatus;
    }

    public void setEnabledstatus(boolean enabledstatus) {
        this.enabledstatus = enabledstatus;
    }
}
