/*
 * Holds an int status and its status_text on top of BaseProtocol. Each has its own setter, so
 * nothing here keeps the two in step.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UploadIdCard extends BaseProtocol {

    private int status;
    private String status_text;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }
}
