/*
 * Robolectric tests of the speed-dating entry points reached from the home hub. A second user, the
 * peer, acts directly on the local Backend through its own session id, while the app's user goes
 * through the UI. hub() signs both in, grants camera and audio, fakes a task list with
 * MainActivity on top, opens the main screen and waits for the push connection and the hub's root
 * view. Tests then either let the peer wait on /api/speed_datings before or after the app's user
 * arrives, or send operator pushes with backend.push. They check the shared CallDialogManager's
 * state and the screens and dialogs shown. answered() waits until the app's HTTP client has no
 * call running, so server state is read only after the app's request has gone through.
 */
package com.cyretor.speeddating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.CallFlowTest;
import com.app.calldialog.dialog.CallDialog;
import com.app.dialog.AudioSpeedDialog;
import com.app.dialog.ChatMatchBootDialog;
import com.app.dialog.ChatSpeedDatingDialog;
import com.app.dialog.EditChatUpDialog;
import com.app.dialog.SpeedDatingDialog;
import com.app.dialog.SpeedDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.RingMessage;
import com.app.model.protocol.bean.User;
import com.app.model.net.HTTPCaller;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.SpeedDatingActivity;
import com.bravatro.assemble.activity.SpeedDatingHistoryActivity;
import com.bravatro.assemble.activity.VideoSpeedActivity;
import com.bravatro.cyretor.dialog.RechargeDialog;
import com.cyretor.editaccostingsay.AccostingPresenter;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.yuanfen.HomeTestSupport;
import com.cyretor.yuanfen.YuanFenTabFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.util.Collections;

import backend.Backend;
import okhttp3.OkHttpClient;

