/*
 * Puts values into and reads them from BaseRuntimeData's temp data. getData passes its remove flag
 * straight through to that store.
 */
package com.app.controller;

import com.app.model.BaseRuntimeData;

/**
 * 数据缓存 (temp data)
 */
public class DataCache {

    public void put(String key, Object value) {
        BaseRuntimeData.getInstance().putTempData(key, value);
    }

    public Object getData(String key, boolean remove) {
        return BaseRuntimeData.getInstance().getTempData(key, remove);
    }
}
