/*
 * Drives whole flows against a Backend on loopback: sign in, open a screen, reach a web page and
 * act on its links. A page's HTML is fetched over HTTP from the URL the shadow web view last
 * recorded, and its links are pulled out with regexes. Each link is handed to the page's
 * WebViewClient as a tap would be, and the test then follows the activity or dialog that results.
 * pushedTaskPage is shared setup for the task-page tests, and tearDown undoes the sign-in and the
 * backend.
 */
package com.app.web;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.app.activity.SimpleCoreActivity;
import com.app.activity.WebActivity;
import com.app.dialog.WebViewDialogFragment;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MySettingActivity;
import com.bravatro.assemble.activity.PerfectInformationActivity;
import com.bravatro.cyretor.dialog.RechargeDialog;
import com.bravatro.cyretor.dialog.TipPopupDialog;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Url://, urls:// and pushed popup:// pages come from the stand-in and their links go to the
 * app's router (api:// links are requests whose answers the router follows).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Assigned in each test, directly or through pushedTaskPage, and stopped in tearDown.
     */
    private Backend backend;
    /**
     * The screen that pushedTaskPage opens; the screens the task page's links start are followed
     * from it.
     */
    private SimpleCoreActivity settings;

    @After
    public void tearDown() throws Exception {
        // The session is cleared first so the next test starts signed out.
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** The page the web view loaded, fetched from the stand-in as the web view would. */
    public static String loadedPage(Activity web) throws Exception {
        return loadedPage(web.getWindow().getDecorView());
    }

    /**
     * Also accepts a web view passed in directly, since View.findViewById returns the view itself
     * when its id matches.
     */
    static String loadedPage(View root) throws Exception {
        WebView webView = root.findViewById(com.app.base.R.id.web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The shadow web view only records the URL, so the page is fetched here with a separate
        // OkHttp client. try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            return response.body().string();
        }
    }

    static String firstLink(String html) {
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue("a link on the page", link.find());
        return link.group(1);
    }

    /** The operator pushes the task page as a popup over the settings screen; its web view. */
    private WebView pushedTaskPage(String phone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, phone);
        settings = AppTestSupport.launch(MySettingActivity.class);
        // The push is sent only once the app reports its push connection up, so the message has a
        // connection to arrive on.
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        backend.push(me.getId(), "{\"model\":\"popup\",\"popup\":{\"url\":\"popup://m/tasks\"}}");
        // A one-element array lets the lambda below hand out the fragment it found, since a lambda
        // cannot assign a local variable.
        WebViewDialogFragment[] popup = new WebViewDialogFragment[1];
        // The && chain is ordered: the fragment is looked up by the tag it was shown with, and its
        // dialog is read only after it exists.
        assertTrue("popup page shown", AppTestSupport.waitFor(() -> (popup[0] = (WebViewDialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("WebViewDialogFragment")) != null && popup[0].getDialog() != null && popup[0].getDialog().isShowing()));
        WebView webView = popup[0].getView().findViewById(com.app.base.R.id.web_view);
        assertEquals(backend.baseUrl() + "/m/tasks", shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    @Test
    public void pushedPopupShowsTheStandInsPageWhoseLinkReachesTheRouter() throws Exception {
        WebView webView = pushedTaskPage("13900017002");
        String page = loadedPage(webView);
        assertTrue(page.contains("任务中心"));

        assertEquals("app://users/complete_profile", firstLink(page));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, firstLink(page)));
        assertTrue(AppTestSupport.followNext(settings) instanceof PerfectInformationActivity);
    }

    /** The page's link named {@code text}, handed to the page's client as a tap on it would be. */
    private static void tap(WebView webView, String page, String text) throws Exception {
        // Matches the href whose closing quote and > are directly followed by the text, so the
        // link is picked by its visible label. Pattern.quote keeps the label from being read as
        // regex. waitForAnswers then lets the api request and its answer run.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">" + Pattern.quote(text)).matcher(page);
        assertTrue(text, link.find());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
        AppTestSupport.waitForAnswers();
    }

    /** The task page's api:// links: the answer's toast and page (error_url), its tip popup (-2), the recharge (-402). */
    @Test
    public void taskPageApiLinksTakeTheAnswersWay() throws Exception {
        WebView webView = pushedTaskPage("13900017003");
        String page = loadedPage(webView);
        // The first claim answers with a toast and a page to open, which is followed from the
        // settings screen.
        tap(webView, page, "领取今日钻石");
        assertTrue("its toast", AppTestSupport.waitFor(() -> "领取成功，获得10钻石".equals(SignInTestSupport.lastToast())));
        WebView wallet = AppTestSupport.followNext(settings).findViewById(com.app.base.R.id.web_view);
        assertEquals("the wallet it names", backend.baseUrl() + "/m/products/diamond", shadowOf(wallet).getLastLoadedUrl());

        tap(webView, page, "领取今日钻石");
        assertTrue("claimed again: the tip popup", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof TipPopupDialog
                && SignInTestSupport.latestDialog().isShowing() && SignInTestSupport.findText(SignInTestSupport.latestDialog().getWindow().getDecorView(), "今日已领取") != null));
        tap(webView, page, "购买5次速配");
        assertTrue("too few diamonds: the recharge", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof RechargeDialog
                && SignInTestSupport.latestDialog().isShowing()));
    }

    @Test
    public void agreementPageShowsAndItsLinkOpensThePrivacyPage() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900017001");
        Activity from = AppTestSupport.launch(MySettingActivity.class);
        RuntimeData.getInstance().getRouter().openUrl("app://about_us");
        Activity about = AppTestSupport.followNext(from);

        click(about.getWindow().getDecorView(), R.id.rl_user_agreement);
        Activity agreement = AppTestSupport.followNext(about);
        assertTrue(agreement instanceof WebActivity);
        assertEquals(backend.baseUrl() + "/m/agreements",
                shadowOf((WebView) agreement.findViewById(com.app.base.R.id.web_view)).getLastLoadedUrl());
        String page = loadedPage(agreement);
        assertTrue(page.contains("用户协议"));

        // the page's urls:// link goes to the router, which opens the next page
        WebView webView = agreement.findViewById(com.app.base.R.id.web_view);
        // The agreement page's first link is handed to the client as a tap. The screen it starts
        // is followed, and its page must be the privacy page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, firstLink(page)));
        assertTrue(loadedPage(AppTestSupport.followNext(agreement)).contains("隐私政策"));
    }
}
