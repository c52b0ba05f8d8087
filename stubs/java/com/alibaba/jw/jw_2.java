// Stand-in for the app's obfuscated JSON entry point (no registry serves it under this name):
// hands on to fastjson's JSON; serialization leaves out members marked @rk_2(rx = false).
package com.alibaba.jw;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.jw.jw.rk_2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class jw_2 extends JSON {

    private static final ConcurrentHashMap<Class<?>, Set<String>> SKIPPED = new ConcurrentHashMap<>();

    /** Drops every property whose field or getter carries @rk_2(rx = false). */
    public static final PropertyFilter RK_FILTER = new PropertyFilter() {
        @Override
        public boolean apply(Object object, String name, Object value) {
            return object == null || !skippedNames(object.getClass()).contains(name);
        }
    };

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object, new SerializeFilter[]{RK_FILTER});
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    /** Property names of clazz (and its superclasses) that rk_2 turns off. */
    public static Set<String> skippedNames(Class<?> clazz) {
        Set<String> names = SKIPPED.get(clazz);
        if (names != null) {
            return names;
        }
        names = new HashSet<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                rk_2 mark = field.getAnnotation(rk_2.class);
                if (mark != null && !mark.rx() && !Modifier.isStatic(field.getModifiers())) {
                    names.add(field.getName());
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                rk_2 mark = method.getAnnotation(rk_2.class);
                if (mark == null || mark.rx()) {
                    continue;
                }
                String name = method.getName();
                String property = null;
                if (name.startsWith("get") && name.length() > 3) {
                    property = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2) {
                    property = name.substring(2);
                }
                if (property != null) {
                    names.add(property);
                    names.add(Character.toLowerCase(property.charAt(0)) + property.substring(1));
                }
            }
        }
        SKIPPED.put(clazz, names);
        return names;
    }
}
