/*
 * Tests the chat assistant screen reached from the settings row 消息管家: its switch, the greetings
 * list, and the text, voice and photo auto replies, each checked against the server and reloaded
 * on a later visit. start opens settings for a new user, and openSteward catches the intent its
 * row starts and builds the assistant screen with a controller so it can be paused and resumed.
 * The reply tests keep only that activity in the steward field. openReplies turns the switch on if
 * needed and opens the replies screen; openPhotos and openReviewed build on it, and pick taps an
 * entry in the latest choice dialog.
 */
package com.cyretor.greetings;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.EditAccosstingActivity;
import com.bravatro.assemble.activity.EditAccosstingReplyActivity;
import com.bravatro.assemble.activity.NewsStewardActivity;
import com.bravatro.assemble.activity.UpLoadActivity;
import com.bravatro.assemble.activity.UpLoadTextActivity;
import com.bravatro.assemble.activity.UploadPhotoActivity;
import com.bravatro.cyretor.view.VoiceRecordView;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.mysetting.SettingsTestSupport;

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
 * The chat assistant switch, the greetings list and the auto replies (text, voice,
 * photos), from the assistant's setting row, each saved at the server and listed again on the next
 * visit; a reviewed reply is edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreetingsTest {
    /**
     * Set by start and read by tearDown; it is null if startBackend throws first.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Set by start and read by openSteward, so start must run first.
     */
    private Activity settings;

    /** A new user on the settings screen, from the Me tab's 设置 menu. */
    private User start(String phone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        settings = SettingsTestSupport.open(SettingsTestSupport.openMe(backend, phone), "设置");
        return RuntimeData.getInstance().getUser();
    }

    /** The chat assistant from its setting row (app://users/news_steward), kept to be left and resumed. */
    private ActivityController<NewsStewardActivity> openSteward() throws Exception {
        SettingsTestSupport.tap(settings.getWindow().getDecorView(), "消息管家");
        // The intent is taken from the shadow instead of followNext, so the screen can be built
        // from it with a controller.
        android.content.Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewsStewardActivity.class.getName(), opened.getComponent().getClassName());
        // setup drives the new screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(NewsStewardActivity.class, opened).setup();
    }

    @Test
    public void assistantSwitchIsSavedOnLeaveAndOpensTheGreetings() throws Exception {
        User user = start("13900013001");
        ActivityController<NewsStewardActivity> steward = openSteward();
        View root = steward.get().getWindow().getDecorView();
        CompoundButton assistant = root.findViewById(R.id.sb_open_localfirst);
        assertTrue("off for a new user", !assistant.isChecked());
        // While the switch is off, the greetings entry only shows a toast.
        click(root, R.id.tv_say_accosting);
        assertEquals("请先开启缘分助手", SignInTestSupport.lastToast());
        // The switch is turned on, and the screen is then left; the server is checked only after
        // pause and stop.
        assistant.performClick();
        steward.pause().stop();
        assertTrue("saved on leave", AppTestSupport.waitFor(() ->
                backend.users().get(user.getId()).getIntValue("chat_assistant") == 1));

        // The same instance is brought back, with the switch now on, so the greetings entry opens
        // its list.
        steward.start().resume();
        click(root, R.id.tv_say_accosting);
        Activity greetings = AppTestSupport.followNext(steward.get());
        assertTrue(greetings instanceof EditAccosstingActivity);
        RecyclerView list = greetings.findViewById(R.id.rl_accossting);
        assertTrue("the greetings with their hour", AppTestSupport.waitFor(() -> list.getChildCount() == 3));
        // The first greeting's hour is shown as "8点".
        assertEquals("8点", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        AppTestSupport.screenshot(greetings, "greetings");
        // 编辑 on a row makes its line editable and offers 删除
        View row = list.getChildAt(0);
        assertTrue(AppTestSupport.onScreen(row.findViewById(R.id.tv_edit)));
        click(row, R.id.tv_edit);
        // After 编辑, the row's text field is enabled and its delete button shows.
        assertTrue(row.findViewById(R.id.et_accossting).isEnabled());
        assertTrue(AppTestSupport.onScreen(row.findViewById(R.id.tv_delete)));
    }

    @Test
    public void textReplyIsReviewedThenEditedAndDeleted() throws Exception {
        start("13900013002");
        // Only the activity is kept; openReplies reads it from the steward field.
        steward = openSteward().get();
        EditAccosstingReplyActivity replies = openReplies();
        View root = replies.getWindow().getDecorView();
        // An empty replies list shows the large add button instead of rows.
        assertTrue("empty: the big add button", AppTestSupport.waitFor(() -> root.findViewById(R.id.iv_upload).isShown()));
        click(root, R.id.iv_upload);
        // The add button opens a choice dialog; pick taps its text-reply entry.
        pick("文字回复");
        Activity text = AppTestSupport.followNext(replies);
        assertTrue(text instanceof UpLoadTextActivity);
        SignInTestSupport.type(text.getWindow().getDecorView(), R.id.et_accossting, "你好, 很高兴认识你");
        click(text.getWindow().getDecorView(), R.id.tv_upload);
        assertTrue("closes", AppTestSupport.waitFor(text::isFinishing));
        // The toast carries the server's answer to the upload.
        assertEquals("the server's answer", "提交成功, 审核中", SignInTestSupport.lastToast());

        // reviewed (status 1) by the next visit: the edit mode shows the reply's edit and delete
        EditAccosstingReplyActivity again = openReviewed();
        RecyclerView list = again.findViewById(R.id.rl_accossting_reply);
        assertNotNull(SignInTestSupport.findText(list, "你好, 很高兴认识你"));
        // btn_top_right switches the list into edit mode, which shows each row's edit and delete
        // buttons.
        click(again.getWindow().getDecorView(), R.id.btn_top_right);
        assertTrue("edit shows", list.getChildAt(0).findViewById(R.id.tv_edit).isShown());
        AppTestSupport.screenshot(again, "auto_replies");
        // Editing opens the same text upload page; the new text replaces the old reply.
        click(list.getChildAt(0), R.id.tv_edit);
        Activity edit = AppTestSupport.followNext(again);
        assertTrue(edit instanceof UpLoadTextActivity);
        SignInTestSupport.type(edit.getWindow().getDecorView(), R.id.et_accossting, "周末一起去爬山吗");
        click(edit.getWindow().getDecorView(), R.id.tv_upload);
        assertTrue("closes", AppTestSupport.waitFor(edit::isFinishing));

        EditAccosstingReplyActivity reviewed = openReviewed();
        RecyclerView rows = reviewed.findViewById(R.id.rl_accossting_reply);
        assertNotNull("the edited text", SignInTestSupport.findText(rows, "周末一起去爬山吗"));
        click(reviewed.getWindow().getDecorView(), R.id.btn_top_right);
        assertTrue("delete shows", rows.getChildAt(0).findViewById(R.id.tv_delete).isShown());
        // Delete asks for confirmation, and tv_confirm in that dialog performs it.
        click(rows.getChildAt(0), R.id.tv_delete);
        Dialog confirm = SignInTestSupport.latestDialog();
        assertNotNull(confirm);
        View ok = confirm.findViewById(R.id.tv_confirm);
        assertTrue("confirm button", ok != null && ok.isShown());
        ok.performClick();
        // Both conditions are needed: no rows left, and the empty state's add button back.
        assertTrue("gone after delete", AppTestSupport.waitFor(() -> rows.getChildCount() == 0
                && reviewed.findViewById(R.id.iv_upload).isShown()));
    }

    @Test
    public void voiceReplyIsUploadedAndListed() throws Exception {
        start("13900013003");
        steward = openSteward().get();
        // The permission is granted before the voice page opens, so its recorder can start.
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
        // Waits for one row that has a duration view; a text or photo row would not satisfy this.
        assertTrue("listed with its length", AppTestSupport.waitFor(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.tv_duration) != null));
        String duration = ((TextView) list.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString();
        // The duration must be one digit from 5 to 9 followed by a double quote: 5" passes for
        // this 5.5 s recording, and 10" would fail.
        assertTrue(duration, duration.matches("[5-9]\""));
    }

    @Test
    public void replyPhotoIsPickedSavedAndShownAgain() throws Exception {
        start("13900013004");
        steward = openSteward().get();
        Activity photos = openPhotos();
        // The picture is supplied before the add tile is tapped, so the selector has one to
        // return.
        SignInTestSupport.putPicture(photos, "reply.png", Color.rgb(200, 120, 60));
        RecyclerView grid = photos.findViewById(R.id.recyclerview);
        // An empty grid holds only the add tile.
        assertTrue("add tile", AppTestSupport.waitFor(() -> grid.getChildCount() == 1));
        grid.getChildAt(0).performClick();
        pick("照片");
        SignInTestSupport.answerPictureSelector(photos);
        // Two children after picking: the chosen picture and the add tile.
        assertTrue("preview", AppTestSupport.waitFor(() -> grid.getChildCount() == 2));
        click(photos.getWindow().getDecorView(), R.id.tv_save);
        assertTrue("closes once saved", AppTestSupport.waitFor(photos::isFinishing));

        Activity again = openPhotos();
        RecyclerView grid2 = again.findViewById(R.id.recyclerview);
        // The saved photo comes back from the server on the next visit, again next to the add
        // tile.
        assertTrue("shown on the next visit", AppTestSupport.waitFor(() -> grid2.getChildCount() == 2));
        AppTestSupport.screenshot(again, "reply_photos");
    }

    /**
     * The assistant activity, set by each reply test after openSteward; openReplies reads it, so
     * it must be set first.
     */
    private Activity steward;

    /** The auto replies from the assistant (turned on first, as a new user finds it off). */
    private EditAccosstingReplyActivity openReplies() throws Exception {
        View root = steward.getWindow().getDecorView();
        CompoundButton assistant = root.findViewById(R.id.sb_open_localfirst);
        // performClick toggles the switch, so it is pressed only when off; repeated calls to
        // openReplies leave it on.
        if (!assistant.isChecked()) {
            assistant.performClick();
        }
        click(root, R.id.tv_reply_accosting);
        Activity next = AppTestSupport.followNext(steward);
        // The replies screen must finish loading before its rows or add button are checked.
        assertTrue("the replies are in", AppTestSupport.waitForLoaded(next));
        // The cast throws if the assistant opened a different screen.
        return (EditAccosstingReplyActivity) next;
    }

    /** The reply photos: the replies screen's add button, its 图片回复 choice. */
    private Activity openPhotos() throws Exception {
        EditAccosstingReplyActivity replies = openReplies();
        assertTrue(AppTestSupport.waitFor(() -> replies.findViewById(R.id.iv_upload).isShown()));
        click(replies.getWindow().getDecorView(), R.id.iv_upload);
        pick("图片回复");
        Activity photos = AppTestSupport.followNext(replies);
        assertTrue(photos instanceof UploadPhotoActivity);
        return photos;
    }

    /** The replies screen on the next visit: the stand-in's review has passed the first reply (no 审核中). */
    private EditAccosstingReplyActivity openReviewed() throws Exception {
        EditAccosstingReplyActivity replies = openReplies();
        RecyclerView list = replies.findViewById(R.id.rl_accossting_reply);
        // Waits for at least one row before checking the first row's status view.
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() > 0));
        // A hidden status view is how a reviewed reply shows; one still under review would show
        // it.
        assertFalse("reviewed", list.getChildAt(0).findViewById(R.id.tv_status).isShown());
        return replies;
    }

    /** Taps the entry of the choice dialog shown last. */
    private static void pick(String title) throws Exception {
        // Reads the dialog once, so the entry is only looked for in the dialog shown last before
        // the call.
        Dialog dialog = SignInTestSupport.latestDialog();
        assertNotNull("a choice dialog", dialog);
        View[] row = new View[1];
        // Retries until the entry's text appears in the dialog, storing the found view in the
        // one-slot array.
        assertTrue(title, AppTestSupport.waitFor(() -> (row[0] = SignInTestSupport.findText(dialog.getWindow().getDecorView(), title)) != null));
        View item = row[0];
        // Climbs from the text to the RecyclerView's direct child, the item that takes the click.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Lets any request or screen start that the choice triggers finish before the caller
        // continues.
        AppTestSupport.waitForAnswers();
    }
}
