/*
 * Answer holding a numeric status and its text. The class defines no status values, so their
 * meaning rests with the server.
 */
package com.app.model.protocol;

public class AliverifyP extends BaseProtocol {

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
