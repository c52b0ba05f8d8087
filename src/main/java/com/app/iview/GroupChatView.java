/*
 * Group chat view type that adds nothing beyond the BaseView callbacks.
 */
package com.app.iview;

public interface GroupChatView extends BaseView {
}
