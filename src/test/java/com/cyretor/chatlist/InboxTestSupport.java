package com.cyretor.chatlist;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.SimpleCoreActivity;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.main.MainWidget;

import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The inbox tests: another user acts at the stand-in with their own session (the app keeps mine),
 * and the signed-in user's app runs from the launcher to the inbox tab.
 */
final class InboxTestSupport {
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();

    private InboxTestSupport() {
    }

    /** Signs the phone in at the stand-in without touching the app's session; {id, sid}. */
    static JSONObject otherUser(Backend backend, String phone) throws Exception {
        call(backend, null, "/api/auths/sms_code", "mobile", phone, "type", "login", "country_code", "86");
        return call(backend, null, "/api/auths/login", "mobile", phone, "code", backend.smsCode(phone));
    }

    /** POSTs as the user of that sid. */
    static JSONObject call(Backend backend, String sid, String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        String url = backend.baseUrl() + path + (sid == null ? "" : "?sid=" + sid);
        try (Response response = HTTP.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Launcher -> main screen on the inbox tab, with the push connection up. */
    static Activity openInbox() throws Exception {
        Activity launcher = AppTestSupport.launch(LauncherActivity.class);
        android.content.Intent[] next = new android.content.Intent[1];
        assertTrue("main screen started", AppTestSupport.waitFor(() ->
                (next[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        || (next[0] = org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity()) != null));
        next[0].putExtra(SimpleCoreActivity.PARAM, MainWidget.TAB_CHATS);
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        ((MainWidget) main.findViewById(R.id.widget)).selectTab(MainWidget.TAB_CHATS);
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        AppTestSupport.waitForAnswers();
        return main;
    }

    static TextView findShown(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findShown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (list item) that holds the view. */
    static View rowOf(View view) {
        View v = view;
        while (v.getParent() instanceof View && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
