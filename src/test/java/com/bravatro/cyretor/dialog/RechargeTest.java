/*
 * Drives the two ways to a purchase with the local backend and checks that neither completes.
 * vipOfferEndsUnpaid goes through the noble settings route to the VIP dialog;
 * productPagesReachThePayment opens the wallet web page from the Me tab and, because the test
 * WebView runs no page script, calls the page's bridge methods directly and reads each reply from
 * the last evaluated JavaScript. start must run first in each test, since it fills the backend
 * field that tearDown stops.
 */
package com.bravatro.cyretor.dialog;

import static com.cyretor.login.SignInTestSupport.click;
import com.cyretor.yuanfen.HomeTestSupport;
import static com.cyretor.login.SignInTestSupport.findText;
import static com.cyretor.login.SignInTestSupport.lastToast;
import static com.cyretor.login.SignInTestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.CustomizedWebActivity;
import com.app.controller.routing.BaseUrlRouter;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.web.WebController;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.main.MainWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Backend;

/**
 * 充值: the VIP offer and the product pages list the stand-in's products and channels;
 * paying ends unpaid, and nothing is bought.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    private Activity start(String phone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, phone);
        return AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
    }

    @Test
    public void vipOfferEndsUnpaid() throws Exception {
        Activity main = start("13900016201");
        User me = RuntimeData.getInstance().getUser();
        // Toggling sb_hide_access_record as a user without VIP is what opens RechargeVipDialog;
        // the backend offers it one product and four payment channels.
        RuntimeData.getInstance().getRouter().openUrl("app://users/noble_setting");
        Activity noble = AppTestSupport.followNext(main);
        noble.findViewById(R.id.sb_hide_access_record).performClick();
        assertTrue("the VIP offer opens", AppTestSupport.waitFor(() -> latestDialog() instanceof RechargeVipDialog && latestDialog().isShowing()));
        Dialog offer = latestDialog();
        assertEquals(1, ((RecyclerView) offer.findViewById(R.id.recyclerview_product)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) offer.findViewById(R.id.recyclerview_channel)).getAdapter().getItemCount());
        click(offer.getWindow().getDecorView(), R.id.tv_pay);
        assertTrue("paying ends unpaid", AppTestSupport.waitFor(() -> "支付未完成".equals(lastToast())));
        // The backend's own record decides: its vip flag must still be false after the pay button.
        assertFalse("no VIP by paying", backend.users().get(me.getId()).getBooleanValue("vip"));
    }

    @Test
    public void productPagesReachThePayment() throws Exception {
        Activity main = start("13900016202");
        HomeTestSupport.tapTab(main, MainWidget.TAB_ME);
        View tab = main.getWindow().getDecorView();
        assertTrue("the Me tab's menus", AppTestSupport.waitFor(() -> findText(tab, "我的钱包") != null));
        View wallet = findText(tab, "我的钱包");
        // The 我的钱包 text is not itself clickable; the loop climbs to the nearest ancestor with a
        // click listener, the menu row.
        while (!wallet.hasOnClickListeners()) {
            wallet = (View) wallet.getParent();
        }
        // Time is moved past the click interval so the row's click does not fall within it.
        AppTestSupport.settle(ViewClickListener.CLICK_INTERVAL + 100);
        wallet.performClick();
        Activity page = AppTestSupport.followNext(main);
        assertTrue(page instanceof CustomizedWebActivity);
        WebView web = page.findViewById(com.app.base.R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(backend.baseUrl() + "/m/products/diamond", url);
        // The page is fetched over HTTP from the backend only to check that it calls
        // android.requestPayments, the call the test then makes by hand.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue("the stand-in serves the page", html.contains("android.requestPayments"));

        // the page's script, through the bridge the page is given
        WebController bridge = ((BaseUrlRouter) RuntimeData.getInstance().getRouter()).getWebController();
        // Each bridge call answers by evaluating a callback named by its last argument, such as
        // onPayments(...), so the test waits for a script with that prefix and parses its argument
        // with answer.
        bridge.requestPayments("", "onPayments");
        assertTrue(AppTestSupport.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("onPayments(")));
        JSONObject payments = answer(web).getJSONObject("recharge");
        assertEquals(3, payments.getJSONArray("products").size());
        assertEquals(4, payments.getJSONArray("payment_channels").size());
        // Orders the first product's num through the weixin channel; the reply passed to onOrder
        // must carry error_code 0.
        bridge.requestOrder("diamond", payments.getJSONArray("products").getJSONObject(0).getString("num"), "weixin", "pay", "onOrder");
        assertTrue(AppTestSupport.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("onOrder(")));
        assertEquals(0, answer(web).getIntValue("error_code"));
        // payWechat returns false, the unpaid end; after it the router's current tab must be the
        // product page's url and the launcher must be started again.
        assertFalse("paying ends unpaid", bridge.payWechat("{\"payType\":\"weixin\"}"));
        assertTrue("the payment's page is watched", AppTestSupport.waitFor(() -> url.equals(((BaseUrlRouter) RuntimeData.getInstance().getRouter()).getCurrentTab())));
        assertTrue("the app comes back to the front", AppTestSupport.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && LauncherActivity.class.getName().equals(next.getComponent().getClassName());
        }));

        // the VIP page, from the Me tab's VIP button
        click(tab, R.id.tv_vip);
        String vip = shadowOf((WebView) AppTestSupport.followNext(main).findViewById(com.app.base.R.id.web_view)).getLastLoadedUrl();
        assertEquals(backend.baseUrl() + "/m/products/vip", vip);
        assertTrue(new String(new URL(vip).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("android.requestPayments"));
    }

    /** The JSON the app handed to the page's last callback. */
    private static JSONObject answer(WebView web) {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // Takes the text between the first '(' and the last ')': for onOrder({"error_code":0})
        // that is {"error_code":0}, parsed as a JSONObject.
        return JSON.parseObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }
}
