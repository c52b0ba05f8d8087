/*
 * Marker view type adding nothing to BaseView, shared by both guide screens.
 */
package com.cyretor.chatlist.guide;

import com.app.iview.BaseView;

public interface GuideView extends BaseView {
}
