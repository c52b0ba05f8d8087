package com.app.model.net;

/**
 * 网络请求结果回调. HTTPCaller calls dataCallback(code, obj) on the main thread; by default it
 * hands the object on to dataCallback(obj). code: 0 answer parsed, -1 answer unreadable,
 * -3 network failure (obj null).
 */
public class RequestDataCallback<T> {

    private boolean background = false;// 后台请求, 不提示
    private boolean retry = false;// 网络失败时调用 onRetry
    private Object owner;// 发起请求的 presenter

    public RequestDataCallback() {
    }

    public RequestDataCallback(boolean background) {
        this.background = background;
    }

    public RequestDataCallback(boolean background, boolean retry) {
        this.background = background;
        this.retry = retry;
    }

    public RequestDataCallback(boolean background, boolean retry, Object owner) {
        this.background = background;
        this.retry = retry;
        this.owner = owner;
    }

    public void dataCallback(T obj) {
    }

    public void dataCallback(int code, T obj) {
        dataCallback(obj);
    }

    /**
     * Called before the failure answer when the request could not reach the server and retry is set.
     */
    public void onRetry(boolean isCache, String reason) {
    }

    public boolean isBackground() {
        return background;
    }

    public boolean isRetry() {
        return retry;
    }

    public Object getOwner() {
        return owner;
    }
}
