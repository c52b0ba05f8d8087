/*
 * Holds the content for a speed dating screen: title, subtitle, background URL, a list of content
 * lines, and a wait value with its tip text. Each field sits behind a plain accessor.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class SpeedDating extends BaseProtocol {

    private String sub_title;
    private String bg_url;
    private String title;
    /**
     * Stored and returned by reference with no copying, and null if never set, so callers should
     * check it before iterating.
     */
    private List<String> contents;
    private String backend_wait_tip;
    /**
     * backend_wait reads 0 when unset. backend_wait_tip is set separately, so nothing here keeps
     * the value and its tip in step.
     */
    private int backend_wait;

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public String getBackend_wait_tip() {
        return backend_wait_tip;
    }

    public void setBackend_wait_tip(String backend_wait_tip) {
        this.backend_wait_tip = backend_wait_tip;
    }

    public int getBackend_wait() {
        return backend_wait;
    }

    public void setBackend_wait(int backend_wait) {
        this.backend_wait = backend_wait;
    }
}
