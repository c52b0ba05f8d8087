/*
 * Callbacks ChatMessageSource uses to update a chat screen: list and single-item redraws, empty
 * state, send results, the message popup menu, quick-reply refresh and scrolling.
 */
package com.bravatro.view;

import android.view.View;

import com.app.view.BaseView;
import com.app.model.protocol.bean.Chat;

public interface ChatView extends BaseView {

    void onMessageSent(Chat chat);

    void setEmptyState(boolean isEmpty, boolean messageSent);

    void notifyDataChanged();

    void showPopupMenu(View v, int selectIndex);


    void refreshFastWords();

    void notifyItemChanged(int index);

    void setEmpty(boolean isEmpty);

    void scrollToPosition(int replyIndex);
}
