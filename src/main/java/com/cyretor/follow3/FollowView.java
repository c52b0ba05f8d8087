/*
 * View contract extending BaseView with an empty-state toggle.
 */
package com.cyretor.follow3;

import com.app.iview.BaseView;

public interface FollowView extends BaseView {

    public void setEmptyVisible(boolean visible);
}
