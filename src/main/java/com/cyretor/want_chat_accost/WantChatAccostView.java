/*
 * Callback that the accost presenter uses to tell its screen a send succeeded.
 */
package com.cyretor.want_chat_accost;

import com.app.view.BaseView;
import com.app.model.protocol.bean.BatchRing;

public interface WantChatAccostView extends BaseView {
    void onAccostSent(BatchRing ring);
}
