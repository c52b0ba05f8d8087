/*
 * Holds app settings, mostly as public fields, plus the server address. The constructor reads host
 * and port from string and integer resources and the version name from the package manager, and
 * falls back to an empty name if that lookup throws. setServer can replace the address later, and
 * getServerUrl builds the base URL from whatever address is current.
 */
package com.app.model;

import android.content.Context;

import com.app.core.R;

/**
 * 应用配置. The server address is a setting: host and port come from res/values/network.xml
 * unless setServer changes them (tests point it at the stand-in they started).
 */
public class AppConfig {
    public String api_version = "1.0";
    public String xCode = "";// 渠道号
    public Class mainActivity;
    public WeChatConfig weChatConfig;
    public String channel = "";// 渠道
    public String buglyId = "";// 崩溃上报 id (no crash service)
    public String version_name = "";

    private String serverHost;
    private int serverPort;
    /**
     * Stays off unless setDebug turns it on; the constructor does not read it from resources.
     */
    private boolean debug = false;

    public AppConfig(Context context) {
        serverHost = context.getString(R.string.server_host);
        serverPort = context.getResources().getInteger(R.integer.server_port);
        try {
            version_name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version_name = "";
        }
    }

    public void setServer(String host, int port) {
        this.serverHost = host;
        this.serverPort = port;
    }

    public String getServerHost() {
        return serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    /**
     * "http://host:port"
     */
    public String getServerUrl() {
        return "http://" + serverHost + ":" + serverPort;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public static class WeChatConfig {
        public String appId;
        public String appSecret;

        public WeChatConfig(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }
}
