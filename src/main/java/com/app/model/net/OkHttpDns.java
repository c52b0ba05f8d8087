/*
 * Lazy singleton OkHttp resolver that hands every host lookup to the system resolver.
 */
package com.app.model.net;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * 域名解析: the system resolver (the context is kept for callers that pass it).
 */
public class OkHttpDns implements Dns {
    private static OkHttpDns instance;
    private final Context context;

    private OkHttpDns(Context context) {
        this.context = context;
    }

    /**
     * Only the context passed on the first call is stored; later calls return that same instance
     * whatever context they pass.
     */
    public static synchronized OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Dns.SYSTEM throws UnknownHostException when the host resolves to no address, and that
        // exception reaches OkHttp unchanged.
        return Dns.SYSTEM.lookup(hostname);
    }
}
