/*
 * Holds the plugin list from client configuration in a lazily created singleton. Each call to load
 * replaces the whole list under the instance lock.
 */
package com.app.plugins;

import com.app.plugin.PluginB;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端配置下发的插件: 每次配置下发时整表替换.
 */
public class PluginLoader {
    private static PluginLoader instance;
    private final List<PluginB> plugins = new ArrayList<>();

    public static synchronized PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    /**
     * The list is cleared before copying, so a null argument throws from addAll and leaves the
     * list empty.
     */
    public synchronized void load(List<PluginB> list) {
        plugins.clear();
        plugins.addAll(list);
    }
}
