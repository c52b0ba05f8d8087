/*
 * Keeps several locations for one image (big, preview, local and file_oss URLs) plus a size
 * string, each with its own getter and setter.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Image implements Serializable {

    private String big_url;
    private String preview_url;
    /**
     * The URL fields are independent; setting one never fills the others, so any of them may be
     * null while the rest are present.
     */
    private String local_url;
    private String file_oss_url;
    /**
     * size is a String, not a number, so any parsing is left to callers.
     */
    private String size;

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getFile_oss_url() {
        return file_oss_url;
    }

    public void setFile_oss_url(String file_oss_url) {
        this.file_oss_url = file_oss_url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
