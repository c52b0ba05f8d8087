/*
 * Covers the fast-reply tasks a new woman reaches from her inbox, and a man's greeting shown in
 * her chat. start signs her up, resets the guide flags, passes the home guide, opens the chats tab
 * and skips the guide chat. openTasks opens the task list from the inbox key and finishes the
 * previous list held in the holder, so each call shows the statuses as they stand at the server.
 * Tasks unlock in row order, so answerText submits the first one before the picture and voice
 * pages are used. The greeting test drives a second user through the API with its own session id.
 */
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.AudioChatActivity;
import com.bravatro.assemble.activity.ImageChatActivity;
import com.bravatro.assemble.activity.RespondChatActivity;
import com.bravatro.assemble.activity.TextChatActivity;
import com.bravatro.assemble.activity.TransferChatActivity;
import com.bravatro.assemble.main.MainWidget;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.yuanfen.HomeTestSupport;
import com.cyretor.perfect.audiotag.PerfectAudioView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

/**
 * The fast-reply tasks from a woman's inbox key, in order; each answer (text, picture,
 * voice) is submitted and the task shows as under review on the next visit, where 重新上传 offers
 * the other answer types. A man's greeting counts down in the chat she opens from her inbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FastReplyTest {
    /**
     * Set by start and read by tearDown; it is null if startBackend throws first.
     */
    private Backend backend;
    /**
     * The main screen, where openTasks finds the inbox key and the greeting test finds the man's
     * row.
     */
    private Activity main;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    /** A new woman signs up, goes past the home tab's guide and opens her inbox, past its guide. */
    private void start(String phone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        // Unlike the other test classes, this sign-in passes a third argument, 0.
        AppTestSupport.signIn(backend, phone, 0);
        // SPManager outlives a test: start from a fresh install's flags
        SPManager.getInstance().putBoolean("show_guide_yuanfen", true);
        SPManager.getInstance().putBoolean("show_guide_chatlist", true);
        // The guide flags are set before the main screen opens, so both guides show as they would
        // after a fresh install.
        main = HomeTestSupport.openMain();
        HomeTestSupport.passGuide(main, 4);
        HomeTestSupport.tapTab(main, MainWidget.TAB_CHATS);
        // the inbox's guide leads to the guide chat, which she skips
        assertTrue("the inbox guide", AppTestSupport.waitFor(() -> HomeTestSupport.guide(main) != null));
        HomeTestSupport.guide(main).performClick();
        Activity guideChat = AppTestSupport.followNext(main);
        click(guideChat.getWindow().getDecorView(), R.id.iv_skip);
        // Waiting for the guide chat to finish puts the main screen back on top before openTasks
        // taps its key.
        assertTrue(AppTestSupport.waitFor(guideChat::isFinishing));
    }

    /** The inbox's fast-reply key opens the task list, once its rows are shown. */
    private RecyclerView openTasks(Activity[] holder) throws Exception {
        // Finishing the last task list first means the list opened below is a new one, loaded
        // again from the server.
        if (holder[0] != null) {
            holder[0].finish(); // back to the inbox
        }
        // The key is waited for until it is on screen, since the tap below needs it laid out and
        // visible.
        assertTrue("fast-reply key", AppTestSupport.waitFor(() -> AppTestSupport.onScreen(main.findViewById(R.id.iv_respond))));
        click(main.getWindow().getDecorView(), R.id.iv_respond);
        Activity tasks = AppTestSupport.followNext(main);
        assertTrue(tasks instanceof RespondChatActivity);
        // The holder keeps the list so the next call can finish it, and the task pages are
        // followed from it.
        holder[0] = tasks;
        RecyclerView list = tasks.findViewById(R.id.recyclerview);
        // Waits until three rows are bound; status reads rows by child index, so they must exist
        // first.
        assertTrue("the tasks", AppTestSupport.waitFor(() -> list.getChildCount() == 3));
        return list;
    }

    /**
     * Reads tv_status of the child at that index, which is the status text shown on the row.
     */
    private static String status(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void textAnswerIsSubmittedAndTheNextTaskOpens() throws Exception {
        start("13900013101");
        Activity[] holder = new Activity[1];
        RecyclerView list = openTasks(holder);
        assertEquals("未完成", status(list, 0));
        // An empty status marks a task that cannot be opened until the one before it is answered.
        assertEquals("locked until the one before is done", "", status(list, 1));
        list.getChildAt(1).performClick();
        // This wait's result is not asserted; the assert on the next line checks the dialog
        // instead.
        AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != null && SignInTestSupport.latestDialog().isShowing());
        Dialog hint = SignInTestSupport.latestDialog();
        assertTrue("the order hint", hint != null && hint.isShowing());
        hint.dismiss();

        list.getChildAt(0).performClick();
        Activity text = AppTestSupport.followNext(holder[0]);
        assertTrue(text instanceof TextChatActivity);
        View root = text.getWindow().getDecorView();
        // Uploading with nothing typed only shows a toast and leaves the page open.
        click(root, R.id.tv_upload);
        assertEquals("请先编辑文字内容", SignInTestSupport.lastToast());
        SignInTestSupport.type(root, R.id.et_content, "我是一个爱笑的人");
        click(root, R.id.tv_upload);
        assertTrue("closes", AppTestSupport.waitFor(text::isFinishing));
        assertEquals("提交成功! 正在审核中", SignInTestSupport.lastToast());

        RecyclerView again = openTasks(holder);
        // After the text answer, the first task is under review and the second one is unlocked.
        assertEquals("审核中", status(again, 0));
        assertEquals("未完成", status(again, 1));
        AppTestSupport.screenshot(holder[0], "fast_reply_tasks");
    }

    /** The first task answered in text, as she types it. */
    private void answerText(Activity[] holder) throws Exception {
        openTasks(holder).getChildAt(0).performClick();
        Activity text = AppTestSupport.followNext(holder[0]);
        SignInTestSupport.type(text.getWindow().getDecorView(), R.id.et_content, "我是一个爱笑的人");
        click(text.getWindow().getDecorView(), R.id.tv_upload);
        assertTrue(AppTestSupport.waitFor(text::isFinishing));
    }

    @Test
    public void pictureThenVoiceAnswersAreSubmitted() throws Exception {
        start("13900013102");
        // The permission is granted before the voice page opens, so its recorder can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity[] holder = new Activity[1];
        answerText(holder);
        openTasks(holder).getChildAt(1).performClick();
        Activity image = AppTestSupport.followNext(holder[0]);
        assertTrue(image instanceof ImageChatActivity);
        // putPicture supplies a picture in this colour; answerPictureSelector then answers the
        // selector that the upload opens.
        SignInTestSupport.putPicture(image, "answer.png", Color.rgb(60, 140, 220));
        click(image.getWindow().getDecorView(), R.id.tv_upload);
        SignInTestSupport.answerPictureSelector(image);
        assertTrue("closes once submitted", AppTestSupport.waitFor(image::isFinishing));

        RecyclerView list = openTasks(holder);
        assertEquals("审核中", status(list, 1));
        // Row 2 is unlocked only because the picture answer for row 1 was just submitted.
        list.getChildAt(2).performClick();
        Activity audio = AppTestSupport.followNext(holder[0]);
        assertTrue(audio instanceof AudioChatActivity);
        View page = audio.getWindow().getDecorView();
        click(page, R.id.iv_record);
        // Two presses of iv_record, 5.5 s of settled time apart, start and stop one recording.
        AppTestSupport.settle(5500);
        click(page, R.id.iv_record);
        String recorded = ((PerfectAudioView) page.findViewById(R.id.voice_record_view)).getRecordingFilePath();
        // The fixed bytes are written to the path the recording view reports, so the file exists
        // with content when 发送 is pressed.
        Files.write(Paths.get(recorded), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        click(page, R.id.tv_send);
        assertTrue("closes once submitted", AppTestSupport.waitFor(audio::isFinishing));

        RecyclerView again = openTasks(holder);
        assertEquals("审核中", status(again, 2));
    }

    /** A man greets her; the chat she opens from her inbox counts the greeting's bar down. */
    @Test
    public void greetingCountsDownInTheChatFromTheInbox() throws Exception {
        start("13900013105");
        // The man needs a code first; a null sid makes the call with no session.
        AppTestSupport.postAs(null, backend, "/api/auths/sms_code", "mobile", "13900013106", "type", "login", "country_code", "86");
        // The code is read from the backend for his phone, and sex 1 signs him up as a man. The
        // answer carries his sid and nickname.
        JSONObject man = AppTestSupport.postAs(null, backend, "/api/auths/login", "mobile", "13900013106", "code", backend.smsCode("13900013106"), "sex", "1");
        // His greeting is posted with his own sid and targets her id, while she stays signed in on
        // the app.
        AppTestSupport.postAs(man.getString("sid"), backend, "/api/chatups", "scene", "recommend", "user_id", String.valueOf(RuntimeData.getInstance().getUser().getId()));
        View root = main.getWindow().getDecorView();
        assertTrue("his row", AppTestSupport.waitFor(() -> AppTestSupport.findShown(root, man.getString("nickname")) != null));
        View row = AppTestSupport.findShown(root, man.getString("nickname"));
        // Climbs from his nickname to the view directly inside the RecyclerView, which is the row
        // itself.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity chat = AppTestSupport.followNext(main);
        assertTrue("the cupid bar", AppTestSupport.waitFor(() -> AppTestSupport.onScreen(chat.findViewById(R.id.ll_cupid))));
        // The bar's text says replying within five minutes doubles the earnings.
        assertEquals("5分钟内回复收益翻倍", ((TextView) chat.findViewById(R.id.tv_cupid_content)).getText().toString());
        TextView left = chat.findViewById(R.id.tv_progress);
        String first = left.getText().toString();
        // The text must be digits followed by "s" with a value above 200: for example "297s"
        // passes and "150s" fails.
        assertTrue(first, first.matches("\\d+s") && Integer.parseInt(first.replace("s", "")) > 200);
        // Waits until the text differs from its first reading, which shows it is counting down.
        assertTrue("counts down", AppTestSupport.waitFor(() -> !first.equals(left.getText().toString())));
        AppTestSupport.screenshot(chat, "chat_cupid_bar");
    }

    @Test
    public void reuploadOffersTheOtherAnswerTypes() throws Exception {
        start("13900013104");
        Activity[] holder = new Activity[1];
        answerText(holder);

        // the submitted task again: its prompt in the title bar, "重新上传" on its right
        openTasks(holder).getChildAt(0).performClick();
        Activity submitted = AppTestSupport.followNext(holder[0]);
        View root = submitted.getWindow().getDecorView();
        // The expected title is the first task's prompt, taken from the backend's seed data.
        String prompt = backend.seed().getJSONArray("respond_tasks").getJSONObject(0).getString("content");
        assertEquals(prompt, ((TextView) root.findViewById(R.id.txt_top_center)).getText().toString());
        TextView reupload = root.findViewById(R.id.btn_top_right);
        // A positive width is checked as well as isShown, so the button is laid out and not just
        // marked visible.
        assertTrue(reupload.isShown() && reupload.getWidth() > 0);
        assertEquals("重新上传", reupload.getText().toString());
        AppTestSupport.screenshot(submitted, "fast_reply_submitted");
        // The click goes to view_top_right, the area around the button, not to btn_top_right
        // itself.
        click(root, R.id.view_top_right);
        Activity transfer = AppTestSupport.followNext(submitted);
        assertTrue(transfer instanceof TransferChatActivity);
        // tv_edit opens a dialog for choosing the new answer type.
        click(transfer.getWindow().getDecorView(), R.id.tv_edit);
        Dialog choice = SignInTestSupport.latestDialog();
        assertNotNull(choice);
        assertTrue(choice.isShowing());
        click(choice.getWindow().getDecorView(), R.id.tv_image);
        assertTrue("the picture page of the same task", AppTestSupport.followNext(transfer) instanceof ImageChatActivity);
        // The transfer page finishes once it has opened the picture page, so Back does not return
        // to it.
        assertTrue(transfer.isFinishing());
    }
}
