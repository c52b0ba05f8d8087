/*
 * Sorted list of items paired with long keys, kept as two parallel ArrayLists that every mutating
 * method changes together, so index i in one always matches index i in the other. Insertion uses a
 * binary search for the last key not greater than the new one, so equal keys keep their arrival
 * order. All public methods synchronize on the list.
 */
package com.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 long 键(如 created_at)升序排列的列表; 同键按加入先后
 */
public class OrderList<T> {
    private final List<Long> keys = new ArrayList<>();
    private final List<T> items = new ArrayList<>();

    /**
     * 插到同键元素之后, 返回位置
     */
    public synchronized int add(long key, T item) {
        // E.g. keys [10, 20, 20, 30] and key 20: ltePos returns 2, so the item goes in at 3, after
        // both existing 20s.
        int pos = ltePos(key) + 1;
        keys.add(pos, key);
        items.add(pos, item);
        return pos;
    }

    // 最后一个键 <= key 的位置, 没有则 -1
    private int ltePos(long key) {
        int low = 0;
        int high = keys.size() - 1;
        int result = -1;
        while (low <= high) {
            // The unsigned shift halves the sum without overflowing into a negative index.
            int mid = (low + high) >>> 1;
            if (keys.get(mid) <= key) {
                result = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return result;
    }

    /**
     * 最后一个键 < key 的位置, 没有则 -1
     */
    public synchronized int ltPos(long key) {
        // Same search as ltePos but with a strict comparison; for keys [10, 20, 20] and key 20 it
        // returns 0, the slot just before the first 20.
        int low = 0;
        int high = keys.size() - 1;
        int result = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (keys.get(mid) < key) {
                result = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return result;
    }

    public synchronized T get(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * 替换 index 处的元素, 键变了就按新键挪位置
     */
    public synchronized void update(int index, long key, T item) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        // An unchanged key means an unchanged sorted slot, so the item is replaced in place;
        // otherwise it is removed and reinserted after any equal keys.
        if (keys.get(index) == key) {
            items.set(index, item);
            return;
        }
        keys.remove(index);
        items.remove(index);
        add(key, item);
    }

    /**
     * 把键为 oldKey 的元素换成 item, 放到 newKey 的位置; 没找到 oldKey 时直接加入
     */
    public synchronized void update(long oldKey, long newKey, T item) {
        // Only the first element holding oldKey is replaced.
        int index = keys.indexOf(oldKey);
        if (index >= 0) {
            keys.remove(index);
            items.remove(index);
        }
        add(newKey, item);
    }

    /**
     * 删除键为 key 的 item, 找不到同一对象时删该键的第一个元素
     */
    public synchronized boolean remove(long key, T item) {
        int first = -1;
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i) != key) {
                continue;
            }
            if (first < 0) {
                first = i;
            }
            // Prefers an element that is the same object or equal to it; if none matches, first
            // still holds the first index with that key.
            if (items.get(i) == item || (item != null && item.equals(items.get(i)))) {
                first = i;
                break;
            }
        }
        if (first < 0) {
            return false;
        }
        keys.remove(first);
        items.remove(first);
        return true;
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized void clear() {
        keys.clear();
        items.clear();
    }
}
