/*
 * Every public request method builds an OkHttp request whose URL first passes through
 * withCommonFields, then enqueues it on the one shared client; postFileSync instead runs it on the
 * calling thread. enqueue reads and parses the body on the network thread, then posts dataCallback
 * to the main looper. The code is 0 for an object, -1 when parsing gave null, and -3 when the call
 * failed. downloadFile copies status, headers and body, writes the bytes to the handler's path and
 * delivers where the handler asks. commonFields is the only shared mutable state, and every access
 * to it locks the map.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求: form POST, GET, multipart upload and file download through one OkHttpClient. The
 * common fields (sid, user_id, lang, ...) go into the query of every request to the app's
 * server. JSON answers are parsed into the protocol class and delivered on the main thread.
 */
public class HTTPCaller {
    /**
     * Created on the first Instance() call; the synchronized static method keeps concurrent first
     * calls from building two clients.
     */
    private static HTTPCaller instance;

    /**
     * One client for all requests, so connections and dispatcher threads are shared; its listener
     * factory times each call into HttpLogStatistics.
     */
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * LinkedHashMap keeps insertion order, so query parameters are appended in the order keys were
     * first added, and updating a value keeps its position.
     */
    private final Map<String, String> commonFields = new LinkedHashMap<>();

    private HTTPCaller() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .eventListenerFactory(HttpEventListener.FACTORY)
                .build();
    }

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    /**
     * 更新公共参数, null 删除
     */
    public void updateCommonField(String key, String value) {
        synchronized (commonFields) {
            if (value == null) {
                commonFields.remove(key);
            } else {
                commonFields.put(key, value);
            }
        }
    }

    public String getCommonField(String key) {
        synchronized (commonFields) {
            return commonFields.get(key);
        }
    }

    public <T> void get(Class<T> cls, String url, RequestDataCallback<T> callback) {
        enqueue(cls, new Request.Builder().url(withCommonFields(url)).get().build(), callback);
    }

    public <T> void post(Class<T> cls, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // A null value is sent as an empty field so the name still reaches the server.
                body.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        enqueue(cls, new Request.Builder().url(withCommonFields(url)).post(body.build()).build(), callback);
    }

    public <T> void postFile(Class<T> cls, String url, List<NameValuePair> params, String fileKey, File file, RequestDataCallback<T> callback) {
        enqueue(cls, multipartRequest(url, params, fileKey, file), callback);
    }

    /**
     * 同步上传 (不在主线程调用); null when the server was not reached or the answer is unreadable.
     */
    public <T> T postFileSync(Class<T> cls, String url, List<NameValuePair> params, String fileKey, File file) {
        // execute() blocks this thread until the answer or a timeout. Try-with-resources closes
        // the response on every path, and a body read error lands in the same catch.
        try (Response response = client.newCall(multipartRequest(url, params, fileKey, file)).execute()) {
            return parse(cls, response.body().string());
        } catch (IOException e) {
            MLog.e("http", "upload " + url + " " + e.getMessage());
            return null;
        }
    }

    public void downloadFile(String url, final DownloadFileHandler handler) {
        Request request = new Request.Builder().url(withCommonFields(url)).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler.isMainThread(), new Runnable() {
                    @Override
                    public void run() {
                        // -3 marks no answer at all, apart from any real HTTP status, and the
                        // content is null.
                        handler.onFailure(-3, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final byte[] bytes;
                try {
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    // The response is closed here and the failure path reused, so a body cut off
                    // mid-read is reported as -3 with null content.
                    response.close();
                    onFailure(call, e);
                    return;
                }
                // Copies each header line in order, repeated names included, into the Header type
                // the handler receives.
                final Header[] headers = new Header[response.headers().size()];
                for (int i = 0; i < headers.length; i++) {
                    headers[i] = new Header(response.headers().name(i), response.headers().value(i));
                }
                response.close();
                // Short-circuit: a status outside 200-299 skips the save, so an error body never
                // reaches disk and onFailure gets the real code, e.g. 404 with its body. A null
                // save path counts as saved.
                boolean saved = response.isSuccessful() && save(handler.getSavePath(), bytes);
                deliver(handler.isMainThread(), saved ? new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(code, headers, bytes);
                    }
                } : new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(code, bytes);
                    }
                });
            }
        });
    }

    /**
     * When mainThread is false the runnable runs at once on OkHttp's callback thread, so slow work
     * in the handler holds that thread.
     */
    private void deliver(boolean mainThread, Runnable runnable) {
        if (mainThread) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Returns true for a null path, so a download without a save path still succeeds with the
     * bytes only in memory.
     */
    private boolean save(String path, byte[] bytes) {
        if (path == null) {
            return true;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Creates missing parent folders; if that fails, opening the stream throws and the
            // method returns false. An existing file at the path is overwritten.
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            MLog.e("http", "save " + path + " " + e.getMessage());
            return false;
        }
    }

    /**
     * Text fields go first, then the file part under fileKey with the file's own name as filename.
     * The file is read from disk when the body is written, so it must still exist at send time.
     */
    private Request multipartRequest(String url, List<NameValuePair> params, String fileKey, File file) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (NameValuePair pair : params) {
                body.addFormDataPart(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        body.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return new Request.Builder().url(withCommonFields(url)).post(body.build()).build();
    }

    /**
     * Both the request and the bare server address are resolved through BaseRuntimeData.getURL and
     * compared by host and port. On any mismatch or unparsable URL the string is returned exactly
     * as passed in.
     */
    private String withCommonFields(String url) {
        // a path alone ("/api/users/report") is the app's server's; another host gets no session
        HttpUrl httpUrl = HttpUrl.parse(com.app.model.BaseRuntimeData.getInstance().getURL(url));
        HttpUrl server = HttpUrl.parse(com.app.model.BaseRuntimeData.getInstance().getURL(""));
        if (httpUrl == null || server == null || !httpUrl.host().equals(server.host()) || httpUrl.port() != server.port()) {
            return url;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        synchronized (commonFields) {
            for (Map.Entry<String, String> entry : commonFields.entrySet()) {
                // A parameter already in the URL wins: with lang=en in the URL and a common lang
                // field, the request keeps lang=en and gets only the other fields.
                if (httpUrl.queryParameter(entry.getKey()) == null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    private <T> void enqueue(final Class<T> cls, final Request request, final RequestDataCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MLog.e("http", request.url().encodedPath() + " " + e.getMessage());
                // A null callback is allowed: the request still runs and failures are logged, but
                // nothing is posted.
                if (callback == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The retry hook runs first, with isCache false, in the same main-thread
                        // task as the -3 answer.
                        if (callback.isRetry()) {
                            callback.onRetry(false, e.getMessage());
                        }
                        callback.dataCallback(-3, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    // A body read error takes the network-failure path, so the caller sees -3; the
                    // finally block still closes the response.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                // Parsing happens on the network thread. The HTTP status is not checked, so any
                // readable JSON body counts as an answer.
                final T result = parse(cls, text);
                if (callback == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.dataCallback(result == null ? -1 : 0, result);
                    }
                });
            }
        });
    }

    /**
     * Any exception from fastjson, such as non-JSON text or a type mismatch, is logged and turned
     * into null, which enqueue reports as -1.
     */
    private <T> T parse(Class<T> cls, String text) {
        try {
            return JSON.parseObject(text, cls);
        } catch (Exception e) {
            MLog.e("http", "parse " + cls.getSimpleName() + " " + e.getMessage());
            return null;
        }
    }
}
