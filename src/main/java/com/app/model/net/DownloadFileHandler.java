package com.app.model.net;

/**
 * 文件下载回调. HTTPCaller.downloadFile writes the body to savePath, then calls onSuccess, or
 * onFailure (status -3 when the server was not reached). With mainThread false the callbacks run
 * on the network thread.
 */
public abstract class DownloadFileHandler {
    private final String url;
    private final String savePath;
    private final boolean mainThread;
    private final Object tag;

    public DownloadFileHandler(String url, String savePath, boolean mainThread, Object tag) {
        this.url = url;
        this.savePath = savePath;
        this.mainThread = mainThread;
        this.tag = tag;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] content);

    public void onFailure(int statusCode, byte[] errorResponse) {
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isMainThread() {
        return mainThread;
    }

    public Object getTag() {
        return tag;
    }
}
