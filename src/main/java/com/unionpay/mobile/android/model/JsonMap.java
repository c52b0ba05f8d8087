/*
 * Wraps a HashMap of values by key and gives typed read access to JSONObject entries.
 */
package com.unionpay.mobile.android.model;

import java.util.HashMap;

import org.json.JSONObject;

public final class JsonMap implements Marker {
    private HashMap<String, Object> values = new HashMap();

    public final JSONObject getJsonObject(String key) {
        Object o = this.values.get(key);
        // Gives null both when the key is missing and when its value is of another type.
        return o != null && o instanceof JSONObject ? (JSONObject)o : null;
    }

    public final void putValue(String key, Object val) {
        this.values.put(key, val);
    }
}
