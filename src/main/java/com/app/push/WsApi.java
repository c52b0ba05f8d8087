package com.app.push;

/**
 * A push connection (WsClient is the websocket one).
 */
public interface WsApi {
    void setListener(WsListener listener);

    boolean connect(String url);

    void disconnect();

    /**
     * True when connected; otherwise starts connecting to the last URL and answers false.
     */
    boolean ensureConnected();

    boolean isRunning();

    boolean isConnected();

    /**
     * Reports the current state through WsListener.onStatus.
     */
    void onNetworkCheck();

    void sendMessage(String msg);
}
