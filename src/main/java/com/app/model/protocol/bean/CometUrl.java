/*
 * Response carrying one client URL string, ws_client_url, beyond the fields of BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class CometUrl extends BaseProtocol {

    private String ws_client_url;

    public String getWs_client_url() {
        return ws_client_url;
    }

    public void setWs_client_url(String ws_client_url) {
        this.ws_client_url = ws_client_url;
    }
}
