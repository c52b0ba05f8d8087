/*
 * Reports whether a route url carries a host by testing only the part between the scheme and the
 * path; null or empty input gives false.
 */
package com.app.util;

import android.text.TextUtils;

/**
 * 路由地址判断
 */
public class WeexUtil {

    /**
     * "url://www.x.com/a" 这类带主机名的地址为 true, "url://m/a" 这类站内相对路径为 false。
     * 主机名含点、端口或为 localhost 时算带域名。
     */
    public static boolean hasDomainName(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String rest = url;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        }
        int end = rest.length();
        // The earliest delimiter wins: "localhost:8080?x=/y" is cut at '?', which leaves the host
        // "localhost:8080", and that host passes the ':' test.
        for (char c : new char[]{'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String host = rest.substring(0, end);
        return host.contains(".") || host.contains(":") || host.equalsIgnoreCase("localhost");
    }
}
