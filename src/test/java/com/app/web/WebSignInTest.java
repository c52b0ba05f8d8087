/*
 * Drives WebController's third-party sign-in through the app's router against a Backend on
 * loopback. A request for weixin from the page first ends in a toast. Answers handed straight to
 * the router's loginThirdParty must produce sessions for the page callback, with the same user for
 * the same open id. An incomplete answer must be toasted without a callback.
 */
package com.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.WebActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.ThirdLogin;
import com.bravatro.assemble.AppTestSupport;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * A web page's third-party sign-in: without WeChat a toast; the third party's answer becomes a
 * session handed to the page's callback, the same account each time; a refused answer is toasted.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSignInTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void thirdPartyAnswerBecomesTheSessionOfThePage() throws Exception {
        backend = AppTestSupport.startBackend(false);
        Activity page = AppTestSupport.launch(WebActivity.class);
        // A WebController built around the launched page's web view. Its request ends in the toast
        // checked below instead of reaching a callback.
        new WebController(page.findViewById(com.app.base.R.id.web_view)).loginThirdParty("weixin", "onLogin");
        assertTrue(AppTestSupport.waitFor(() -> "未安装微信".equals(SignInTestSupport.lastToast())));

        List<JSONObject> sessions = new ArrayList<>();
        ThirdLogin answer = new ThirdLogin();
        answer.setThird_name("weixin");
        answer.setOpen_id("wx-open-1");
        // The same answer twice: the second call must sign into the account the first one created,
        // so both sessions carry one user_id.
        RuntimeData.getInstance().getRouter().loginThirdParty(answer, "onLogin", (id, session) -> sessions.add(session));
        RuntimeData.getInstance().getRouter().loginThirdParty(answer, "onLogin", (id, session) -> sessions.add(session));
        assertTrue(AppTestSupport.waitFor(() -> sessions.size() == 2));
        assertTrue(backend.users().containsKey(sessions.get(0).getIntValue("user_id")));
        assertEquals("the same account again", sessions.get(0).getIntValue("user_id"), sessions.get(1).getIntValue("user_id"));
        assertTrue(sessions.get(0).getString("sid").length() > 0);

        // A ThirdLogin with no fields set: the router toasts and does not call back, so sessions
        // stays at two.
        RuntimeData.getInstance().getRouter().loginThirdParty(new ThirdLogin(), "onLogin", (id, session) -> sessions.add(session));
        assertTrue(AppTestSupport.waitFor(() -> "授权信息不完整".equals(SignInTestSupport.lastToast())));
        assertEquals(2, sessions.size());
    }
}
