package com.app.controller;

import com.app.model.BaseRuntimeData;

/**
 * 页面附加参数 (e.g. "open" = where a page was opened from), kept as temp data
 */
public class ExtraController {
    private static final ExtraController instance = new ExtraController();

    public static ExtraController getInstance() {
        return instance;
    }

    public void putExtra(String key, String value) {
        BaseRuntimeData.getInstance().putTempData(key, value);
    }
}
