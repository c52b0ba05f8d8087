/*
 * Marker view interface for the friendship screen, adding nothing beyond BaseView.
 */
package com.cyretor.friendship;

import com.app.view.BaseView;

public interface FriendshipView extends BaseView {

}
