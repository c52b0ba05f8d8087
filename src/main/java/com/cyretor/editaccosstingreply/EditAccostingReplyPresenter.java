/*
 * Keeps the reply list and latest server data for the accosting-reply editor and runs its load and
 * delete requests through the controller. reload clears the list and starts loadReplies, whose
 * callback appends the fetched replies and hands them to the view. The adapter reads this same
 * list through getReply and getReplies, so changes here show on its next refresh. A delete goes
 * through confirmDelete and then deleteReply, and on success the view reloads.
 */
package com.cyretor.editaccosstingreply;

import android.content.Context;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.dialog.AccosstingDialog;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AccosstingP;
import com.app.model.protocol.ReplyMessage;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class EditAccostingReplyPresenter extends BasePresenter2 {
    private EditAccostingReplyView view;
    private List<ReplyMessage> replies;
    /**
     * Starts as an empty AccosstingP so getData never returns null before the first load; each
     * successful load or delete replaces it.
     */
    private AccosstingP data;
    private AccosstingController controller;
    private int maxMessageNum;


    public EditAccostingReplyPresenter(EditAccostingReplyView view) {
        this.view = view;
        replies = new ArrayList<>();
        data = new AccosstingP();
        controller = AppController.getAccostingController();
    }

    @Override
    public BaseView getView() {
        return view;
    }


    public ReplyMessage getReply(int i) {
        if (this.replies == null) return null;
        // Out-of-range indexes give null instead of throwing, e.g. i = -1 or i = size().
        if (i >= 0 && i < this.replies.size()) {
            return this.replies.get(i);
        }
        return null;
    }


    public AccosstingP getData() {
        return data;
    }

    public void setRepliesEnabled(boolean enabled) {
        for (int i = 0; i < replies.size(); i++) {
            ReplyMessage replyMessage = replies.get(i);
            // Only replies with status 1 are toggled; the rest keep their show flag, which the
            // adapter uses to show the edit and delete buttons.
            if (replyMessage.getStatus() == 1) {
                replyMessage.setShow(enabled);
                replyMessage.setEnabledstatus(enabled);
            }
        }
        view.onDataChanged();
    }

    public List<ReplyMessage> getReplies() {
        if (this.replies == null) return null;
        return this.replies;
    }


    protected void loadReplies() {
        controller.loadReplyList(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                AccosstingP result = (AccosstingP) obj;
                handleReplies(result);
            }

            public void handleReplies(AccosstingP result) {
                // Called before any check so the progress ends on failure too.
                view.requestDataFinish();
                if (!handleProtocol(result, false)) {
                    return;
                }
                if (result.isSuccess()) {
                    data = result;
                    if (result.getReply_messages() != null) {
                        // Appends rather than replaces, which is why reload clears the list first;
                        // maxMessageNum is stored only when a list came back.
                        replies.addAll(result.getReply_messages());
                        maxMessageNum = result.getMax_message_num();
                    }
                    view.onReplyLoaded(replies, data);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    protected void deleteReply(int id, int pos) {
        controller.deleteReply(id, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                AccosstingP result = (AccosstingP) obj;
                handleDeleteResult(result);
            }

            public void handleDeleteResult(AccosstingP result) {
                if (!handleProtocol(result, false)) {
                    return;
                }
                // On error 0 the view reloads; the error_reason toast is shown whatever the
                // outcome.
                if (result.getError() == 0) {
                    data = result;
                    view.onReplyUpdated(pos, data);
                }
                view.showToast(result.getError_reason());
            }
        });
    }

    public void reload() {
        // Clearing before the request keeps the appended results from stacking on the previous
        // ones.
        replies.clear();
        view.showProgress();
        loadReplies();
    }


    public void confirmDelete(Context context, int pos) {
        AccosstingDialog dialog = new AccosstingDialog(context);
        dialog.setContent("是否要删除该条搭讪回复语？");
        dialog.setCallback(new AccosstingDialog.OnAccostingActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // The reply is looked up by pos in the current list at confirm time, not when the
                // dialog opened.
                ReplyMessage reply = getReply(pos);
                deleteReply(reply.getId(), pos);
            }
        });
        dialog.show();
    }

}
