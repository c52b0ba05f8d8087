/*
 * Holds a list of option keys and a selected index. The list is never null, so getOption returns
 * null only for out-of-range positions.
 */
package com.app.calldialog.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 美颜选项: 选项键(smoothness / lightening / redness)和当前选中的下标
 */
public class BeautyOptionModel {

    private List<String> options;
    private int selectedPosition = 0;

    public BeautyOptionModel(List<String> options) {
        this.options = options == null ? new ArrayList<String>() : options;
    }

    public List<String> getOptions() {
        return options;
    }

    /**
     * 越界返回null
     */
    public String getOption(int position) {
        // Example: with 3 options, positions -1 and 3 return null, and positions 0 to 2 return
        // entries.
        if (position < 0 || position >= options.size()) {
            return null;
        }
        return options.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // The index is stored without a range check; reading it back through getOption yields null
        // when it is out of range.
        this.selectedPosition = selectedPosition;
    }
}
