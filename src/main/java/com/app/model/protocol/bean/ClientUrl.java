/*
 * Wraps a link string and reads named parameters out of its query part. getQuery parses the whole
 * query again on every call, so each lookup costs a full parse and always sees the url as it
 * stands after setUrl.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户端链接(如 app://chats/send?receiver_id=1&open=gift), 按 query 取参数.
 */
public class ClientUrl implements Serializable {

    private String url;

    public ClientUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 取 query 中 key 的值; 没有该参数时为 null.
     */
    public String getQuery(String key) {
        return parseQuery().get(key);
    }

    /**
     * Builds a fresh map on each call. A null url, or one without '?', gives an empty map, and
     * getQuery then returns null.
     */
    private Map<String, String> parseQuery() {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        // Anything after '#' is a fragment and is cut off, so 'a?x=1#top' maps x to '1'.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            // Empty pieces from '&&' or a trailing '&' are skipped.
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A name without '=' maps to the empty string. For a repeated name the later pair
            // wins, so 'k=1&k=2' gives '2'.
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // Name and value are percent-decoded as UTF-8, and '+' turns into a space.
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                // A malformed escape such as '%zz' makes decoding throw, and the raw, undecoded
                // pair is stored instead.
                params.put(name, value);
            }
        }
        return params;
    }
}
