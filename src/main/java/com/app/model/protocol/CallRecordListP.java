/*
 * Answer carrying the call history list under the JSON key histories and an operateType string;
 * both stay null when absent.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CallRecord;
import java.util.List;

public class CallRecordListP extends BaseProtocol {

    private List<CallRecord> histories;
    private String operateType;

    public List<CallRecord> getHistories() {
        return histories;
    }

    public void setHistories(List<CallRecord> histories) {
        this.histories = histories;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
