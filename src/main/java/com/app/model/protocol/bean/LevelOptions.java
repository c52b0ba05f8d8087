/*
 * Extends BaseProtocol with a list of LevelOptionsInfo entries; the list is null until set and is
 * returned as the stored reference.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class LevelOptions extends BaseProtocol {

    private List<LevelOptionsInfo> levels;

    public List<LevelOptionsInfo> getLevels() {
        return levels;
    }

    public void setLevels(List<LevelOptionsInfo> levels) {
        this.levels = levels;
    }
}
