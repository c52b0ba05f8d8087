package com.app.plugin;

import java.io.Serializable;

/**
 * 客户端配置下发的插件.
 */
public class PluginB implements Serializable {
}
