// Stand-in for SVGA player's parser (no registry serves it as a jar): reads the asset, file,
// stream or URL off the main thread and reports completion (an entity of one second at 20 fps;
// the animation is not decoded) or failure on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each decode counts its source's bytes on a shared cached thread pool, and report() posts the
 * outcome to the main thread: any bytes give the fixed entity, while no bytes or an IOException
 * give onError(). Unlike the library, the content is never checked, so data that is not SVGA still
 * succeeds here.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = context.getAssets().open(name)) {
                    report(readAll(in), callback);
                } catch (IOException e) {
                    report(0, callback);
                }
            }
        });
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (connection.getResponseCode() / 100 != 2) {
                        connection.disconnect();
                        report(0, callback);
                        return;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        report(readAll(in), callback);
                    }
                } catch (IOException e) {
                    report(0, callback);
                }
            }
        });
    }

    /**
     * cacheKey is ignored in this stub; the library uses it to cache the decoded entity.
     */
    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback,
                                      final boolean closeInputStream) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    report(readAll(inputStream), callback);
                } catch (IOException e) {
                    report(0, callback);
                } finally {
                    if (closeInputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    private static long readAll(InputStream in) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            total += count;
        }
        return total;
    }

    private void report(final long bytes, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (bytes > 0) {
                    callback.onComplete(new SVGAVideoEntity(20, 20));
                } else {
                    callback.onError();
                }
            }
        });
    }
}
