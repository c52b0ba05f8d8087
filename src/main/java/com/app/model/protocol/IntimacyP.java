/*
 * Holds an intimacy response: a numeric intimacy score, its level and level name, and a list of
 * Intimacy entries, with status and error handling inherited from BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Intimacy;

import java.util.List;

public class IntimacyP extends BaseProtocol {

    /**
     * Until they are set, intimacy and level read as 0, while label and intimacies read as null.
     */
    private int intimacy;//亲密度数值
    private int level;//等级
    private String label;//等级名称
    private List<Intimacy> intimacies;//亲密度列表

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<Intimacy> getIntimacies() {
        return intimacies;
    }

    public void setIntimacies(List<Intimacy> intimacies) {
        this.intimacies = intimacies;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
