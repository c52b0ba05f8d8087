/*
 * Callbacks the presenter uses to show the loaded list, one row's chat-up animation and a batch
 * chat-up result.
 */
package com.cyretor.want_chat;

import com.app.iview.BaseView;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BatchRing;

public interface WantChatView extends BaseView {

    void showUserList(boolean isEmpty, UserListP p);

    void showChatUpAnimation(boolean success, int position);

    void showBatchRing(BatchRing p);
}
