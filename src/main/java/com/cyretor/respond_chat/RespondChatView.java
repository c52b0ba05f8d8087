/*
 * Callbacks the respond list presenter uses to redraw and show popups.
 */
package com.cyretor.respond_chat;

import com.app.iview.BaseView;

public interface RespondChatView extends BaseView {
    void refreshList();
    void showPendingPopup();
}
