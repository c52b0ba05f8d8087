/*
 * Reward response made of a list of Perfect items in result, plus a title and a sub_title for
 * display. The three fields are independent, and each stays null until it is set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Perfect;
import java.util.List;

public class RewardP extends BaseProtocol {

    private List<Perfect> result;
    private String title;
    private String sub_title;

    public List<Perfect> getResult() {
        return result;
    }

    public void setResult(List<Perfect> result) {
        this.result = result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }
}
