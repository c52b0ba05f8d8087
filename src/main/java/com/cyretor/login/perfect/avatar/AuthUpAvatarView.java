/*
 * View contract for the avatar step, adding a hook to move past it.
 */
package com.cyretor.login.perfect.avatar;

import com.app.view.BaseView;

public interface AuthUpAvatarView extends BaseView {

    void navigateToNext();
}
