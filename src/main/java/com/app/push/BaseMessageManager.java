package com.app.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Push session: holds the websocket client, parses each pushed text with the subclass, stores the
 * models registered for saving, hands each model to its listeners on the main thread and
 * acknowledges the message's report URL. Listeners are kept per class (the key of unregister) and
 * model; a class registering a model again replaces its listener.
 */
public abstract class BaseMessageManager implements WsListener {

    protected WsApi wsClient;
    private final Map<Class, Map<String, Registration>> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class Registration {
        final boolean save;
        final EventListener listener;

        Registration(boolean save, EventListener listener) {
            this.save = save;
            this.listener = listener;
        }
    }

    /**
     * @param save true when the model's messages are stored (saveChatMessages) before dispatch
     */
    public synchronized void register(Class key, String model, boolean save, EventListener listener) {
        Map<String, Registration> models = listeners.get(key);
        if (models == null) {
            models = new LinkedHashMap<>();
            listeners.put(key, models);
        }
        models.put(model, new Registration(save, listener));
    }

    public void registerListener(Class key, String model, boolean save, EventListener listener) {
        register(key, model, save, listener);
    }

    public void addListener(Class key, String model, boolean save, EventListener listener) {
        register(key, model, save, listener);
    }

    public synchronized void unregister(Class key) {
        listeners.remove(key);
    }

    public void unregisterListener(Class key) {
        unregister(key);
    }

    public void removeListener(Class key) {
        unregister(key);
    }

    public boolean isConnected() {
        return wsClient != null && wsClient.isConnected();
    }

    /**
     * Connects the client to the URL the server gave; true when a connect was started.
     */
    protected synchronized boolean startConnect(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (wsClient == null) {
            wsClient = new WsClient();
            wsClient.setListener(this);
        }
        return wsClient.connect(url);
    }

    /**
     * Reconnects to the last URL when not connected, else reports the state to the listeners.
     */
    protected void checkConnection() {
        if (wsClient != null && !wsClient.ensureConnected()) {
            wsClient.onNetworkCheck();
        }
    }

    public void stop() {
        if (wsClient != null) {
            wsClient.disconnect();
        }
    }

    @Override
    public void onStatus(int status) {
        notifyStatus(status);
    }

    @Override
    public void onLog(String msg) {
    }

    @Override
    public void onMessage(String text) {
        Object msg;
        try {
            msg = parseMessage(text);
        } catch (Exception e) {
            MLog.e("ws", "parse failed: " + e.getMessage());
            return;
        }
        if (msg == null) {
            return;
        }
        if (getErrorCode(msg) != 0) {
            // The server refuses this session: drop the socket and fetch a new URL (status 2).
            MLog.e("ws", "error_code " + getErrorCode(msg));
            if (wsClient != null) {
                wsClient.disconnect();
            }
            notifyStatus(2);
            return;
        }
        String model = getModel(msg);
        Object messages = getMessages(msg);
        if (!TextUtils.isEmpty(model) && messages != null) {
            List list;
            if (messages instanceof List) {
                list = (List) messages;
            } else {
                list = new ArrayList();
                list.add(messages);
            }
            List<EventListener> targets = new ArrayList<>();
            boolean save = false;
            synchronized (this) {
                for (Map<String, Registration> models : listeners.values()) {
                    Registration registration = models.get(model);
                    if (registration != null) {
                        targets.add(registration.listener);
                        save |= registration.save;
                    }
                }
            }
            if (save) {
                saveChatMessages(model, list);
            }
            dispatchOnMain(model, list, targets);
        }
        String reportUrl = getReportUrl(msg);
        if (!TextUtils.isEmpty(reportUrl)) {
            // Acknowledgement only; the answer is not used.
            requestData(reportUrl, new RequestDataCallback<GeneralResultP>(true));
        }
    }

    private void dispatchOnMain(final String model, final List list, final List<EventListener> targets) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : targets) {
                    listener.dispatch(model, list);
                }
            }
        });
    }

    /**
     * Every registered listener gets the status once, on the main thread.
     */
    private void notifyStatus(final int status) {
        final Map<EventListener, Boolean> targets = new IdentityHashMap<>();
        synchronized (this) {
            for (Map<String, Registration> models : listeners.values()) {
                for (Registration registration : models.values()) {
                    targets.put(registration.listener, true);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : targets.keySet()) {
                    listener.onMessageStatus(status);
                }
            }
        });
    }

    /**
     * Shows the form in the status bar; a tap starts the app with the form's client_url.
     */
    public void postNotification(NotificationForm form) {
        Context context = RuntimeData.getInstance().getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String channelId = "push";
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "push", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(form.getTitle())
                .setContentText(form.getContent())
                .setAutoCancel(true);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.putExtra("client_url", form.getClient_url());
            intent.putExtra("push_id", form.getPushId());
            builder.setContentIntent(PendingIntent.getActivity(context, form.getId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(form.getId(), builder.build());
    }

    public abstract void requestData(String url, RequestDataCallback<GeneralResultP> callback);

    public abstract String getReportUrl(Object msg);

    public abstract Object parseMessage(String content);

    public abstract String getModel(Object msg);

    public abstract int getErrorCode(Object msg);

    public abstract Object getMessages(Object msg);

    /**
     * Stores the messages of a model registered with save; runs before the listeners get them.
     */
    public abstract void saveChatMessages(String clazz, Object obj);
}
