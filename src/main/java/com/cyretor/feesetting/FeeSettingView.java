/*
 * Callbacks the presenter uses to deliver loaded price options and the updated user, each tagged
 * with its price type.
 */
package com.cyretor.feesetting;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface FeeSettingView extends BaseView {

    void onPricesLoaded(String type, UserOptionP userOptionP);

    void onUserUpdated(String type, User user);

}
