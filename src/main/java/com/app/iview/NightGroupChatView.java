/*
 * Night group chat view that adds nothing beyond the BaseView callbacks.
 */
package com.app.iview;

public interface NightGroupChatView extends BaseView {
}
