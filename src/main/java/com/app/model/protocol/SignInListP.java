/*
 * Holds a sign-in list response: a list of SignIn entries in daily_bonus, a separate today_bonus
 * entry, titles for the page, the device and the top area, a count and a completion flag. Status
 * and error handling come from BaseProtocol, and this class adds only plain accessors.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SignIn;

import java.util.List;

public class SignInListP extends BaseProtocol {

    private List<SignIn> daily_bonus;
    /**
     * This is a field of its own, apart from daily_bonus. Nothing here links it to an element of
     * that list, so whether the same entry also appears there depends entirely on the data
     * received.
     */
    private SignIn today_bonus;
    private String title;
    private String device_title;
    private int num;
    private boolean is_complete;
    private String top_title;

    public String getDevice_title() {
        return device_title;
    }

    public void setDevice_title(String device_title) {
        this.device_title = device_title;
    }

    public SignIn getToday_bonus() {
        return today_bonus;
    }

    public void setToday_bonus(SignIn today_bonus) {
        this.today_bonus = today_bonus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isIs_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }

    public List<SignIn> getDaily_bonus() {
        return daily_bonus;
    }

    public void setDaily_bonus(List<SignIn> daily_bonus) {
        this.daily_bonus = daily_bonus;
    }

    public String getTop_title() {
        return top_title;
    }

    public void setTop_title(String top_title) {
        this.top_title = top_title;
    }
}
