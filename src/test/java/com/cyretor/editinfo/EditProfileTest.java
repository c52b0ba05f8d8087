package com.cyretor.editinfo;

import static org.junit.Assert.assertEquals;
import com.cyretor.yuanfen.HomeTestSupport;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.EditInfoActivity;
import com.bravatro.assemble.activity.MySettingActivity;
import com.bravatro.assemble.activity.CoverVideoActivity;
import com.bravatro.assemble.activityA.AuthTagActivity;
import com.cyretor.mysetting.SettingsTestSupport;
import com.bravatro.assemble.main.MainWidget;
import java.io.File;
import com.bravatro.assemble.activity.OccupationActivity;
import com.bravatro.assemble.activityA.AuthEditInfoActivity;
import com.bravatro.assemble.activity.AudioTagActivity;
import com.cyretor.perfect.audiotag.PerfectAudioView;
import android.Manifest;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.robolectric.RuntimeEnvironment;
import com.bravatro.assemble.activity.AlbumActivity;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import com.bravatro.assemble.activity.TagActivity;
import com.alibaba.fastjson.JSONObject;
import com.app.listener.ViewClickListener;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/**
 * 编辑资料: a sub-editor's answer is saved at the server and shown on the next visit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {
    /**
     * Started in signInWithProfile, or directly in the cover video test; tearDown stops it when
     * set.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // The login is held on the RuntimeData instance, so it is cleared before the next test
        // signs in again.
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void nicknameAndMonologueAreSavedAndReadBack() throws Exception {
        User user = signInWithProfile("13900011001");
        Activity edit = open("app://users/edit_profile");
        assertTrue(edit instanceof EditInfoActivity);
        View root = edit.getWindow().getDecorView();
        // The rows appear only after the editor has loaded the user, so the test waits before
        // tapping.
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, "昵称") != null));

        // 昵称 (request 17) and 交友心声 (request 16): typed in their own screens, handed back
        editRow(edit, "昵称", R.id.et_nickname, R.id.tv_complete, "新名字");
        // The monologue editor confirms with tv_determine, while the nickname editor confirms with
        // tv_complete, so each row is given its own confirm id.
        editRow(edit, "交友心声", R.id.et_monologue, R.id.tv_determine, "喜欢爬山和看电影");
        // The sub-editors only hand their values back to this screen. Tapping this screen's own
        // tv_complete is what sends both edits to the server.
        SignInTestSupport.click(root, R.id.tv_complete);
        // backend.users() is keyed by user id, and the record is looked up again on every poll
        // until both fields match.
        assertTrue("saved at the server", AppTestSupport.waitFor(() ->
                "新名字".equals(backend.users().get(user.getId()).getString("nickname"))
                        && "喜欢爬山和看电影".equals(backend.users().get(user.getId()).getString("monologue"))));
        AppTestSupport.screenshot(edit, "editinfo");

        // the next visit shows what was saved
        Activity again = open("app://users/edit_profile");
        View root2 = again.getWindow().getDecorView();
        // A new activity is opened, so the two texts can only come from what it loaded for the
        // user.
        assertTrue("read back", AppTestSupport.waitFor(() -> SignInTestSupport.findText(root2, "新名字") != null
                && SignInTestSupport.findText(root2, "喜欢爬山和看电影") != null));
    }

    /** A new user, just signed up: the app holds the user as the sign-in answer carries it. */
    private User signInWithProfile(String phone) throws Exception {
        // false selects the backend that leads to EditInfoActivity; passing true leads to
        // AuthEditInfoActivity, as the auth tests assert.
        return signInWithProfile(phone, false);
    }

    private User signInWithProfile(String phone, boolean authVersion) throws Exception {
        backend = AppTestSupport.startBackend(authVersion);
        User user = AppTestSupport.signIn(backend, phone);
        // MySettingActivity is launched only to serve as host, the activity from which open()
        // follows the next started page.
        host = AppTestSupport.launch(MySettingActivity.class);
        return user;
    }

    /**
     * Null until signInWithProfile runs; open() depends on it.
     */
    private Activity host;

    /** Opens a page by its route, as a server menu or web page would, before the Me tab loaded the user. */
    private Activity open(String url) throws Exception {
        // The route goes through the app router, and the next activity started from host is
        // returned as the opened page.
        RuntimeData.getInstance().getRouter().openUrl(url);
        return AppTestSupport.followNext(host);
    }

    /** The album manager from the profile editor's 个人相册 row. */
    private Activity openAlbum() throws Exception {
        Activity edit = open("app://users/edit_profile");
        // The album row shows only once the editor has loaded, so it is awaited before the tap.
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(edit.getWindow().getDecorView(), "个人相册") != null));
        tapText(edit.getWindow().getDecorView(), "个人相册");
        return AppTestSupport.followNext(edit);
    }

    @Test
    public void occupationAndHometownArePickedSavedAndReadBack() throws Exception {
        User user = signInWithProfile("13900011002");
        Activity edit = open("app://users/edit_profile");
        View root = edit.getWindow().getDecorView();
        // Waits for the 职业 row before tapping it.
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, "职业") != null));

        // 职业 (request 19): main job, then sub job
        tapText(root, "职业");
        // Returns the intent the editor started for a result; null means no sub-editor was
        // started.
        ShadowActivity.IntentForResult started = SignInTestSupport.startedForResult(edit);
        assertNotNull("occupation editor", started);
        // The occupation editor is built and brought through setup from the recorded intent,
        // because it is not launched on its own here.
        Activity editor = Robolectric.buildActivity(OccupationActivity.class, started.intent).setup().get();
        View editorRoot = editor.getWindow().getDecorView();
        // A main job is tapped first, which leads to its sub jobs; picking the sub job is what
        // makes the editor finish, as the next wait checks.
        tapText(editorRoot, "教育");
        tapText(editorRoot, "培训师");
        assertTrue(AppTestSupport.waitFor(editor::isFinishing));
        // Hands the editor's result code and data back to the profile editor, as the framework
        // would on return.
        shadowOf(edit).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppTestSupport.waitForAnswers();

        // 所在地: the server's provinces and cities in a picker; its first entry
        tapText(root, "所在地");
        // The 所在地 row opens a dialog picker filled from the server, and the test waits for it to
        // be showing before submitting.
        assertTrue("picker shown", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != null
                && SignInTestSupport.latestDialog().isShowing()));
        SignInTestSupport.submitPicker(edit);
        SignInTestSupport.click(root, R.id.tv_complete);
        // The record is fetched once, and the wait reads its fields on each poll.
        JSONObject held = backend.users().get(user.getId());
        assertTrue("saved at the server", AppTestSupport.waitFor(() -> "培训师".equals(held.getString("occupation"))
                && "浙江".equals(held.getString("province_name")) && "杭州".equals(held.getString("city_name"))));

        Activity again = open("app://users/edit_profile");
        View root2 = again.getWindow().getDecorView();
        // The place is read back as one text, province followed by city, so 浙江 and 杭州 show as
        // 浙江杭州.
        assertTrue("read back", AppTestSupport.waitFor(() -> SignInTestSupport.findText(root2, "培训师") != null
                && SignInTestSupport.findText(root2, "浙江杭州") != null));
        AppTestSupport.screenshot(again, "editinfo-read-back");
    }

    @Test
    public void tagsArePickedSavedAndReadBack() throws Exception {
        User user = signInWithProfile("13900011003");
        Activity edit = open("app://users/edit_profile");
        View root = edit.getWindow().getDecorView();
        // A new user has no tags, so the row's label carries the count 0.
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, "我的个性标签(0)") != null));

        // 我的标签 (request 18): two of the server's tags
        tapText(root, "我的个性标签(0)");
        ShadowActivity.IntentForResult started = SignInTestSupport.startedForResult(edit);
        assertNotNull("tag editor", started);
        Activity editor = Robolectric.buildActivity(TagActivity.class, started.intent).setup().get();
        View editorRoot = editor.getWindow().getDecorView();
        tapText(editorRoot, "健身");
        tapText(editorRoot, "摄影");
        // 确定 confirms the two picked tags and makes the tag editor finish.
        tapText(editorRoot, "确定");
        assertTrue(AppTestSupport.waitFor(editor::isFinishing));
        shadowOf(edit).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppTestSupport.waitForAnswers();
        SignInTestSupport.click(root, R.id.tv_complete);
        // The check requires exactly two tags, and both must be the ones tapped.
        assertTrue("saved at the server", AppTestSupport.waitFor(() -> {
            JSONObject tags = backend.users().get(user.getId()).getJSONObject("personal_tags");
            return tags != null && tags.getJSONArray("list").size() == 2 && tags.getJSONArray("list").contains("健身")
                    && tags.getJSONArray("list").contains("摄影");
        }));

        Activity again = open("app://users/edit_profile");
        View root2 = again.getWindow().getDecorView();
        // After saving, the count in the row label becomes 2 and a picked tag is shown.
        assertTrue("read back", AppTestSupport.waitFor(() -> SignInTestSupport.findText(root2, "我的个性标签(2)") != null
                && SignInTestSupport.findText(root2, "摄影") != null));
    }

    @Test
    public void albumPhotoIsUploadedSavedAndReadBack() throws Exception {
        User user = signInWithProfile("13900011004");
        Activity album = openAlbum();
        assertTrue(album instanceof AlbumActivity);
        View root = album.getWindow().getDecorView();
        RecyclerView grid = root.findViewById(R.id.recyclerview);
        // Picks an image file named trip.png, filled with the given colour, into the album grid,
        // which adds it as one cell.
        SignInTestSupport.pickIntoGrid(album, grid, "trip.png", Color.rgb(90, 160, 210));
        SignInTestSupport.click(root, R.id.tv_save);
        JSONObject held = backend.users().get(user.getId());
        // Exactly one album entry must be stored for the new user.
        assertTrue("saved at the server", AppTestSupport.waitFor(() -> held.getJSONArray("albums") != null
                && held.getJSONArray("albums").size() == 1));
        AppTestSupport.screenshot(album, "album");

        // the next visit lists the server's photo before the add cell
        Activity again = openAlbum();
        RecyclerView grid2 = again.getWindow().getDecorView().findViewById(R.id.recyclerview);
        // Two children means the stored photo plus the add cell.
        assertTrue("read back", AppTestSupport.waitFor(() -> grid2.getChildCount() == 2));
    }

    @Test
    public void voiceSignatureIsRecordedUploadedAndShown() throws Exception {
        User user = signInWithProfile("13900011005");
        // RECORD_AUDIO is granted up front so the voice editor can start recording without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity edit = open("app://users/edit_profile");
        View root = edit.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, "录制语音") != null));

        // 语音签名 (request 20): record past the server's minimum, send
        View voiceKey = (View) SignInTestSupport.findText(root, "录制语音").getParent();
        // The label's parent must be the ll_audio key, and it must be on screen.
        assertTrue("the voice key shows", voiceKey.getId() == R.id.ll_audio && AppTestSupport.onScreen(voiceKey));
        tapText(root, "录制语音");
        ShadowActivity.IntentForResult started = SignInTestSupport.startedForResult(edit);
        assertNotNull("voice editor", started);
        Activity editor = Robolectric.buildActivity(AudioTagActivity.class, started.intent).setup().get();
        View page = editor.getWindow().getDecorView();
        assertTrue("换一个 shows", AppTestSupport.onScreen(page.findViewById(R.id.view_period)));
        // The first tap starts recording and the second stops it. The 3500 ms settle in between is
        // past 3 seconds, which matches the audio_duration of at least 3 checked below.
        SignInTestSupport.click(page, R.id.iv_record);
        AppTestSupport.settle(3500);
        SignInTestSupport.click(page, R.id.iv_record);
        // the MediaRecorder shadow writes no sound: the microphone's bytes go where the recorder put its file
        String recorded = ((PerfectAudioView) page.findViewById(R.id.voice_record_view)).getRecordingFilePath();
        // Writes a small file at the recorder's path so the send has content to upload.
        Files.write(Paths.get(recorded), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        SignInTestSupport.click(page, R.id.tv_send);
        JSONObject held = backend.users().get(user.getId());
        // Both the uploaded url and a duration of 3 seconds or more must be stored.
        assertTrue("saved at the server", AppTestSupport.waitFor(() -> held.getString("audio_url") != null
                && held.getIntValue("audio_duration") >= 3));
        assertTrue(AppTestSupport.waitFor(editor::isFinishing));
        shadowOf(edit).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppTestSupport.waitForAnswers();
        // Once a voice is held, the 录制语音 label is gone from the row.
        assertTrue("the row plays it now", AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, "录制语音") == null));
    }

    @Test
    public void authNicknameIsSavedOnLeavingAndReadBack() throws Exception {
        User user = signInWithProfile("13900011006", true);
        Activity edit = open("app://users/edit_profile");
        // The auth backend routes the same URL to AuthEditInfoActivity.
        assertTrue(edit instanceof AuthEditInfoActivity);
        View root = edit.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, "昵称") != null));
        // The phone and name verification rows must be on screen in this version of the editor.
        assertTrue("the verification rows show", AppTestSupport.onScreen(root.findViewById(R.id.rl_phone_contifi))
                && AppTestSupport.onScreen(root.findViewById(R.id.rl_name_certifi)));

        editRow(edit, "昵称", R.id.et_nickname, R.id.tv_complete, "审核名字");
        // leaving asks whether to save; 保存 sends it
        SignInTestSupport.click(root, R.id.view_top_left);
        // Finds the dialog's button by the text of the save string resource, so the match follows
        // the app's own wording.
        View save = SignInTestSupport.findText(SignInTestSupport.latestDialog().getWindow().getDecorView(), edit.getString(R.string.save));
        assertNotNull("save dialog", save);
        save.performClick();
        assertTrue("saved at the server", AppTestSupport.waitFor(() ->
                "审核名字".equals(backend.users().get(user.getId()).getString("nickname"))));
        // Choosing save both sends the nickname and closes the editor.
        assertTrue("the screen closes with the answer", AppTestSupport.waitFor(edit::isFinishing));

        Activity again = open("app://users/edit_profile");
        View root2 = again.getWindow().getDecorView();
        assertTrue("read back", AppTestSupport.waitFor(() -> SignInTestSupport.findText(root2, "审核名字") != null));
        AppTestSupport.screenshot(again, "editinfo-auth");
    }

    @Test
    public void blankNicknameKeepsTheOldOneAndLeavingWithChangesAsksToSave() throws Exception {
        User user = signInWithProfile("13900011007");
        // The nickname the sign-in answer carried; it must still show after the blank edit.
        String old = user.getNickname();
        Activity edit = open("app://users/edit_profile");
        View root = edit.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, old) != null));

        // A nickname of only spaces is rejected with the 昵称不能为空 toast, and the row keeps the old
        // name.
        editRow(edit, "昵称", R.id.et_nickname, R.id.tv_complete, "   ");
        assertTrue(AppTestSupport.waitFor(() -> "昵称不能为空".equals(SignInTestSupport.lastToast())));
        assertNotNull("the old name stays", SignInTestSupport.findText(root, old));

        // a changed row: the back icon asks before leaving, and nothing is sent yet
        editRow(edit, "交友心声", R.id.et_monologue, R.id.tv_determine, "周末去海边");
        // After an unsaved change, the back icon opens a save dialog instead of finishing.
        SignInTestSupport.click(root, R.id.view_top_left);
        assertTrue("asks to save", SignInTestSupport.latestDialog() != null && SignInTestSupport.latestDialog().isShowing()
                && !edit.isFinishing());
        // The monologue is still null at the server, so nothing was sent before the answer to the
        // dialog.
        assertTrue("not sent", backend.users().get(user.getId()).getString("monologue") == null);
    }

    @Test
    public void coverVideoIsUploadedReviewedAndDeleted() throws Exception {
        // This test reaches the editor from the Me tab rather than by route, so it starts the
        // backend itself and uses the user held by RuntimeData.
        backend = AppTestSupport.startBackend(false);
        Activity main = SettingsTestSupport.openMe(backend, "13900011008");
        User user = RuntimeData.getInstance().getUser();
        // rl_edit on the Me tab opens the profile editor.
        SignInTestSupport.click(main.getWindow().getDecorView(), R.id.rl_edit);
        Activity edit = AppTestSupport.followNext(main);
        View root = edit.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, "上传通话视频封面") != null));
        tapText(root, "上传通话视频封面");
        Activity cover = AppTestSupport.followNext(edit);
        assertTrue(cover instanceof CoverVideoActivity);
        View page = cover.getWindow().getDecorView();
        // a clip on the device, which the selector hands back
        Files.write(new File(cover.getExternalFilesDir(null), "clip.mp4").toPath(),
                new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // tv_add opens a dialog to choose the media type; 视频 is chosen, and answerPictureSelector
        // hands back the clip written above.
        SignInTestSupport.click(page, R.id.tv_add);
        tapText(SignInTestSupport.latestDialog().getWindow().getDecorView(), "视频");
        SignInTestSupport.answerPictureSelector(cover);
        assertTrue("preview", page.findViewById(R.id.iv_play).isShown());
        TextView upload = page.findViewById(R.id.btn_top_right);
        // The upload key must be shown, laid out with a width above 0, and labelled 上传.
        assertTrue(upload.isShown() && upload.getWidth() > 0 && "上传".contentEquals(upload.getText()));
        AppTestSupport.screenshot(cover, "cover_video");
        // The top-right key sends the clip; the page finishes once it is saved.
        SignInTestSupport.click(page, R.id.view_top_right);
        assertTrue("saved, closes", AppTestSupport.waitFor(cover::isFinishing));
        // The stored cover_video_url must contain /files/, the path the backend served the upload
        // under.
        assertTrue(backend.users().get(user.getId()).getString("cover_video_url").contains("/files/"));
        tapText(root, "上传通话视频封面");
        // A second tap while the clip is under review answers with the 审核中 toast.
        assertEquals("审核中", SignInTestSupport.lastToast());

        // back on the Me tab, which reads the user again, reviewed by then; its editor offers the delete
        edit.finish();
        // Switching away and back to the Me tab makes it read the user again, so the reviewed
        // status of 1 reaches RuntimeData.
        HomeTestSupport.tapTab(main, MainWidget.TAB_HOME);
        HomeTestSupport.tapTab(main, MainWidget.TAB_ME);
        assertTrue(AppTestSupport.waitFor(() -> RuntimeData.getInstance().getUser().getCover_video_status() == 1));
        SignInTestSupport.click(main.getWindow().getDecorView(), R.id.rl_edit);
        Activity again = AppTestSupport.followNext(main);
        View root2 = again.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(root2, "上传通话视频封面") != null));
        tapText(root2, "上传通话视频封面");
        Activity reviewed = AppTestSupport.followNext(again);
        // The reviewed cover page offers a delete key.
        View delete = reviewed.findViewById(R.id.iv_delete);
        assertTrue(delete.isShown());
        SignInTestSupport.click(reviewed.getWindow().getDecorView(), R.id.iv_delete);
        // tv_confirm in the dialog confirms the delete.
        SignInTestSupport.click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        assertTrue("deleted at the server", AppTestSupport.waitFor(() ->
                backend.users().get(user.getId()).getIntValue("cover_video_status") == -1));
        assertTrue(AppTestSupport.waitFor(reviewed::isFinishing));
    }

    @Test
    public void authTagsArePickedOnTheirOwnScreenAndSaved() throws Exception {
        User user = signInWithProfile("13900011009", true);
        Activity edit = open("app://users/edit_profile");
        View root = edit.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, "我的标签") != null));
        tapText(root, "我的标签");
        ShadowActivity.IntentForResult started = SignInTestSupport.startedForResult(edit);
        assertNotNull("tag editor", started);
        // In the auth version, the row must start AuthTagActivity.
        assertEquals(AuthTagActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(AuthTagActivity.class, started.intent).setup().get();
        View editorRoot = editor.getWindow().getDecorView();
        tapText(editorRoot, "健身");
        tapText(editorRoot, "自驾游");
        AppTestSupport.screenshot(editor, "auth_tags");
        // tv_commit sends the picked tags back and makes the editor finish.
        SignInTestSupport.click(editorRoot, R.id.tv_commit);
        assertTrue(AppTestSupport.waitFor(editor::isFinishing));
        shadowOf(edit).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppTestSupport.waitForAnswers();
        // In the auth version, saving happens on leaving: back opens the dialog, and its save
        // button sends the tags.
        SignInTestSupport.click(root, R.id.view_top_left);
        SignInTestSupport.findText(SignInTestSupport.latestDialog().getWindow().getDecorView(), edit.getString(R.string.save)).performClick();
        assertTrue("saved at the server", AppTestSupport.waitFor(() -> {
            JSONObject tags = backend.users().get(user.getId()).getJSONObject("personal_tags");
            return tags != null && tags.getJSONArray("list").contains("健身") && tags.getJSONArray("list").contains("自驾游");
        }));
    }

    /** Taps the clickable view around the text, past the repeat-tap filter. */
    static void tapText(View root, String text) throws Exception {
        View view = SignInTestSupport.findText(root, text);
        assertNotNull(text, view);
        // The text view itself is often not clickable, so the loop climbs to the nearest clickable
        // ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        // Waits the click interval plus 100 ms so this tap is not dropped as a repeat of the
        // previous one.
        AppTestSupport.settle(ViewClickListener.CLICK_INTERVAL + 100);
        view.performClick();
        // Lets the screen handle whatever the tap started before the caller checks it.
        AppTestSupport.waitForAnswers();
    }

    /** Taps the row titled {@code title}, types into the editor it opens and hands the answer back. */
    static void editRow(Activity edit, String title, int inputId, int confirmId, String text) throws Exception {
        View row = SignInTestSupport.findText(edit.getWindow().getDecorView(), title);
        assertNotNull(title, row);
        // Climbs to the clickable row around the title.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        // Unlike tapText, this tap does not wait out the click interval first.
        row.performClick();
        AppTestSupport.waitForAnswers();
        ShadowActivity.IntentForResult started = SignInTestSupport.startedForResult(edit);
        assertNotNull("editor of " + title, started);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(cls, started.intent).setup().get();
        View root = editor.getWindow().getDecorView();
        ((TextView) root.findViewById(inputId)).setText(text);
        // Waits until the confirm key is on screen before tapping it.
        assertTrue("the confirm key shows", AppTestSupport.waitFor(() -> AppTestSupport.onScreen(root.findViewById(confirmId))));
        SignInTestSupport.click(root, confirmId);
        assertTrue(title + " answered", AppTestSupport.waitFor(editor::isFinishing));
        Intent data = shadowOf(editor).getResultIntent();
        // Passes the editor's result back to the profile editor, which then shows the new value in
        // its row.
        shadowOf(edit).receiveResult(started.intent, shadowOf(editor).getResultCode(), data);
        AppTestSupport.waitForAnswers();
    }
}
