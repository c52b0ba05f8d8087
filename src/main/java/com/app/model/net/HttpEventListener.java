/*
 * OkHttp creates one listener per call through FACTORY, so startTime belongs to that call alone.
 * The end or failure hook reports the elapsed wall-clock milliseconds to the shared statistics.
 */
package com.app.model.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * 记录每个请求的耗时到 HttpLogStatistics
 */
public class HttpEventListener extends EventListener {

    public static final Factory FACTORY = new Factory() {
        @Override
        public EventListener create(Call call) {
            return new HttpEventListener();
        }
    };

    private long startTime;

    @Override
    public void callStart(Call call) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void callEnd(Call call) {
        // OkHttp ends a call with either callEnd or callFailed, so each call is reported once.
        HttpLogStatistics.instance().onCallEnd(System.currentTimeMillis() - startTime);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        HttpLogStatistics.instance().onCallFailed(System.currentTimeMillis() - startTime, ioe.getMessage());
    }
}
