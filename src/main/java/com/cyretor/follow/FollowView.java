/*
 * Marker view interface for the follow screen, adding nothing beyond BaseView.
 */
package com.cyretor.follow;

import com.app.view.BaseView;

public interface FollowView extends BaseView {

}
