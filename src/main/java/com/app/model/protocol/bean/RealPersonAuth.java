/*
 * Holds the outcome of a verification made of two parts, an avatar check and a real-person check,
 * each with its own int status, together with the related image URLs, texts and reasons. Because
 * it extends BaseProtocol, it is used as a response type. Three predicates combine the two
 * statuses, each treating the value 1 as passed.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RealPersonAuth extends BaseProtocol {

    private String avatar;
    private String real_person_image;

    private int avatar_status;
    private int real_person_status;
    private String real_person_status_text;
    private String real_person_url;
    /**
     * A separate status from the two above; none of the three predicates reads it.
     */
    private int auth_status;
    private String auth_reason;
    private String real_result_url;

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public void setReal_person_status_text(String real_person_status_text) {
        this.real_person_status_text = real_person_status_text;
    }

    public int getAvatar_status() {
        return avatar_status;
    }

    public void setAvatar_status(int avatar_status) {
        this.avatar_status = avatar_status;
    }

    public String getReal_person_url() {
        return real_person_url;
    }

    public void setReal_person_url(String real_person_url) {
        this.real_person_url = real_person_url;
    }

    /**
     * True only when both avatar_status and real_person_status equal 1; any other value, including
     * the unset default 0, counts as not passed.
     */
    public boolean isAuthSuccess(){
        return avatar_status==1&&real_person_status==1;
    }

    /**
     * True only when the real-person check passed but the avatar did not, e.g. avatar_status 0
     * with real_person_status 1. When neither status is 1, this method, isRealPersonFail and
     * isAuthSuccess all return false.
     */
    public boolean isAvatarFail(){
        return ((avatar_status!=1)&&(real_person_status==1));
    }

    /**
     * The mirror case of isAvatarFail: for example, avatar_status 1 with real_person_status 2
     * gives true. At most one of the three predicates can be true for any pair of statuses.
     */
    public boolean isRealPersonFail(){
        return ((avatar_status==1)&&(real_person_status!=1));
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public String getAuth_reason() {
        return auth_reason;
    }

    public void setAuth_reason(String auth_reason) {
        this.auth_reason = auth_reason;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReal_person_image() {
        return real_person_image;
    }

    public void setReal_person_image(String real_person_image) {
        this.real_person_image = real_person_image;
    }

    public String getReal_result_url() {
        return real_result_url;
    }

    public void setReal_result_url(String real_result_url) {
        this.real_result_url = real_result_url;
    }
}
