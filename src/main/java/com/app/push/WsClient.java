/*
 * Wraps an OkHttp WebSocket in a four-state machine (connected, stopped, connecting, reconnecting)
 * and reports progress to a WsListener as integer status codes. connect tears down any previous
 * socket, records the URL, and opens a new socket whose callbacks mark it connected, forward
 * messages, or ask for a reconnect. reconnect runs one task on the shared pool that waits a second
 * and calls connect again. If the network is unusable, it instead registers for a network
 * callback, and netCallback restarts the loop. A listener must be set first, because connect
 * refuses to run without one.
 */
package com.app.push;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HttpEventListener;
import com.app.model.net.OkHttpDns;
import com.app.model.protocol.bean.ClientUrl;
import com.app.threadpool.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.ZIP;
import com.app.widget.NetCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WsClient implements WsApi, NetCallback {

    WsListener listener = null;
    /**
     * Holds one of the four state constants. connect only starts from stopped or reconnecting.
     */
    int state;
    String url = null;
    /**
     * At most one reconnect task is pending. While it is set, further reconnect calls return
     * early, until the task clears it or disconnect cancels it.
     */
    ReconnectTask reconnectTask = null;
    /**
     * lastReconnectTime and connectedTime feed the quick-retry check in reportStatus.
     */
    long lastReconnectTime = 0;
    private long connectedTime = 0;
    /**
     * Counts reconnect attempts. onOpen and netCallback reset it to 0.
     */
    int retryCount = 0;
    private int quickRetryCount = 0;//快速重连次数

    private final int stateConnected = 0;
    private final int stateStopped = 1;
    private final int stateConnecting = 2;
    private final int stateReconnecting = 3;
    private boolean gzipEnabled = false;

    private WebSocket socket;
    private OkHttpClient client;
    private Object lock = new Object();


    public WsClient() {
        state = stateStopped;
        // The 5 s ping makes a silent dead connection end in onFailure, and onFailure triggers a
        // reconnect.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS) //读取超时
                .writeTimeout(10, TimeUnit.SECONDS)//写超时
                .pingInterval(5, TimeUnit.SECONDS)//心跳间隔
                .dns(OkHttpDns.getInstance(RuntimeData.getInstance().getContext()))
                .eventListenerFactory(HttpEventListener.FACTORY)
                .build();
    }

    @Override
    public boolean ensureConnected() {
        // Returns true only when already connected. Otherwise it starts a connect to the stored
        // URL and still returns false.
        if (isConnected()) {
            return true;
        } else {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            connect(url);
        }
        return false;
    }

    @Override
    public void netCallback() {
        if (state == stateStopped) {
            return;
        }
        // A network-available signal restarts the retry count from zero before reconnecting.
        retryCount = 0;
        reconnect(socket);
    }

    public synchronized void reconnect(final WebSocket webSocket) {
        log("reConnect");
        // Callbacks from a socket that has since been replaced are ignored.
        if (webSocket != this.socket) {
            //不是这个实例
            log("实例变化");
            return;
        }

        if (reconnectTask != null) {
            log("重连已运行");
            return;
        }
        state = stateReconnecting;

        reconnectTask = new ReconnectTask() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                retryCount++;
                // Stamped before the sleep, so reportStatus compares it with the last open time.
                lastReconnectTime = System.currentTimeMillis();
                log("重连 status:" + state + ":" + url);
                if (RuntimeData.getInstance().isNetUsable) {
                    //延时1s后重连
                    reportStatus();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    if (cancelled) {
                        log("重连 cancel");
                        return;
                    }

                    // Cleared before connect so that a failure of the new socket can schedule a
                    // fresh task.
                    reconnectTask = null;
                    connect(url);
                } else {
                    //不再循环
                    log("重连 status:" + "网络不可用");
                    reconnectTask = null;
                    // The loop stops here and resumes only through netCallback.
                    listener.onStatus(3);

                    RuntimeData.getInstance().registerNetCallback("WS", WsClient.this);
                }
            }
        };

        ThreadPoolManager.getInstance().getExecutor().execute(reconnectTask);
    }


    @Override
    public synchronized boolean connect(String url) {

        if (listener == null) return false;
        // Connecting or connected sockets are left alone, so a second connect call cannot open a
        // parallel socket.
        if (state != stateStopped && state != stateReconnecting) {
            log("开始连接时的状态错误:" + state);
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            log("开始连接时url为空");
            return false;
        }

        synchronized (lock) {
            // disconnect resets state to stopped and clears url, so the new url and state must be
            // set after it. If the old socket's close callback arrives later, the identity check
            // in reconnect drops it.
            disconnect();
            this.url = url;
            gzipEnabled = isGzipUrl(url);
            state = stateConnecting;

            reportStatus();
            log("WebSocketClient开始链接:" + url);

            Request request = new Request.Builder().url(url).build();

            socket = client.newWebSocket(request, new WebSocketListener() {
                // Belongs to this socket only. The first of onClosed or onFailure requests the
                // reconnect, and any later one is ignored.
                private boolean reconnectRequested = false;

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    log("WebSocketClient链接成功:" + url.toString());
                    state = stateConnected;
                    retryCount = 0;
                    connectedTime = System.currentTimeMillis();
                    listener.onStatus(0);
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    if(MLog.debug){
                        MLog.i("ws",text);
                    }
                    listener.onMessage(text);
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    try {
                        // Binary frames are decoded only for gzip URLs and are dropped otherwise.
                        // A decoding error is logged, and that frame is lost.
                        if (gzipEnabled) {
                            byte[] buffer = bytes.toByteArray();
                            if(MLog.debug){
                                MLog.i("ws 解压前","len:" + buffer.length);
                            }
                            String decode = ZIP.gzipDecode(buffer, "");
                            if(MLog.debug){
                                MLog.i("ws 解压的数据", "len:" + decode.length() + "  "
                                        + decode);
                            }
                            listener.onMessage(decode);
                        }
                    } catch (Exception e) {
                        MLog.e("ws",e.getMessage());
                    }
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    log("WebSocketClient断开了 onClose code:" + code + "---reason:" + reason);
                    // Stopped means disconnect closed this socket on purpose, so no reconnect
                    // follows.
                    if (state == stateStopped) {
                        log("自己手动断开");
                    } else {
                        handleFailure(webSocket);
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    if (t != null) {
                        log("WebSocketClient链接异常:" + t.getMessage());
                    }
                    handleFailure(webSocket);
                }

                private void handleFailure(WebSocket webSocket) {
                    if (reconnectRequested) {
                        log("hasReconnect");
                        return;
                    }
                    reconnectRequested = true;
                    reconnect(webSocket);
                }
            });
            return true;
        }
    }

    @Override
    public void disconnect() {
        log("stop");
        synchronized (lock) {
            if (reconnectTask != null) {
                reconnectTask.cancel();
                reconnectTask = null;
            }
            state = stateStopped;
            client.dispatcher().cancelAll();
            if (socket != null) {
                if (!socket.close(1000, "")) {
                    log("服务器连接失败");
                }
                socket = null;
            }
            log("断开:" + url);
            url = null;
        }
    }

    private boolean isGzipUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        ClientUrl cUrl = new ClientUrl(url);
        // Only gz=1 enables gzip. A URL ending in "?gz=1" returns true, while "gz=0" or a missing
        // gz returns false.
        String gzValue = cUrl.getQuery("gz");
        if (TextUtils.isEmpty(gzValue)) {
            return false;
        } else if ("1".equals(gzValue)) {
            return true;
        }

        return false;

    }

    @Override
    public void setListener(WsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isRunning() {
        boolean isRunning = (state != stateStopped);
        log("isRunning()=" + isRunning + " status:" + state);
        return isRunning;
    }

    @Override
    public boolean isConnected() {
        return state == stateConnected;
    }

    abstract class ReconnectTask implements Runnable {
        /**
         * Checked before the 1 s wait and again after it, so a disconnect during the wait stops
         * the task.
         */
        protected boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }
    }

    final void log(String msg) {
        if (listener != null) {
            listener.onLog(msg);
        }
        MLog.i("ws", msg);
    }

    final void reportStatus() {
        // Retry counts above 3 give 6, and counts of 2 or 3 give 5. Otherwise, a connection less
        // than 180,000 ms apart from the last reconnect counts as a quick retry. The first two
        // quick retries give 7 and later ones give 5: quickRetryCount 0 gives 7, 1 gives 7, 2
        // gives 5. Anything else gives 4.
        if (retryCount > 3) {
            quickRetryCount = 0;
            listener.onStatus(6);
        } else if (retryCount > 1) {
            quickRetryCount = 0;
            listener.onStatus(5);
        } else {
            long delay = 3 * 60;
            delay = delay * 1000;
            if ((connectedTime - lastReconnectTime) < delay) {
                if (quickRetryCount > 1) {
                    listener.onStatus(5);
                } else {
                    listener.onStatus(7);
                }
                quickRetryCount++;
            } else {
                quickRetryCount = 0;
                listener.onStatus(4);
            }
        }
    }

    @Override
    public void onNetworkCheck() {
        //检测网络状态
        if (!RuntimeData.getInstance().isNetUsable) {
            // An unusable network gives 3 and a live connection gives 0. The two in-progress
            // states repeat the retry status, and a stopped client reports nothing.
            listener.onStatus(3);
        } else {
            if (state == stateConnected) {
                listener.onStatus(0);
            } else {
                if (state == stateConnecting) {
                    reportStatus();
                } else if (state == stateReconnecting) {
                    reportStatus();
                }
            }
        }
    }

    @Override
    public void sendMessage(String msg) {
        if (MLog.debug) {
            MLog.d("cody", "ws send message " + msg);
        }
        // Messages are dropped silently when there is no socket or the text is empty.
        if (socket != null && !TextUtils.isEmpty(msg)) {
            socket.send(msg);
        }
    }
}
