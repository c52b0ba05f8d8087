/*
 * Loads pages of fast call records and gathers them in one list that the adapter reads. recordList
 * carries paging state from request to request. Clearing its histories marks a first-page load,
 * and the page callback checks that mark to decide whether to drop old rows before appending new
 * ones. After each good page it tells the view to close its loading indicators and whether the
 * list is empty; a nonzero error code only shows the server's reason.
 */
package com.cyretor.speeddating.history;

import com.app.controller.AppController;
import com.app.controller.DialogController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.bean.CallRecord;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryPresenter extends BasePresenter2 {

    private CallHistoryView view;

    /**
     * Last page received, handed back to the controller as the request for the following page.
     */
    private CallRecordListP recordList;
    /**
     * Rows from all pages so far; the adapter binds from this same instance.
     */
    private List<CallRecord> callRecords;
    private DialogController controller;

    public CallHistoryPresenter(CallHistoryView view) {
        this.view = view;
        recordList = new CallRecordListP();
        callRecords = new ArrayList<>();
        controller = AppController.getDialogController();
    }

    private RequestDataCallback<CallRecordListP> callback = new RequestDataCallback<CallRecordListP>() {
        @Override
        public void dataCallback(CallRecordListP po) {
            handleRecords(po);
        }

        public void handleRecords(CallRecordListP p) {
            if (handleProtocol(p, true)) {
                if (p.getError() == 0) {

                    // Null histories means loadFirstPage cleared them, so this response starts a
                    // new list.
                    if (recordList.getHistories() == null) {
                        // 下拉刷新数据返回后应该清空数组
                        callRecords.clear();
                    }
                    // Replaced before requestDataFinish so the view reads isLastPaged from the
                    // newest page.
                    recordList = p;
                    view.requestDataFinish();

                    if (recordList.getHistories() != null)
                        callRecords.addAll(recordList.getHistories());
                    view.showEmpty(callRecords.isEmpty());

                } else {
                    // 提示后端返回的错误
                    view.showToast(p.getError_reason());
                }
            }
        }
    };

    public void loadFirstPage(String from) {
        // Must happen before the request so the callback sees null and clears the old rows.
        recordList.setHistories(null); // 下拉刷新数据返回后应该清空数组
        controller.getCallRecords(recordList, "fast", from, callback);
    }

    public void loadNextPage(String type) {
        // On the last page no request is sent, but the view is still told to finish so the
        // load-more indicator stops.
        if (recordList.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        controller.getCallRecords(recordList, "fast", type, callback);
    }

    public CallRecordListP getRecordList() {
        return recordList;
    }

    public List<CallRecord> getCallRecords() {
        return callRecords;
    }

    @Override
    public BaseView getView() {
        return view;
    }

}
