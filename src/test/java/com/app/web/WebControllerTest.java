package com.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.activity.SimpleCoreActivity;
import com.app.activity.WebActivity;
import com.app.controller.FunctionRouter;
import com.app.dialog.WebViewDialogFragment;
import com.app.model.RuntimeData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 网页把 app:// 等链接交给路由, http(s) 链接留在页面; 弹窗网页显示.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebControllerTest {

    /**
     * Arguments of openUrl in call order. JUnit makes a new instance per test method, so each test
     * starts with an empty list.
     */
    private final List<String> opened = new ArrayList<>();

    @Before
    public void setUp() {
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication());
        FunctionRouter router = (FunctionRouter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FunctionRouter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("openUrl")) {
                        opened.add((String) args[0]);
                    }
                    // Methods returning boolean get false, because a null from the handler cannot
                    // be unboxed to a primitive; every other method gets null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        RuntimeData.getInstance().setRouter(router);
    }

    @Test
    public void pageHandsAppLinksToRouterAndKeepsHttpLinks() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = activity.findViewById(com.app.base.R.id.web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "app://users/setting"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/page"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals(2, opened.size());
        assertEquals("app://users/setting", opened.get(0));
        assertEquals("tel:10086", opened.get(1));

        assertEquals("https://example.org/a?b=1", WebController.resolveUrl("urls://example.org/a?b=1"));
        assertEquals(RuntimeData.getInstance().getURL("/m/agreements"), WebController.resolveUrl("url://m/agreements"));
        // task:// pages reach the web view as js://
        assertEquals(RuntimeData.getInstance().getURL("/m/tasks"), WebController.resolveUrl("js://m/tasks"));
    }

    @Test
    public void popupPageShowsInDialog() {
        SimpleCoreActivity activity = Robolectric.buildActivity(SimpleCoreActivity.class).setup().get();
        WebViewDialogFragment dialog = WebViewDialogFragment.newInstance("popup://m/tips");
        dialog.show(activity.getSupportFragmentManager(), "WebViewDialogFragment");
        // show() only queues the fragment transaction; idling the main looper commits it, so the
        // dialog and its view exist before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isAdded());
        assertTrue(dialog.getDialog().isShowing());
        WebView webView = dialog.getView().findViewById(com.app.base.R.id.web_view);
        assertEquals(RuntimeData.getInstance().getURL("/m/tips"), shadowOf(webView).getLastLoadedUrl());
    }
}
