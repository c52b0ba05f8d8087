/*
 * Connects one WebView to the app router in both directions. attach exposes this object to page
 * script as window.android and registers it on a BaseUrlRouter, and detach undoes both.
 * overrideUrl and resolveUrl handle links and the app's custom url schemes. Bridge methods are
 * called on the WebView's background thread, so several router calls are posted to the main
 * handler. Asynchronous results go back through callback, which builds callbackId(json) and
 * evaluates it on the main thread.
 */
package com.app.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.base.R;
import com.app.callback.ActionCallback;
import com.app.controller.AppController2;
import com.app.controller.FunctionRouter;
import com.app.controller.routing.BaseUrlRouter;
import com.app.model.RuntimeData;
import com.app.model.form.PayForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.thread.MainHandlerHelper;
import com.app.toast.ToastHelper;
import com.app.util.MLog;
import com.app.util.WeexUtil;
import com.app.wechat.WeChatLoginHelper;

/**
 * H5和原生交互: 页面内链接的分发, 以及以 JS_NAME 注入页面的桥 (页面调用路由提供给 H5 的方法).
 * 结果以 js 回调 callbackId(json) 交回页面.
 */
public class WebController {

    public static final String JS_NAME = "android";

    private final WebView webView;

    public WebController(WebView webView) {
        this.webView = webView;
    }

    /**
     * Looked up on every call rather than cached, so the bridge follows any change of router.
     */
    public FunctionRouter getRouter() {
        return AppController2.getInstance().getRouter();
    }

    /**
     * 注入桥并登记为路由的 webController
     */
    public void attach() {
        webView.addJavascriptInterface(this, JS_NAME);
        FunctionRouter router = getRouter();
        // Only a BaseUrlRouter has the webController field; with other routers registration is
        // skipped.
        if (router instanceof BaseUrlRouter) {
            ((BaseUrlRouter) router).webController = this;
        }
    }

    public void detach() {
        webView.removeJavascriptInterface(JS_NAME);
        FunctionRouter router = getRouter();
        // Clears the field only if it still points here, so detaching an older controller keeps a
        // newer one registered.
        if (router instanceof BaseUrlRouter && ((BaseUrlRouter) router).webController == this) {
            ((BaseUrlRouter) router).webController = null;
        }
    }

    /**
     * 页面内 http(s) 链接留在页面; 其它协议 (app://, url://, api://, tel: ...) 交给路由, 返回 true
     */
    public boolean overrideUrl(String url) {
        // Empty urls and web links return false so the WebView loads them itself. Everything else
        // counts as handled, even when there is no router.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        FunctionRouter router = getRouter();
        if (router != null) {
            router.openUrl(url);
        }
        return true;
    }

    /**
     * url://、popup://、js:// (task:// 页面) 转 http, urls:// 转 https; 没有域名时拼接服务器地址
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String scheme;
        if (url.startsWith("urls://")) {
            scheme = "https://";
        } else if (url.startsWith("url://") || url.startsWith("popup://") || url.startsWith("js://")) {
            scheme = "http://";
        } else {
            return url;
        }
        // rest is everything after the first "://". The host check runs on the full url, which it
        // strips of the scheme itself.
        String rest = url.substring(url.indexOf("://") + 3);
        if (WeexUtil.hasDomainName(url)) {
            return scheme + rest;
        }
        return AppController2.getInstance().getFullUrl(rest);
    }

    // ---------- 给页面的方法 ----------

    @JavascriptInterface
    public void openUrl(final String url) {
        // Bridge calls arrive off the main thread, so the router call is queued on the main
        // handler.
        MainHandlerHelper.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                getRouter().openUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void requestPayments(String payway, final String callbackId) {
        getRouter().requestPayments(payway, new RequestDataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP obj) {
                // callback does its own main-thread post, so this can run on whichever thread the
                // request delivers on.
                callback(callbackId, obj);
            }
        });
    }

    @JavascriptInterface
    public void requestOrder(String tradeType, String productId, String payway, String action, final String callbackId) {
        getRouter().requestOrder(tradeType, productId, payway, action, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                callback(callbackId, obj);
            }
        });
    }

    @JavascriptInterface
    public boolean payWechat(String form) {
        // Runs on the bridge thread and returns the router's result to the page directly. The
        // onPurchaseUrl post queued by purchase may run after the pay call has started.
        return purchase().payWechat(JSON.parseObject(form, PayForm.class));
    }

    @JavascriptInterface
    public boolean payAlipay(String form) {
        return purchase().payAlipay(JSON.parseObject(form, PayForm.class));
    }

    @JavascriptInterface
    public boolean payByType(String form) {
        return purchase().payByType(JSON.parseObject(form, PayForm.class));
    }

    /**
     * 页面拉起支付: 路由从这一页开始看守, 付款回来后把应用带回前台
     */
    private FunctionRouter purchase() {
        // webView.getUrl is read inside the posted runnable because WebView methods must be called
        // on its UI thread.
        final FunctionRouter router = getRouter();
        if (router instanceof BaseUrlRouter) {
            MainHandlerHelper.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ((BaseUrlRouter) router).onPurchaseUrl(webView.getUrl());
                }
            });
        }
        return router;
    }

    /**
     * 第三方(微信)授权后由路由登录, 会话 {sid, user_id, ...} 交回页面; 没有微信时提示
     */
    @JavascriptInterface
    public void loginThirdParty(final String type, final String callbackId) {
        MainHandlerHelper.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                loginWechat(callbackId);
            }
        });
    }

    private void loginWechat(final String callbackId) {
        Context context = RuntimeData.getInstance().getContext();
        WeChatLoginHelper helper = WeChatLoginHelper.getInstance(context);
        // Without WeChat only a toast is shown, and the page's callback is not called.
        if (!helper.isWXAppInstalled()) {
            ToastHelper.getInstance().showToast(RuntimeData.getInstance().getCurrentActivity(),
                    context.getString(R.string.wechat_no_installed), R.layout.toast_msg, R.id.txt_toast_message);
            return;
        }
        helper.setLoginMode(false);
        helper.login(new ActionCallback() {
            @Override
            public void weexCallback(String id, JSONObject result) {
                // A null result becomes an empty ThirdLogin, so the router is still asked to log
                // in.
                ThirdLogin thirdLogin = result == null ? new ThirdLogin() : result.toJavaObject(ThirdLogin.class);
                getRouter().loginThirdParty(thirdLogin, callbackId, new ActionCallback() {
                    @Override
                    public void weexCallback(String callbackId, JSONObject session) {
                        // This callbackId is the one the router hands back; it shadows the outer
                        // parameter.
                        callback(callbackId, session);
                    }
                });
            }
        });
    }

    /**
     * 在主线程调用页面的 callbackId(json)
     */
    public void callback(final String callbackId, Object data) {
        // Nothing is sent for an empty id.
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        // E.g. id "cb1" with data {a:1} builds cb1({"a":1}), and null data builds cb1(null).
        final String script = callbackId + "(" + (data == null ? "null" : JSONObject.toJSONString(data)) + ")";
        MLog.i("WebController", script);
        MainHandlerHelper.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
