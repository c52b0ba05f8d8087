/*
 * View contract for the real-person check: it can close itself and present an auth result.
 */
package com.cyretor.peopleauth;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.RealPersonAuth;

public interface PeopleAuthView extends BaseView {

    void finish();

    void showAuthResult(RealPersonAuth auth);
}
