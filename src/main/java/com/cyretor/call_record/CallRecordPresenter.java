/*
 * Loads the paged call history and starts calls for the adapter. The CallRecordListP from each
 * response replaces recordList and serves as the request for the next page. records collects the
 * histories of every page. A first-page load nulls the cursor's histories so the shared callback
 * clears old records before appending. Each response ends the refresh state first, then updates
 * the empty state or shows the server's error text.
 */
package com.cyretor.call_record;

import com.app.controller.AppController;
import com.app.controller.DialogController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.bean.CallRecord;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class CallRecordPresenter extends BasePresenter2 {

    /**
     * The adapter compares these with CallRecord.getType() to pick the layout and the price text.
     */
    public static String TYPE_VIDEO = "video";

    public static String TYPE_AUDIO = "audio";

    private CallRecordView view;

    private CallRecordListP recordList;

    private List<CallRecord> records;

    private RequestDataCallback<CallRecordListP> historyCallback = new RequestDataCallback<CallRecordListP>() {
        @Override
        public void dataCallback(CallRecordListP callRecordListP) {
            handleHistory(callRecordListP);
        }

        public void handleHistory(CallRecordListP callRecordListP) {
            view.requestDataFinish();
            if (handleProtocol(callRecordListP, true)) {
                if (callRecordListP.getError() == 0) {
                    // Null histories mean loadFirstPage reset the cursor, so records are cleared;
                    // next-page loads keep them and append.
                    if (recordList.getHistories() == null) {
                        records.clear();
                    }
                    recordList = callRecordListP;
                    if (callRecordListP.getHistories() != null) {
                        records.addAll(callRecordListP.getHistories());
                    }
                    view.updateEmptyState(records.isEmpty());
                } else {
                    view.showToast(callRecordListP.getError_reason());
                }
            }
        }
    };

    private DialogController controller;

    public CallRecordPresenter(CallRecordView view) {
        this.view = view;
        recordList = new CallRecordListP();
        records = new ArrayList<>();
        controller = AppController.getDialogController();
    }

    public void loadFirstPage() {
        recordList.setHistories(null);
        // Both loads send "single" and a null third argument to loadCallRecords; only the first
        // page sets the operate type.
        recordList.setOperateType("all");
        controller.loadCallRecords(recordList, "single", null, historyCallback);
    }

    public void loadNextPage() {
        if (recordList.isLastPaged()) {
            // When the last page was already reached no request goes out, and the refresh state
            // ends at once.
            view.requestDataFinish();
        } else {
            controller.loadCallRecords(recordList, "single", null, historyCallback);
        }
    }

    public void startCall(String type,User user, String isReward) {
        // A null user makes the call a no-op.
        if (user == null) {
            return;
        }
        MLog.i("devuser", "拨打类型:video");
        // type and isReward go straight to the call controller: the adapter passes "0" for free
        // calls and "1" after the payment dialog.
        AppController.getCallController().call(user, type, isReward);
    }


    public CallRecordListP getRecordList() {
        return recordList;
    }

    public List<CallRecord> getRecords() {
        return records;
    }


    @Override
    public BaseView getView() {
        return view;
    }
}