/**
 * 速配 from the home hub: a second user waits at the stand-in (its own session), the
 * app's user comes, and the stand-in pairs them into a call pushed to both.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedDatingTest {
    /**
     * Started by hub() in each test; tearDown stops it unconditionally, so every test calls hub().
     */
    private Backend backend;
    /**
     * The app's signed-in user and the peer acting directly on the backend; both are set by hub().
     */
    private User me;
    private User peer;
    private Activity main;
    /**
     * A singleton, so the call state checked here is the same state the call dialogs change.
     */
    private final CallDialogManager manager = CallDialogManager.getInstance();

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** The peer (a woman unless said) signs in first, then the app's user (a man unless said) reaches the home hub. */
    private View hub(String myPhone, String peerPhone, int mySex) throws Exception {
        backend = AppTestSupport.startBackend(false);
        // The peer gets the other sex value: mySex 1 gives a peer of 0, and mySex 0 gives a peer
        // of 1.
        peer = AppTestSupport.signIn(backend, peerPhone, 1 - mySex);
        me = AppTestSupport.signIn(backend, myPhone, mySex);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the device's task list: the app on top (a video call's push looks at it)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        main = HomeTestSupport.openMain();
        // Matches and operator messages reach the app as pushes, so the test waits for
        // MessageManager to connect before going on.
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        YuanFenTabFragment[] hub = new YuanFenTabFragment[1];
        // The fragment is stored in a one-element array from inside the lambda, and both the
        // fragment and its root view must exist before the hub is returned.
        assertTrue("home hub", AppTestSupport.waitFor(() -> (hub[0] = HomeTestSupport.find(main, YuanFenTabFragment.class)) != null
                && hub[0].getRootView() != null));
        return hub[0].getRootView();
    }

    private JSONObject asPeer(String path, String... fields) throws Exception {
        // Posts with the peer's session id, so the backend treats the request as coming from the
        // peer, and returns the JSON answer.
        return AppTestSupport.postAs(peer.getSid(), backend, path, fields);
    }

    private static Activity next() throws Exception {
        // Follows from whichever activity RuntimeData reports as current to the one it starts
        // next.
        return AppTestSupport.followNext(RuntimeData.getInstance().getCurrentActivity());
    }

    /** Waits until the app's requests have been answered (the stand-in has what the app sent). */
    private static boolean answered() throws Exception {
        // The OkHttp client is read from HTTPCaller's private field by reflection to reach its
        // Dispatcher.
        Field client = HTTPCaller.class.getDeclaredField("client");
        client.setAccessible(true);
        okhttp3.Dispatcher requests = ((OkHttpClient) client.get(HTTPCaller.Instance())).dispatcher();
        // Polls until the dispatcher's running-call count reaches 0, meaning no request from the
        // app is in flight.
        return AppTestSupport.waitFor(() -> requests.runningCallsCount() == 0);
    }

    /** The matched call with the peer rings (the one who waited calls). */
    private CallDialog matchedCall(boolean iWaited) throws InterruptedException {
        // Waits for the call dialog, then reads the call from the manager. The side that waited is
        // the sender: with iWaited true, me is sender and peer receiver, and with false it is the
        // other way round.
        CallDialog window = CallFlowTest.shown(CallDialog.class);
        AgoraDialog call = manager.getCurrentDialog();
        assertEquals(iWaited ? me.getId() : peer.getId(), call.getSender().getId());
        assertEquals(iWaited ? peer.getId() : me.getId(), call.getReceiver().getId());
        // The call has only rung; nothing has answered it yet.
        assertEquals(CallDialogManager.STATE_RINGING, manager.getState());
        return window;
    }

    /** The home video tile asks the stand-in, opens video dating, meets the waiting peer; the history lists it. */
    @Test
    public void videoTileMeetsTheWaitingPeerAndTheHistoryListsIt() throws Exception {
        View hub = hub("13900015101", "13900015102", 1);
        // The peer waits first with nobody else queued, so the backend answers with the waiting
        // reason instead of a match.
        assertEquals("等待匹配中", asPeer("/api/speed_datings", "cmd", "wait", "type", "video").getString("error_reason"));
        SignInTestSupport.click(hub, R.id.ll_video_speed_dating);
        Activity dating = next();
        assertTrue(dating instanceof VideoSpeedActivity);
        View page = dating.getWindow().getDecorView();
        // The page must show both its matching title and the online count before the match is
        // checked.
        assertTrue("the title and the count online", AppTestSupport.waitFor(() -> AppTestSupport.findShown(page, "正在为你匹配有缘人") != null
                && AppTestSupport.findShown(page, "人在线") != null));

        // The peer waited, so the call comes from the peer to the app's user.
        CallDialog window = matchedCall(false);
        assertEquals("video", manager.getCurrentDialog().getType());
        SignInTestSupport.click(window.getWindow().getDecorView(), R.id.svga_answer);
        // Answering moves the manager to STATE_CONNECTED right after the click.
        assertEquals(CallDialogManager.STATE_CONNECTED, manager.getState());
        // The hang-up button sits inside video_function_view; after it the manager no longer
        // reports a call.
        SignInTestSupport.click(window.findViewById(R.id.video_function_view), R.id.iv_hang_up_video);
        assertFalse(manager.isCalling());

        SignInTestSupport.click(dating.getWindow().getDecorView(), R.id.view_top_right);
        Activity history = next();
        assertTrue(history instanceof SpeedDatingHistoryActivity);
        assertTrue("the match listed", AppTestSupport.waitFor(() -> AppTestSupport.findShown(history.getWindow().getDecorView(), peer.getNickname()) != null));
        // The history row carries the success label next to the peer's nickname.
        assertNotNull(AppTestSupport.findShown(history.getWindow().getDecorView(), "速配成功"));
    }

    /** The speed drawer opens audio dating; quitting through its dialog leaves the queue; back again, the peer who waits meets. */
    @Test
    public void drawerAudioDatingQuitsThroughItsDialogThenMeetsTheWaitingPeer() throws Exception {
        View hub = hub("13900015103", "13900015104", 1);
        // tv_supei opens the SpeedDialog drawer, and tv_audio there picks audio dating.
        SignInTestSupport.click(hub, R.id.tv_supei);
        SignInTestSupport.click(CallFlowTest.shown(SpeedDialog.class).getWindow().getDecorView(), R.id.tv_audio);
        Activity dating = next();
        assertTrue(dating instanceof SpeedDatingActivity);
        assertTrue("page text", AppTestSupport.waitFor(() -> ((TextView) dating.findViewById(R.id.tv_title_tip)).getText().toString().startsWith("正在为你匹配有缘人")));

        // view_top_left brings up SpeedDatingDialog; tapping tv_cancel there finishes the dating
        // page.
        SignInTestSupport.click(dating.getWindow().getDecorView(), R.id.view_top_left);
        SignInTestSupport.click(CallFlowTest.shown(SpeedDatingDialog.class).getWindow().getDecorView(), R.id.tv_cancel);
        assertTrue("left", dating.isFinishing());
        // The leave request must reach the backend before the peer waits; otherwise the peer could
        // be matched with the app's user still queued.
        assertTrue(answered());
        assertEquals("nobody to meet", "等待匹配中", asPeer("/api/speed_datings", "cmd", "wait", "type", "audio").getString("error_reason"));

        // Second round: the peer is already waiting this time, so arriving matches at once and the
        // peer is the caller.
        SignInTestSupport.click(hub, R.id.tv_supei);
        SignInTestSupport.click(CallFlowTest.shown(SpeedDialog.class).getWindow().getDecorView(), R.id.tv_audio);
        assertTrue(next() instanceof SpeedDatingActivity);
        matchedCall(false);
        assertEquals("audio", manager.getCurrentDialog().getType());
    }

    /** A woman waits in the background from the audio page; the home tile says so, and the peer who comes meets her there. */
    @Test
    public void womanWaitingInTheBackgroundIsMetOnTheHome() throws Exception {
        // mySex 0 makes the app's user a woman and the peer a man.
        View hub = hub("13900015105", "13900015106", 0);
        SignInTestSupport.click(hub, R.id.ll_audio_speed_dating);
        Activity dating = next();
        View wait = dating.findViewById(R.id.tv_backend);
        // The background-wait option shows only after the page has loaded, so it is polled before
        // the click.
        assertTrue("background wait offered", AppTestSupport.waitFor(wait::isShown));
        SignInTestSupport.click(dating.getWindow().getDecorView(), R.id.tv_backend);
        assertTrue(dating.isFinishing());
        // After the page finishes, the home hub's audio tile shows that the wait goes on in the
        // background.
        assertTrue("tile shows the wait", AppTestSupport.waitFor(() -> hub.findViewById(R.id.tv_audio_back).isShown()));

        // The wait request must be answered so the backend has the app's user queued before the
        // peer arrives.
        assertTrue(answered());
        // the system brings the main screen back once the dating page has finished
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        // The app's user is already queued, so the peer's wait is answered with a match, and the
        // app's user, who waited, is the caller.
        assertEquals("匹配成功", asPeer("/api/speed_datings", "cmd", "wait", "type", "audio").getString("error_reason"));
        matchedCall(true);
    }

    /** The operator's audio-speed push (no route sends it) offers audio dating; accepting opens it. */
    @Test
    public void audioSpeedPushOpensAudioDating() throws Exception {
        hub("13900015111", "13900015112", 1);
        // An operator push sent straight to the app's user: model "interaction" with action
        // "dialog_match" and the offer text.
        backend.push(me.getId(), new JSONObject().fluentPut("model", "interaction").fluentPut("interaction",
                new JSONObject().fluentPut("action", "dialog_match").fluentPut("content", "附近有人想和你语音")).toJSONString());
        AudioSpeedDialog offer = CallFlowTest.shown(AudioSpeedDialog.class);
        // ll_click_audio is the accept button; accepting opens the audio dating page.
        SignInTestSupport.click(offer.getWindow().getDecorView(), R.id.ll_click_audio);
        assertTrue(next() instanceof SpeedDatingActivity);
    }

    /** The operator's chat-match push with three avatars shows its dialog; its animation opens chat speed dating. */
    @Test
    public void chatMatchPushWithFewAvatarsOpensChatSpeedDating() throws Exception {
        hub("13900015113", "13900015114", 1);
        // The image is served by the backend's own /files path, so the avatars can load in the
        // test.
        String avatar = backend.baseUrl() + "/files/a.png";
        // The same avatar is added three times to fill the push's avatar list, which is what this
        // test calls few avatars.
        backend.push(me.getId(), new JSONObject().fluentPut("model", "interaction").fluentPut("interaction",
                new JSONObject().fluentPut("action", "chat_match").fluentPut("content", "有人想和你聊天")
                        .fluentPut("avatars", new JSONArray().fluentAdd(avatar).fluentAdd(avatar).fluentAdd(avatar))).toJSONString());
        ChatMatchBootDialog boot = CallFlowTest.shown(ChatMatchBootDialog.class);
        // Tapping the svga_pipei animation is what opens the chat speed-dating dialog.
        SignInTestSupport.click(boot.getWindow().getDecorView(), R.id.svga_pipei);
        CallFlowTest.shown(ChatSpeedDatingDialog.class);
    }

    /** With women's avatars the packs are listed; a purchase without diamonds buys nothing and offers the recharge. */
    @Test
    public void chatSpeedDatingListsPacksAndBuysNothingUnpaid() throws Exception {
        View hub = hub("13900015107", "13900015108", 1);
        // The peer, a woman here, sets an avatar, which is the case in which the packs are listed.
        asPeer("/api/users/update", "avatar_oss_url", backend.baseUrl() + "/files/a.png");
        SignInTestSupport.click(hub, R.id.ll_chat_speed_dating);
        ChatSpeedDatingDialog dialog = CallFlowTest.shown(ChatSpeedDatingDialog.class);
        View root = dialog.getWindow().getDecorView();
        // The first pack's label is laid out as count and price on two lines, "5次" and "50钻石".
        assertTrue("packs listed", AppTestSupport.waitFor(() -> "5次\n50钻石".contentEquals(((TextView) root.findViewById(R.id.tv_one_option)).getText())));
        assertFalse("no chat-up line to edit", root.findViewById(R.id.tv_edit_accect).isShown());

        SignInTestSupport.click(root, R.id.tv_one_option);
        // Buying with no diamonds closes the dialog and opens the recharge dialog. answered() then
        // waits for the request so the backend's chat_match_times can be checked as still 0.
        SignInTestSupport.click(root, R.id.tv_speed_dating);
        assertFalse(dialog.isShowing());
        CallFlowTest.shown(RechargeDialog.class);
        assertTrue(answered());
        assertEquals("nothing bought", 0, backend.users().get(me.getId()).getIntValue("chat_match_times"));
    }

    /** Without avatars the chat-up line is edited (not before the options are in), saved and read back among the greetings. */
    @Test
    public void chatUpLineIsEditedSavedAndReadBack() throws Exception {
        View hub = hub("13900015109", "13900015110", 1);
        // Clicked directly and read from latestDialog so the edit tap below comes before the
        // options have loaded.
        hub.findViewById(R.id.ll_chat_speed_dating).performClick();
        ChatSpeedDatingDialog dialog = (ChatSpeedDatingDialog) SignInTestSupport.latestDialog();
        dialog.findViewById(R.id.tv_edit_accect).performClick();
        // The early tap is ignored: the dialog is still the one showing.
        assertTrue("not before the options are in", dialog.isShowing());

        View root = dialog.getWindow().getDecorView();
        // The options are in once the presenter holds a speed-dating protocol; only then is the
        // edit entry shown and clicked.
        assertTrue("options in", AppTestSupport.waitFor(() -> dialog.getDatingPresenter().getSpeedDatingProtocol() != null));
        assertTrue(root.findViewById(R.id.tv_edit_accect).isShown());
        SignInTestSupport.click(root, R.id.tv_edit_accect);
        EditChatUpDialog edit = CallFlowTest.shown(EditChatUpDialog.class);
        SignInTestSupport.type(edit.getWindow().getDecorView(), R.id.et_monologue, "周末一起看电影吗");
        SignInTestSupport.click(edit.getWindow().getDecorView(), R.id.tv_speed);
        // Success is seen only through the toast text, which is polled.
        assertTrue("saved", AppTestSupport.waitFor(() -> "搭讪语已保存".equals(SignInTestSupport.lastToast())));

        RuntimeData.getInstance().getRouter().openUrl("app://ring_messages");
        Activity greetings = next();
        AccostingPresenter presenter = (AccostingPresenter) ((com.app.activity.BaseWidget) greetings.findViewById(R.id.widget)).getPresenter();
        // Scans the presenter's messages on each poll until one has exactly the typed content.
        assertTrue("read back", AppTestSupport.waitFor(() -> {
            for (RingMessage message : presenter.getMessages()) {
                if ("周末一起看电影吗".equals(message.getContent())) {
                    return true;
                }
            }
            return false;
        }));
    }
}
