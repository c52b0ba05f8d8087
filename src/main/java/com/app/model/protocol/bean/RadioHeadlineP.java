/*
 * Extends BaseProtocol with a list of Headline entries; the list may be null and is returned as
 * the stored reference.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class RadioHeadlineP extends BaseProtocol {

    private List<Headline> headlines;

    public List<Headline> getHeadlines() {
        return headlines;
    }

    public void setHeadlines(List<Headline> headlines) {
        this.headlines = headlines;
    }
}
