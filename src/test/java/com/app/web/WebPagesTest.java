package com.app.web;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.app.activity.WebActivity;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MySettingActivity;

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
 * M.5: url:// and urls:// pages come from the stand-in and their links go to the app's router.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** The page the web view loaded, fetched from the stand-in as the web view would. */
    static String loadedPage(Activity web) throws Exception {
        WebView webView = web.findViewById(com.app.base.R.id.web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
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
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, firstLink(page)));
        assertTrue(loadedPage(AppTestSupport.followNext(agreement)).contains("隐私政策"));
    }
}
