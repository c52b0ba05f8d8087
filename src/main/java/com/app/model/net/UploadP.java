package com.app.model.net;

import com.app.model.protocol.BaseProtocol;

/**
 * 上传结果: the URL the server serves the uploaded file at
 */
public class UploadP extends BaseProtocol {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
