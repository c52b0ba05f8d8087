/*
 * Adds a showUser callback to BaseView for rendering a loaded user.
 */
package com.cyretor.person;

import com.app.view.BaseView;
import com.app.model.protocol.bean.User;

public interface PersonView extends BaseView {

    public void showUser(User user);
}
