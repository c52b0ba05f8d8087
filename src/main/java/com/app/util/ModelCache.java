/*
 * Process-wide store of objects grouped by their exact runtime class. Each class must first be
 * registered with cacheOnField, which names the field whose value, read by reflection and turned
 * into a string, becomes the key. Each class's entries live in a LinkedHashMap that drops its
 * eldest entry once capacity is passed, ordered by insertion or by access. Every public method
 * synchronizes on the single instance.
 */
package com.app.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存中的数据对象缓存: 每个类按一个字段(如 "id")做键, 容量满后淘汰最早(或最久未用)的
 */
public class ModelCache {
    private static ModelCache instance;
    /**
     * Keyed by exact class, so an instance of a subclass is not found under its parent's
     * registration.
     */
    private final Map<Class<?>, Cache> caches = new HashMap<>();

    public static synchronized ModelCache instance() {
        if (instance == null) {
            instance = new ModelCache();
        }
        return instance;
    }

    /**
     * 为 cls 建缓存, 以 fieldName 字段的值为键
     *
     * @param accessOrder true 时按最近访问淘汰, 否则按加入顺序
     */
    public synchronized void cacheOnField(Class<?> cls, String fieldName, int capacity, boolean accessOrder) {
        // Registering a class again replaces its cache and drops every entry it held.
        caches.put(cls, new Cache(fieldName, capacity, accessOrder));
    }

    /**
     * 按对象的键字段放入缓存; 该类没建缓存时忽略
     */
    public synchronized void addCache(Object obj) {
        if (obj == null) {
            return;
        }
        Cache cache = caches.get(obj.getClass());
        if (cache == null) {
            return;
        }
        // A null field value or a reflection failure gives a null key, and the object is then
        // skipped.
        String key = cache.keyOf(obj);
        if (key != null) {
            cache.map.put(key, obj);
        }
    }

    /**
     * 只登记键, 数据留空, 以后 addCache 时补上
     */
    public synchronized void addCacheOnlyKey(Class<?> cls, List<String> keys) {
        Cache cache = caches.get(cls);
        if (cache == null || keys == null) {
            return;
        }
        for (String key : keys) {
            if (!cache.map.containsKey(key)) {
                // The null value marks a known key, and get returns null both for it and for an
                // absent key; keys that already hold data keep it.
                cache.map.put(key, null);
            }
        }
    }

    public synchronized Object get(Class<?> cls, String key) {
        Cache cache = caches.get(cls);
        return cache == null ? null : cache.map.get(key);
    }

    public synchronized void removeAll(Class<?> cls) {
        Cache cache = caches.get(cls);
        if (cache != null) {
            cache.map.clear();
        }
    }

    private static class Cache {
        final String fieldName;
        final LinkedHashMap<String, Object> map;
        Field field;

        Cache(String fieldName, final int capacity, boolean accessOrder) {
            this.fieldName = fieldName;
            this.map = new LinkedHashMap<String, Object>(16, 0.75f, accessOrder) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                    // Checked after each put; e.g. with capacity 2 a third key removes the oldest
                    // entry, or the least recently read one when accessOrder is true.
                    return size() > capacity;
                }
            };
        }

        String keyOf(Object obj) {
            try {
                if (field == null) {
                    field = findField(obj.getClass(), fieldName);
                    field.setAccessible(true);
                }
                Object value = field.get(obj);
                return value == null ? null : String.valueOf(value);
            } catch (Exception e) {
                MLog.e("ModelCache", "keyOf " + fieldName + " " + e);
                return null;
            }
        }

        private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
            // Walks up the superclass chain so a key field declared in a parent class is found
            // too.
            for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
                try {
                    return c.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                }
            }
            throw new NoSuchFieldException(name);
        }
    }
}
