/*
 * Extends Form to carry a User together with a title string. Both are null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class UserTa extends Form {

    private User user;
    private String title;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
