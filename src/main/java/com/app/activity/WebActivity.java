/*
 * Shows a web address taken from the page parameter in a WebView with JavaScript and DOM storage
 * turned on. addViewAction builds the view and its WebController, onAfterCreate loads the resolved
 * address, and onDestroy detaches the controller before it destroys the WebView. Every link the
 * page follows is first offered to WebController.overrideUrl, and a true answer stops the WebView
 * from loading that link itself. The back key and the left title-bar icon both step back through
 * the page history before they leave the page.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.base.R;
import com.app.listener.ViewClickListener;
import com.app.web.WebController;

/**
 * 网页: 页面参数 (PARAM) 为地址 (url://, urls://, http(s)://). 页面内 http(s) 链接在本页打开,
 * 其它协议交给路由; 页面可通过 WebController 桥调用路由.
 */
public class WebActivity extends BaseActivity {

    protected WebView webView;
    protected WebController webController;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        super.onCreateContent(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void addViewAction() {
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The controller is created and attached once the settings are in place, and before
        // onAfterCreate loads the first page.
        webController = new WebController(webView);
        webController.attach();
        // Both overloads go to overrideUrl. Newer Android versions call the WebResourceRequest
        // form and older ones call the String form, so links are handled the same way on either.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return webController.overrideUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return webController.overrideUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The activity title changes only when the page title is non-empty, so a page with
                // no title keeps the one already shown.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    setTitle(view.getTitle());
                }
            }
        });
        setLeftPic(R.drawable.web_back, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // When resolveUrl answers null or empty, nothing is loaded and the page stays blank.
        String url = WebController.resolveUrl(getParamStr());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 页面可后退时先后退
     */
    @Override
    public void onBackPressed() {
        // The null check covers a back press that comes before addViewAction has built the view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The controller is detached first, while its WebView has not yet been destroyed.
        if (webController != null) {
            webController.detach();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
