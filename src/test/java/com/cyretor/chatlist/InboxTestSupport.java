package com.cyretor.chatlist;

import static org.junit.Assert.assertTrue;
import com.cyretor.yuanfen.HomeTestSupport;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.SimpleCoreActivity;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.main.MainWidget;

import org.robolectric.Robolectric;

import backend.Backend;

/**
 * The inbox tests: another user acts at the stand-in with their own session (the app keeps mine),
 * and the signed-in user's app runs from the launcher to the inbox tab.
 */
final class InboxTestSupport {

    private InboxTestSupport() {
    }

    /** Signs the phone in at the stand-in without touching the app's session; {id, sid}. */
    static JSONObject otherUser(Backend backend, String phone) throws Exception {
        AppTestSupport.postAs(null, backend, "/api/auths/sms_code", "mobile", phone, "type", "login", "country_code", "86");
        return AppTestSupport.postAs(null, backend, "/api/auths/login", "mobile", phone, "code", backend.smsCode(phone));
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
        HomeTestSupport.tapTab(main, MainWidget.TAB_CHATS);
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        AppTestSupport.waitForAnswers();
        return main;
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
