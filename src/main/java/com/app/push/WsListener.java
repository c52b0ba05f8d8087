package com.app.push;

/**
 * Receives what a WsApi client reports: connection status (0 connected, 3 no network, 4 to 7
 * retry tiers), each text message and log lines.
 */
public interface WsListener {
    void onStatus(int status);

    void onMessage(String text);

    void onLog(String msg);
}
