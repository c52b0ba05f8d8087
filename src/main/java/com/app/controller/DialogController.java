/*
 * Call record, speed dating and reverse call requests. Paged call records take the previous page,
 * and nextPage chooses the next one.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.bean.SpeedDating;

/**
 * 通话记录与速配
 */
public class DialogController extends BaseController {

    /**
     * getCallRecords and loadCallRecords send the same request. A previous page whose histories
     * list is null restarts at page 1.
     */
    public void getCallRecords(CallRecordListP previous, String scene, String type, RequestDataCallback<CallRecordListP> callback) {
        get(CallRecordListP.class, "/api/call_records", callback, "scene", scene, "type", type, "page", nextPage(previous));
    }

    /**
     * Fetches the speed dating state for one type with a GET query.
     */
    public void getSpeedDating(String type, RequestDataCallback<SpeedDating> callback) {
        get(SpeedDating.class, "/api/speed_datings", callback, "type", type);
    }

    public void loadCallRecords(CallRecordListP previous, String scene, String type, RequestDataCallback<CallRecordListP> callback) {
        get(CallRecordListP.class, "/api/call_records", callback, "scene", scene, "type", type, "page", nextPage(previous));
    }

    public void speedDatingAction(String id, String type, RequestDataCallback<SpeedDating> callback) {
        // Posts the speed dating id with type to the action endpoint. updateSpeedDating posts a
        // cmd instead.
        post(SpeedDating.class, "/api/speed_datings/action", callback, "id", id, "type", type);
    }

    public void updateSpeedDating(String cmd, String type, RequestDataCallback<SpeedDating> callback) {
        post(SpeedDating.class, "/api/speed_datings", callback, "cmd", cmd, "type", type);
    }

    public void respondReverseDialog(String id, String action, RequestDataCallback<com.app.model.protocol.bean.AgoraDialog> callback) {
        // Posts the dialog id and action, and the reply is parsed as an AgoraDialog.
        post(com.app.model.protocol.bean.AgoraDialog.class, "/api/dialogs/reverse", callback, "id", id, "action", action);
    }
}
