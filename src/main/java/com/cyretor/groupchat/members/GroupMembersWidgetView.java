/*
 * View type for the members screen, adding no methods to BaseView.
 */
package com.cyretor.groupchat.members;

import com.app.view.BaseView;

public interface GroupMembersWidgetView extends BaseView {
}
