/*
 * Describes one item with a finished flag, an index string, a title, a red_title and a
 * description, all as plain getter and setter pairs.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Perfect implements Serializable {

    private boolean finished;
    /**
     * index is held as a String, so if it is sorted as text "10" comes before "2" unless callers
     * parse it first.
     */
    private String index;
    private String title;
    private String red_title;
    private String description;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRed_title() {
        return red_title;
    }

    public void setRed_title(String red_title) {
        this.red_title = red_title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
