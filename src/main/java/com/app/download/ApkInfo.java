/*
 * Serializable record of one download. It holds the source URL (whose hash ApkDownloader uses as
 * the notification id), the display title, and the local file path that ApkDownloader fills in
 * once the download succeeds.
 */
package com.app.download;

import java.io.Serializable;

/**
 * 下载中的安装包: 地址、标题与本地文件路径.
 */
public class ApkInfo implements Serializable {

    private String url;
    private String filePath;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
