/*
 * Callbacks the presenter uses to hand loaded replies, a delete result or a show-flag change back
 * to the screen.
 */
package com.cyretor.editaccosstingreply;

import com.app.view.BaseView;
import com.app.model.protocol.AccosstingP;
import com.app.model.protocol.ReplyMessage;

import java.util.List;

public interface EditAccostingReplyView extends BaseView {

    void onReplyLoaded(List<ReplyMessage> list, AccosstingP accosstingP);


    void onReplyUpdated(int i, AccosstingP accosstingP);

    void onDataChanged();
}
