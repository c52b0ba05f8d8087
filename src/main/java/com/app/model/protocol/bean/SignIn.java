/*
 * Describes one sign-in entry on top of BaseProtocol: display texts for amount and day, flags for
 * today and tomorrow, an int status, two icon URLs, a title, a name and a count. It holds data
 * only, and every method is a plain getter or setter. Nothing here ties the flags, the status and
 * the icons to each other.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class SignIn extends BaseProtocol {

    /**
     * A plain boolean flag that defaults to false.
     */
    private boolean fr_person;
    private String amount_text;
    private String day_text;
    /**
     * A field whose name starts with is_ gets a getter named isIs_..., because the accessor name
     * is built from the full field name.
     */
    private boolean is_tomorrow;
    private boolean is_today;
    private int status;
    private String icon_url;
    /**
     * Kept beside icon_url with no rule in this class choosing between the two, so the caller
     * picks which to show.
     */
    private String active_icon_url;
    private String title;
    private String name;
    /**
     * num is an int that reads 0 until set, and it is separate from the amount_text string.
     */
    private int num;

    public boolean isFr_person() {
        return fr_person;
    }

    public void setFr_person(boolean fr_person) {
        this.fr_person = fr_person;
    }

    public String getAmount_text() {
        return amount_text;
    }

    public void setAmount_text(String amount_text) {
        this.amount_text = amount_text;
    }

    public String getDay_text() {
        return day_text;
    }

    public void setDay_text(String day_text) {
        this.day_text = day_text;
    }

    public boolean isIs_tomorrow() {
        return is_tomorrow;
    }

    public void setIs_tomorrow(boolean is_tomorrow) {
        this.is_tomorrow = is_tomorrow;
    }

    public boolean isIs_today() {
        return is_today;
    }

    public void setIs_today(boolean is_today) {
        this.is_today = is_today;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getActive_icon_url() {
        return active_icon_url;
    }

    public void setActive_icon_url(String active_icon_url) {
        this.active_icon_url = active_icon_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
