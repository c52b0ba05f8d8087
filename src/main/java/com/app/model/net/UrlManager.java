/*
 * getBaseUrl returns the domain set by replaceDomain when one is set, else AppConfig's server URL,
 * and records the result in currentUrl.
 */
package com.app.model.net;

import android.text.TextUtils;

import com.app.model.AppConfig;

import java.util.List;

/**
 * 服务器地址管理: the address from AppConfig, or the first domain the client config lists.
 */
public class UrlManager {
    public String currentUrl;
    private final AppConfig config;
    private String domain;

    public UrlManager(AppConfig config) {
        this.config = config;
        this.currentUrl = config.getServerUrl();
    }

    public void replaceDomain(List<String> domains) {
        // A null or empty list, or an empty first entry, leaves the previous domain in place.
        if (domains == null || domains.isEmpty() || TextUtils.isEmpty(domains.get(0))) {
            return;
        }
        String first = domains.get(0);
        domain = first.startsWith("http://") || first.startsWith("https://") ? first : "http://" + first;
    }

    public String getBaseUrl() {
        currentUrl = domain != null ? domain : config.getServerUrl();
        return currentUrl;
    }
}
