package com.cyretor.greetings;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.AppController;
import com.app.controller.routing.BaseRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.EditAccosstingActivity;
import com.bravatro.assemble.activity.EditAccosstingReplyActivity;
import com.bravatro.assemble.activity.MySettingActivity;
import com.bravatro.assemble.activity.NewsStewardActivity;
import com.bravatro.assemble.activity.UpLoadActivity;
import com.bravatro.assemble.activity.UpLoadTextActivity;
import com.bravatro.assemble.activity.UploadPhotoActivity;
import com.bravatro.cyretor.view.VoiceRecordView;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

/**
 * I.1-I.6: the chat assistant switch, the greetings list and the auto replies (text, voice,
 * photos), each saved at the server and listed again on the next visit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreetingsTest {
    private Backend backend;
    private Activity from;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    private User start(String phone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        User user = AppTestSupport.signIn(backend, phone);
        from = AppTestSupport.launch(MySettingActivity.class);
        return user;
    }

    private static BaseRouter router() {
        return (BaseRouter) AppController.getRouter();
    }

    @Test
    public void assistantSwitchIsSavedOnLeaveAndOpensTheGreetings() throws Exception {
        User user = start("13900013001");
        ActivityController<NewsStewardActivity> steward = Robolectric.buildActivity(NewsStewardActivity.class).setup();
        View root = steward.get().getWindow().getDecorView();
        CompoundButton assistant = root.findViewById(R.id.sb_open_localfirst);
        assertTrue("off for a new user", !assistant.isChecked());
        click(root, R.id.tv_say_accosting);
        assertEquals("请先开启缘分助手", SignInTestSupport.lastToast());
        assistant.performClick();
        steward.pause().stop();
        assertTrue("saved on leave", AppTestSupport.waitFor(() ->
                backend.users().get(user.getId()).getIntValue("chat_assistant") == 1));

        steward.start().resume();
        click(root, R.id.tv_say_accosting);
        Activity greetings = AppTestSupport.followNext(steward.get());
        assertTrue(greetings instanceof EditAccosstingActivity);
        RecyclerView list = greetings.findViewById(R.id.rl_accossting);
        assertTrue("the greetings with their hour", AppTestSupport.waitFor(() -> list.getChildCount() == 3));
        assertEquals("8点", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        AppTestSupport.screenshot(greetings, "greetings");
        // 编辑 on a row makes its line editable and offers 删除
        View row = list.getChildAt(0);
        assertTrue(AppTestSupport.onScreen(row.findViewById(R.id.tv_edit)));
        click(row, R.id.tv_edit);
        assertTrue(row.findViewById(R.id.et_accossting).isEnabled());
        assertTrue(AppTestSupport.onScreen(row.findViewById(R.id.tv_delete)));

        RuntimeData.getInstance().getRouter().openUrl("app://ring_messages");
        assertTrue(AppTestSupport.followNext(from) instanceof EditAccosstingActivity);
    }

    @Test
    public void textReplyIsSavedListedAndDeleted() throws Exception {
        start("13900013002");
        EditAccosstingReplyActivity replies = openReplies();
        View root = replies.getWindow().getDecorView();
        assertTrue("empty: the big add button", AppTestSupport.waitFor(() -> root.findViewById(R.id.iv_upload).isShown()));
        click(root, R.id.iv_upload);
        pick("文字回复");
        Activity text = AppTestSupport.followNext(replies);
        assertTrue(text instanceof UpLoadTextActivity);
        SignInTestSupport.type(text.getWindow().getDecorView(), R.id.et_accossting, "你好, 很高兴认识你");
        click(text.getWindow().getDecorView(), R.id.tv_upload);
        assertTrue("closes", AppTestSupport.waitFor(text::isFinishing));
        assertEquals("the server's answer", "提交成功, 审核中", SignInTestSupport.lastToast());

        EditAccosstingReplyActivity again = openReplies();
        RecyclerView list = again.findViewById(R.id.rl_accossting_reply);
        assertTrue("listed on the next visit", AppTestSupport.waitFor(() -> list.getChildCount() == 1
                && SignInTestSupport.findText(list, "你好, 很高兴认识你") != null));
        AppTestSupport.screenshot(again, "auto_replies");

        click(again.getWindow().getDecorView(), R.id.btn_top_right);
        click(list.getChildAt(0), R.id.tv_delete);
        Dialog confirm = SignInTestSupport.latestDialog();
        assertNotNull(confirm);
        View ok = confirm.findViewById(R.id.tv_confirm);
        assertNotNull("confirm button", ok);
        ok.performClick();
        assertTrue("gone after delete", AppTestSupport.waitFor(() -> list.getChildCount() == 0
                && again.findViewById(R.id.iv_upload).isShown()));
    }

    @Test
    public void voiceReplyIsUploadedAndListed() throws Exception {
        start("13900013003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EditAccosstingReplyActivity replies = openReplies();
        View root = replies.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> root.findViewById(R.id.iv_upload).isShown()));
        click(root, R.id.iv_upload);
        pick("语音回复");
        Activity voice = AppTestSupport.followNext(replies);
        assertTrue(voice instanceof UpLoadActivity);
        View page = voice.getWindow().getDecorView();
        click(page, R.id.iv_record);
        AppTestSupport.settle(5500); // past the 5 s minimum
        click(page, R.id.iv_record);
        // the MediaRecorder shadow writes no sound: the microphone's bytes go where the recorder put its file
        String recorded = ((VoiceRecordView) page.findViewById(R.id.iv_upload_talk)).getRecordingFilePath();
        Files.write(Paths.get(recorded), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        click(page, R.id.tv_send);
        assertTrue("closes once saved", AppTestSupport.waitFor(voice::isFinishing));

        EditAccosstingReplyActivity again = openReplies();
        RecyclerView list = again.findViewById(R.id.rl_accossting_reply);
        assertTrue("listed with its length", AppTestSupport.waitFor(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.tv_duration) != null));
        String duration = ((TextView) list.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString();
        assertTrue(duration, duration.matches("[5-9]\""));
    }

    @Test
    public void replyPhotoIsPickedSavedAndShownAgain() throws Exception {
        start("13900013004");
        router().openUploadPhoto();
        Activity photos = AppTestSupport.followNext(from);
        assertTrue(photos instanceof UploadPhotoActivity);
        SignInTestSupport.putPicture(photos, "reply.png", Color.rgb(200, 120, 60));
        RecyclerView grid = photos.findViewById(R.id.recyclerview);
        assertTrue("add tile", AppTestSupport.waitFor(() -> grid.getChildCount() == 1));
        grid.getChildAt(0).performClick();
        pick("照片");
        SignInTestSupport.answerPictureSelector(photos);
        assertTrue("preview", AppTestSupport.waitFor(() -> grid.getChildCount() == 2));
        click(photos.getWindow().getDecorView(), R.id.tv_save);
        assertTrue("closes once saved", AppTestSupport.waitFor(photos::isFinishing));

        router().openUploadPhoto();
        Activity again = AppTestSupport.followNext(from);
        RecyclerView grid2 = again.findViewById(R.id.recyclerview);
        assertTrue("shown on the next visit", AppTestSupport.waitFor(() -> grid2.getChildCount() == 2));
        AppTestSupport.screenshot(again, "reply_photos");
    }

    private EditAccosstingReplyActivity openReplies() throws Exception {
        router().openEditAccostingReply();
        Activity next = AppTestSupport.followNext(from);
        assertTrue("the replies are in", AppTestSupport.waitForLoaded(next));
        return (EditAccosstingReplyActivity) next;
    }

    /** Taps the entry of the choice dialog shown last. */
    private static void pick(String title) throws Exception {
        Dialog dialog = SignInTestSupport.latestDialog();
        assertNotNull("a choice dialog", dialog);
        View[] row = new View[1];
        assertTrue(title, AppTestSupport.waitFor(() -> (row[0] = SignInTestSupport.findText(dialog.getWindow().getDecorView(), title)) != null));
        View item = row[0];
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        AppTestSupport.settle(100);
    }
}
