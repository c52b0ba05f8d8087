/*
 * Base of the response models: it keeps the session id, the error code and reason, redirect and
 * tip addresses, the server time, an expiry time and two version numbers, plus the error-code
 * constants callers compare against. Each is… helper tests error_code against one constant and is
 * kept out of JSON output, so serializing a response writes only real data fields. error_code
 * starts at ErrorGeneral, so an object whose code was never set reports failure, not success.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.form.Form;

/**
 * 核心协议类.
 */

public abstract class CoreProtocol extends Form {


    /**
     * These constants are final instance fields, not static ones, so every response object carries
     * them; serialize=false keeps them out of JSON output.
     */
    @JSONField(serialize = false)
    public final int ErrorNone = 0;
    @JSONField(serialize = false)
    public final int ErrorNeedLogin = -100;
    @JSONField(serialize = false)
    public final int ErrorAccountLock = -101;
    @JSONField(serialize = false)
    public final int ErrorDeviceLock = -102;
    @JSONField(serialize = false)
    public final int ErrorDeviceNeedActive = -412;
    @JSONField(serialize = false)
    public final int ErrorGeneral = -1;
    @JSONField(serialize = false)
    public final int ErrorActivited = 999;
    /**
     * No helper in this class tests ERROR_CODE_DIALOG, ERROR_CODE_FOCUS_UPDATE,
     * ERROR_CODE_LOCATION_UPDATE, ErrorAccountLock or ErrorDeviceLock; only direct comparison with
     * getError_code() detects them.
     */
    @JSONField(serialize = false)
    public final int ERROR_CODE_DIALOG = -1001;
    //焦点跳转
    @JSONField(serialize = false)
    public final int ERROR_CODE_FOCUS_UPDATE = -4;
    //更新地理位置
    @JSONField(serialize = false)
    public final int ERROR_CODE_LOCATION_UPDATE = -5;

    private String sid;
    /**
     * Starts at -1, so a response that lacks an error code is not read as success: isSuccess gives
     * false and isGeneralError gives true until 0 is stored.
     */
    private int error_code = ErrorGeneral;
    /**
     * Starts as an empty string, so reading it before it is set gives "" rather than null.
     */
    private String error_reason = "";//错误信息
    private String error_url;//异常跳转地址
    private String redirect_url;//重定向地址
    /**
     * Starts at -1. This class declares only getters for this field and the next, so nothing here
     * sets them past their initial value.
     */
    private int client_theme_version = -1;//客户端主题版本
    private int android_stable_version = -1;//客户端android版本
    private long now_at;//当前服务器时间
    private String tip_content;//提示标语
    private String tip_url;//提示跳转Url
    private long expired_at;//用户到期时间
    private int location_update;//地理位置信息是否需要更新

    public String getTip_content() {
        return tip_content;
    }

    public void setTip_content(String tip_content) {
        this.tip_content = tip_content;
    }

    public String getTip_url() {
        return tip_url;
    }

    public void setTip_url(String tip_url) {
        this.tip_url = tip_url;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    /**
     * Gives error_code a second name: getError and setError read and write the same field as
     * getError_code and setError_code, so a value stored through either pair is seen by both.
     */
    public int getError() {
        return error_code;
    }

    public void setError(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getNow_at() {
        return now_at;
    }

    public void setNow_at(long now_at) {
        this.now_at = now_at;
    }

    @JSONField(serialize = false)
    public boolean isErrorNone() {
        return error_code == ErrorNone;
    }

    /**
     * Runs the same test as isErrorNone; both return true only when error_code is 0.
     */
    @JSONField(serialize = false)
    public boolean isSuccess() {
        return error_code == ErrorNone;
    }

    @JSONField(serialize = false)
    public boolean isGeneralError() {
        return error_code == ErrorGeneral;
    }

    @JSONField(serialize = false)
    public boolean isErrorDeviceNeedActive() {
        return error_code == ErrorDeviceNeedActive;
    }

    @JSONField(serialize = false)
    public boolean isNeedLogin() {
        return error_code == ErrorNeedLogin;
    }

    @JSONField(serialize = false)
    public boolean isActivited() {
        return error_code == ErrorActivited;
    }

    public int getClient_theme_version() {
        return client_theme_version;
    }

    public int getAndroid_stable_version() {
        return android_stable_version;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public int getLocation_update() {
        return location_update;
    }

    public void setLocation_update(int location_update) {
        this.location_update = location_update;
    }

    /**
     * The text lists most constants and a subset of fields. ErrorDeviceNeedActive,
     * ERROR_CODE_FOCUS_UPDATE, ERROR_CODE_LOCATION_UPDATE, redirect_url, expired_at and
     * location_update do not appear in it.
     */
    @Override
    public String toString() {
        return "CoreProtocol{" +
                "ErrorNone=" + ErrorNone +
                ", ErrorNeedLogin=" + ErrorNeedLogin +
                ", ErrorAccountLock=" + ErrorAccountLock +
                ", ErrorDeviceLock=" + ErrorDeviceLock +
                ", ErrorGeneral=" + ErrorGeneral +
                ", ErrorActivited=" + ErrorActivited +
                ", ERROR_CODE_DIALOG=" + ERROR_CODE_DIALOG +
                ", sid='" + sid + '\'' +
                ", error_code=" + error_code +
                ", error_reason='" + error_reason + '\'' +
                ", error_url='" + error_url + '\'' +
                ", client_theme_version=" + client_theme_version +
                ", android_stable_version=" + android_stable_version +
                ", now_at=" + now_at +
                ", tip_content='" + tip_content + '\'' +
                ", tip_url='" + tip_url + '\'' +
                '}';
    }
}
