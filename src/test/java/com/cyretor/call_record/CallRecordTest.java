/*
 * Covers the call-record list that opens from the chats tab. A peer with per-minute prices calls
 * the signed-in user, the call is listed as missed, tapping it warns of the peer's fee for that
 * call type, and confirming places a call back. tapHisMissedCall builds the shared state (backend,
 * both sessions, the main activity and the records screen) and returns the fee dialog, and each
 * test carries on from there. The audio test also drives the call back through accept and close on
 * the server, then reopens the list to find one answered entry with a length next to the unchanged
 * missed one.
 */
package com.cyretor.call_record;

import static org.junit.Assert.assertEquals;
import com.cyretor.yuanfen.HomeTestSupport;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.SimpleCoreActivity;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.CallFlowTest;
import com.app.calldialog.dialog.CallDialog;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.FollowMeActivity;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.main.MainWidget;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A user who charges for calls called me; the auth inbox's call-record button lists the call;
 * a tap warns of the fee, and confirming calls them back. The list follows the calls: the unanswered
 * one stays missed, the call back that the peer answered shows its length.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallRecordTest {
    /**
     * One client for the direct history queries made by histories.
     */
    private final OkHttpClient http = new OkHttpClient();
    private Backend backend;
    /**
     * The peer's session id, used to act as the caller over the API.
     */
    private String peerSid;
    private User me;
    /**
     * Kept so that the record list can be opened again from the chats tab.
     */
    private Activity main;
    /**
     * The first records screen; it is finished before the list is reopened.
     */
    private Activity records;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /**
     * The peer, with the given prices, makes a call of the given type to me. From the launcher I open
     * 通话记录 on the chats tab, see his missed call and tap it: the fee dialog it opens.
     */
    private Dialog tapHisMissedCall(String peerPhone, String myPhone, String type, String... prices) throws Exception {
        backend = AppTestSupport.startBackend(true);
        // The peer logs in through the SMS code endpoints directly, which yields the session the
        // test uses to act as the peer.
        AppTestSupport.postAs(null, backend, "/api/auths/sms_code", "mobile", peerPhone, "type", "login", "country_code", "86");
        JSONObject peer = AppTestSupport.postAs(null, backend, "/api/auths/login", "mobile", peerPhone, "code", backend.smsCode(peerPhone));
        peerSid = peer.getString("sid");
        me = AppTestSupport.signIn(backend, myPhone);
        // prices holds name and value pairs for the peer's settings. For example, audio_price 20
        // later shows in the fee dialog as 20钻石/分钟.
        AppTestSupport.postAs(peerSid, backend, "/api/users/settings", prices);
        // The server must accept the call. No one answers it, so it is listed as 未接通.
        assertEquals(0, AppTestSupport.postAs(peerSid, backend, "/api/dialogs/call", "user_id", String.valueOf(me.getId()), "type", type, "confirm", "0")
                .getIntValue("error_code"));

        Activity launcher = AppTestSupport.launch(LauncherActivity.class);
        android.content.Intent[] next = new android.content.Intent[1];
        // The launcher may start the next screen from the application or from itself, so both
        // shadows are polled. The one-element array lets the lambda hand the intent back.
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (next[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        // The intent is given the chats tab as its parameter before MainActivity is built from it.
        next[0].putExtra(SimpleCoreActivity.PARAM, MainWidget.TAB_CHATS);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        HomeTestSupport.tapTab(main, MainWidget.TAB_CHATS);
        AppTestSupport.waitForAnswers();
        SignInTestSupport.click(main.getWindow().getDecorView(), R.id.tv_call_record);
        records = AppTestSupport.followNext(main);
        // The button must open FollowMeActivity with the friendship parameter; both are asserted
        // so that a change in routing is caught.
        assertEquals(FollowMeActivity.class, records.getClass());
        assertEquals("friendship", records.getIntent().getStringExtra(SimpleCoreActivity.PARAM));

        View root = records.getWindow().getDecorView();
        String name = peer.getString("nickname");
        // The row is recognised by the peer's nickname together with the 未接通 status text.
        assertTrue("the call listed", AppTestSupport.waitFor(() -> AppTestSupport.findShown(root, name) != null && AppTestSupport.findShown(root, "未接通") != null));
        AppTestSupport.screenshot(records, "call-records");

        // Camera and microphone are granted in advance so that calling back does not stop at a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Advances the main looper by ViewClickListener.CLICK_INTERVAL plus 100 ms, so the row tap
        // does not fall inside the interval after the previous click.
        ShadowLooper.idleMainLooper(ViewClickListener.CLICK_INTERVAL + 100, TimeUnit.MILLISECONDS);
        View row = AppTestSupport.findShown(root, name);
        // The nickname is a text view nested in the row. Climbing the parents until the
        // RecyclerView's direct child gives the view that carries the row's click.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The tap must leave the fee dialog as the newest dialog, and it must be showing.
        Dialog fee = SignInTestSupport.latestDialog();
        assertTrue(fee.isShowing());
        return fee;
    }

    @Test
    public void recordWarnsOfTheFeeAndCallsBack() throws Exception {
        // An audio call with audio_price 20, so the warning must read 20钻石/分钟.
        Dialog fee = tapHisMissedCall("13900007032", "13900007031", "audio", "audio_price", "20");
        View dialogRoot = fee.getWindow().getDecorView();
        assertNotNull(AppTestSupport.findShown(dialogRoot, "收费提醒"));
        assertNotNull(AppTestSupport.findShown(dialogRoot, "20钻石/分钟"));
        AppTestSupport.screenshot(records, "call-record-fee");
        // The looper is advanced past the click interval again, because the row tap was a click
        // too.
        ShadowLooper.idleMainLooper(ViewClickListener.CLICK_INTERVAL + 100, TimeUnit.MILLISECONDS);
        AppTestSupport.findShown(dialogRoot, "确认").performClick();

        // the call back reached the server: the peer now has my call on top
        assertTrue("called back", AppTestSupport.waitFor(() -> {
            JSONArray list = histories(peerSid);
            return list != null && list.size() == 2 && list.getJSONObject(0).getJSONObject("sender").getIntValue("id") == me.getId();
        }));

        // the peer answers; once the call's timer runs, the peer ends it
        CallDialogManager calls = CallDialogManager.getInstance();
        // The call dialog gets its id from the server. Waiting for a non-empty id makes sure the
        // accept below names the right call.
        assertTrue("the app rings out", AppTestSupport.waitFor(() -> calls.getCurrentDialog() != null
                && calls.getCurrentDialog().getId() != null && !calls.getCurrentDialog().getId().isEmpty()));
        String id = calls.getCurrentDialog().getId();
        AppTestSupport.postAs(peerSid, backend, "/api/dialogs/update", "id", id, "action", "accept");
        TextView duration = CallFlowTest.shown(CallDialog.class).findViewById(R.id.tv_duration);
        // Being connected is not enough: the timer must have moved past 00:00, so the call has a
        // nonzero length before the peer closes it.
        assertTrue("the call runs", AppTestSupport.waitFor(() -> calls.getState() == CallDialogManager.STATE_CONNECTED
                && !"00:00".contentEquals(duration.getText())));
        AppTestSupport.postAs(peerSid, backend, "/api/dialogs/update", "id", id, "action", "close");
        assertTrue("ended", AppTestSupport.waitFor(() -> !calls.isCalling()));
        // Finishing the first records screen and opening a fresh one makes the list load again
        // instead of keeping its earlier rows.
        records.finish();
        SignInTestSupport.click(main.getWindow().getDecorView(), R.id.tv_call_record);
        View again = AppTestSupport.followNext(main).getWindow().getDecorView();
        // The answered call must show a length beginning 00:0 but not 00:00, such as 00:03, and
        // 未接通 must still be there for the first call.
        assertTrue("connected with its length, missed as missed", AppTestSupport.waitFor(() -> AppTestSupport.findShown(again, "通话时长 00:0") != null
                && AppTestSupport.findShown(again, "通话时长 00:00") == null && AppTestSupport.findShown(again, "未接通") != null));
    }

    @Test
    public void videoRecordWarnsOfTheVideoFee() throws Exception {
        // Both prices are set, so finding 40 rather than 20 proves that the video price is the one
        // chosen.
        Dialog fee = tapHisMissedCall("13900007034", "13900007033", "video", "audio_price", "20", "video_price", "40");
        assertNotNull("the video price, not the audio one", AppTestSupport.findShown(fee.getWindow().getDecorView(), "40钻石/分钟"));
    }

    /**
     * Reads the call records with the given session. Any failure returns null, so a waitFor
     * condition counts it as not yet rather than throwing.
     */
    private JSONArray histories(String sid) {
        String url = backend.baseUrl() + "/api/call_records?scene=single&sid=" + sid;
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            return JSON.parseObject(response.body().string()).getJSONArray("histories");
        } catch (Exception e) {
            return null;
        }
    }

}
