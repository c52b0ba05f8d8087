/*
 * ping() starts a new thread that sends count sequential HEAD requests on its own client with
 * 5-second connect and read timeouts, timing each. It posts one line per attempt, then a summary,
 * to the main looper. stop() sets a volatile flag that the loop checks before each attempt, so the
 * request in flight finishes and the summary is still sent.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络检测: requests the url count times; each result line goes to dataCallback(i, line) and the
 * summary to dataCallback(-1, summary), on the main thread.
 */
public class Ping {
    private volatile boolean stopped;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void ping(final String url, final int count, final RequestDataCallback callback) {
        // Resets the flag on each start, so a stop() made before this call does not cancel it; two
        // pings running at once share the one flag.
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ok = 0;
                int sent = 0;
                long sum = 0;
                // A count of 0 or less sends nothing and reports 0 sent, 0 received.
                for (int i = 1; i <= count && !stopped; i++) {
                    sent++;
                    long start = System.currentTimeMillis();
                    String line;
                    try (Response response = client.newCall(new Request.Builder().url(url).head().build()).execute()) {
                        long time = System.currentTimeMillis() - start;
                        // Any answer, an error status included, counts as received; only an
                        // exception counts as lost.
                        ok++;
                        sum += time;
                        line = url + " seq=" + i + " code=" + response.code() + " time=" + time + "ms";
                    } catch (Exception e) {
                        line = url + " seq=" + i + " " + e.getMessage();
                    }
                    post(callback, i, line);
                }
                String summary = url + " " + sent + " sent, " + ok + " received"
                        + (ok > 0 ? ", avg " + (sum / ok) + "ms" : "");
                post(callback, -1, summary);
            }
        }).start();
    }

    public void stop() {
        stopped = true;
    }

    private void post(final RequestDataCallback callback, final int code, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.dataCallback(code, text);
            }
        });
    }
}
