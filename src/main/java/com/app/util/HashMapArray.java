/*
 * Keeps values in first-insertion order with at most one per key. indexMap records each key's slot
 * in list, and a repeated key overwrites that slot. All methods lock on the instance.
 */
package com.app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按键去重、按加入顺序排列的列表; 同键再加入时替换原位置的值
 */
public class HashMapArray<T> {
    private final HashMap<String, Integer> indexMap = new HashMap<>();
    private final List<T> list = new ArrayList<>();

    public synchronized void add(String key, T value) {
        Integer index = indexMap.get(key);
        if (index != null) {
            // Replacing keeps the original position: adding a, then b, then a again gives [a', b].
            list.set(index, value);
        } else {
            indexMap.put(key, list.size());
            list.add(value);
        }
    }

    /**
     * 返回副本, 调用方改动不影响这里
     */
    public synchronized List<T> getList() {
        return new ArrayList<>(list);
    }

    public synchronized void clear() {
        indexMap.clear();
        list.clear();
    }
}
