/*
 * Immutable name and value of one response header; HTTPCaller builds one per header line, repeated
 * names included.
 */
package com.app.model.net;

/**
 * HTTP 响应头
 */
public class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
