/*
 * Walks a new user through the profile completion wizard opened from the Me tab's 完善资料 row. The
 * steps are avatar, voice, album, basic info and tags, and each one is checked against the
 * backend's user record and the pager's current item. The test and its helpers share the main,
 * wizard and backend fields: openWizard needs main set and stores the activity it opens in wizard.
 * currentPage reads the current step's view through the adapter, and tapRow opens a basic-info
 * picker from a label. The first test leaves midway, reopens on the first step not done and
 * finishes; the second checks the back key and the avatar choice's cancel.
 */
package com.cyretor.perfect;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.app.adapter.TabPagerAdapter;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.PerfectActivity;
import com.bravatro.assemble.main.MainWidget;
import com.cyretor.login.SignInTestSupport;
import com.luck.picture.lib.PictureSelectorActivity;
import com.cyretor.mysetting.SettingsTestSupport;
import com.cyretor.yuanfen.HomeTestSupport;
import com.cyretor.perfect.audiotag.PerfectAudioView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

/**
 * A new user does the completion wizard's steps in turn; each is saved, the wizard comes
 * back on the first step not done, and it closes with its toast once all are done.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerfectWizardTest {
    private Backend backend;
    /**
     * Must be set before openWizard, which taps the row on this activity.
     */
    private Activity main;
    /**
     * Reassigned by each openWizard, so the wizard checked is the last one opened.
     */
    private Activity wizard;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** The Me tab's 完善资料 row (app://users/complete_reward) opens the wizard; its banner comes in. */
    private NotScrollViewPager openWizard() throws Exception {
        // Taps the row by its text, follows the started screen and expects PerfectActivity.
        wizard = SettingsTestSupport.open(main, "完善资料");
        assertTrue(wizard instanceof PerfectActivity);
        View root = wizard.getWindow().getDecorView();
        // The pager is returned only after the reward title has shown.
        assertTrue("reward banner", AppTestSupport.waitFor(() ->
                "完善资料领奖励".contentEquals(((TextView) root.findViewById(R.id.tv_title)).getText())));
        return root.findViewById(R.id.viewpager);
    }

    /** The view of the step on show (the pager keeps its neighbours too). */
    private static View currentPage(NotScrollViewPager pager) {
        // The pager keeps neighbouring pages alive, so the view is read from the adapter's
        // fragment at the current index. Looking ids up in the whole window could hit a
        // neighbour's view.
        return ((TabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Taps the row of the basic-info list that shows the label. */
    private static void tapRow(View page, String label) throws InterruptedException {
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(page, label) != null));
        View row = SignInTestSupport.findText(page, label);
        // Climbs from the label to the list item, the ancestor whose parent is the RecyclerView,
        // which takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        AppTestSupport.settle(1000); // past the repeat-tap filter
        row.performClick();
        // A picker dialog must open for the row.
        assertTrue(label + " picker", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != null
                && SignInTestSupport.latestDialog().isShowing()));
    }

    @Test
    public void aNewUserDoesEachStepInTurn() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900000401");
        // The backend's JSON record for this user; the waits below read it as the app's requests
        // update it.
        JSONObject user = backend.users().get(RuntimeData.getInstance().getUser().getId());
        // The voice step records, so RECORD_AUDIO is granted before the wizard opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main = HomeTestSupport.openMain();
        HomeTestSupport.tapTab(main, MainWidget.TAB_ME);
        NotScrollViewPager pager = openWizard();
        assertEquals("starts on the avatar step", 0, pager.getCurrentItem());
        AppTestSupport.screenshot(wizard, "signin-perfect-wizard");

        // The picture goes onto the device before the avatar tap, so the selector answer has one
        // to hand back.
        SignInTestSupport.putPicture(wizard, "face.png", Color.rgb(200, 120, 160));
        View page = currentPage(pager);
        click(page, R.id.iv_avatar);
        // The avatar tap opens a choice dialog, and tv_album picks from the album.
        Dialog tip = SignInTestSupport.latestDialog();
        assertTrue(tip.isShowing());
        click(tip.getWindow().getDecorView(), R.id.tv_album);
        SignInTestSupport.answerPictureSelector(wizard);
        click(page, R.id.tv_next);
        assertTrue("avatar saved", AppTestSupport.waitFor(() -> user.getString("avatar_url") != null));
        assertTrue("moves to the voice step", AppTestSupport.waitFor(() -> pager.getCurrentItem() == 1));

        View voice = currentPage(pager);
        // the topic shows once the options (a 3 s minimum) are in
        assertTrue(AppTestSupport.waitFor(() -> ((TextView) voice.findViewById(R.id.tv_content)).length() > 0));
        // Records, waits past three seconds, then stops, which leaves the duration checked below
        // at three seconds or more.
        click(voice, R.id.iv_record);
        AppTestSupport.settle(3500); // past the options' 3 s minimum
        click(voice, R.id.iv_record);
        // the MediaRecorder shadow writes no sound: the microphone's bytes go where the recorder put its file
        String recorded = ((PerfectAudioView) voice.findViewById(R.id.voice_record_view)).getRecordingFilePath();
        // The path's m4a ending shows where the recorder put its file.
        assertTrue("recorded to a file", recorded.endsWith(".m4a"));
        // Writes a short fixed byte sequence at that path so the upload has a non-empty file.
        Files.write(Paths.get(recorded), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        click(voice, R.id.tv_send);
        assertTrue("voice saved", AppTestSupport.waitFor(() -> user.getString("audio_url") != null));
        assertTrue("its length in seconds", user.getIntValue("audio_duration") >= 3);
        click(voice, R.id.tv_next);
        assertTrue("moves to the album step", AppTestSupport.waitFor(() -> pager.getCurrentItem() == 2));

        View album = currentPage(pager);
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        // A lone child is the add tile, which is tapped to pick pictures.
        assertTrue("add tile", AppTestSupport.waitFor(() -> grid.getChildCount() == 1));
        grid.getChildAt(0).performClick();
        SignInTestSupport.answerPictureSelector(wizard);
        click(album, R.id.tv_next);
        // the picture selector hands back the device's pictures (the avatar's among them)
        assertTrue("album saved", AppTestSupport.waitFor(() -> user.getJSONArray("albums") != null
                && !user.getJSONArray("albums").isEmpty()));
        assertTrue("moves to the basic-info step", AppTestSupport.waitFor(() -> pager.getCurrentItem() == 3));

        View basic = currentPage(pager);
        // The location and height pickers are each submitted as they open. The province check
        // below compares with the seed's first hometown entry.
        tapRow(basic, "所在地");
        SignInTestSupport.submitPicker(wizard);
        tapRow(basic, "身高");
        SignInTestSupport.submitPicker(wizard);
        click(basic, R.id.tv_next);
        String province = backend.seed().getJSONObject("user_options").getJSONArray("hometown").getJSONObject(0).getString("province_name");
        assertTrue("hometown saved", AppTestSupport.waitFor(() -> province.equals(user.getString("province_name"))));
        // Height only has to be a string of digits.
        assertTrue("height saved", user.getString("height").matches("\\d+"));
        assertTrue("moves to the tag step", AppTestSupport.waitFor(() -> pager.getCurrentItem() == 4));
        // Closing on the tag step leaves the first four steps saved and the tags not.
        click(wizard.getWindow().getDecorView(), R.id.view_close);
        assertTrue(AppTestSupport.waitFor(wizard::isFinishing));
        // back on main, the user opens the Me tab again, which reads the user again before the next visit
        HomeTestSupport.tapTab(main, MainWidget.TAB_HOME);
        HomeTestSupport.tapTab(main, MainWidget.TAB_ME);
        // Waits until the app's user holds the saved province before reopening, so the reopened
        // wizard reads the updated user.
        assertTrue(AppTestSupport.waitFor(() -> RuntimeData.getInstance().getUser().getProvince_name() != null));

        NotScrollViewPager again = openWizard();
        // The wizard skips the four done steps and opens on index 4.
        assertEquals("comes back on the tag step", 4, again.getCurrentItem());
        // The basic-info page is read by index 3 through the adapter, since the current page is
        // the tag step.
        View basicAgain = ((TabPagerAdapter) again.getAdapter()).getItem(3).getView();
        assertTrue("the saved height shows", AppTestSupport.waitFor(() ->
                SignInTestSupport.findText(basicAgain, user.getString("height") + "cm") != null));

        // The first personal tag in the seed is the one chosen.
        String firstTag = backend.seed().getJSONObject("user_options").getJSONObject("personal_tags").getJSONArray("list").getString(0);
        View tags = currentPage(again);
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(tags, firstTag) != null));
        SignInTestSupport.findText(tags, firstTag).performClick();
        // Lets the tag choice's requests answer before next is tapped.
        AppTestSupport.waitForAnswers();
        click(tags, R.id.tv_next);
        assertTrue("tags saved", AppTestSupport.waitFor(() -> user.getJSONObject("personal_tags") != null
                && user.getJSONObject("personal_tags").getJSONArray("list").contains(firstTag)));
        assertTrue("the wizard closes", AppTestSupport.waitFor(wizard::isFinishing));
        // Finishing the last step closes the wizard with this toast.
        assertEquals("上传成功！正在审核中", SignInTestSupport.lastToast());

        openWizard();
        // With every step done, opening the row again finishes the wizard at once.
        assertTrue("nothing left on the next visit", AppTestSupport.waitFor(wizard::isFinishing));
    }

    /** 上一步 on the first step stays there, and the step then goes on as before. */
    @Test
    public void upOnTheFirstStepStaysThere() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900000402");
        JSONObject user = backend.users().get(RuntimeData.getInstance().getUser().getId());
        main = HomeTestSupport.openMain();
        HomeTestSupport.tapTab(main, MainWidget.TAB_ME);
        NotScrollViewPager pager = openWizard();
        // Back on the first step keeps the pager at index 0.
        click(wizard.getWindow().getDecorView(), R.id.view_up);
        assertEquals("still on the avatar step", 0, pager.getCurrentItem());

        SignInTestSupport.putPicture(wizard, "face.png", Color.rgb(200, 120, 160));
        View page = currentPage(pager);
        click(page, R.id.iv_avatar);
        Dialog tip = SignInTestSupport.latestDialog();
        // Cancel on the avatar choice must close it without starting the picture selector.
        click(tip.getWindow().getDecorView(), R.id.tv_cancel);
        assertFalse("cancel closes the choice", tip.isShowing());
        // Drains every activity started for a result and asserts that none is the picture
        // selector.
        for (ShadowActivity.IntentForResult started; (started = SignInTestSupport.startedForResult(wizard)) != null; ) {
            assertFalse("and opens no album", String.valueOf(started.intent.getComponent()).contains(PictureSelectorActivity.class.getName()));
        }
        AppTestSupport.settle(1000); // past the repeat-tap filter
        // The step still works after the cancel: album, selector answer, next.
        click(page, R.id.iv_avatar);
        click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.tv_album);
        SignInTestSupport.answerPictureSelector(wizard);
        click(page, R.id.tv_next);
        assertTrue("avatar saved", AppTestSupport.waitFor(() -> user.getString("avatar_url") != null));
        assertTrue("moves to the voice step", AppTestSupport.waitFor(() -> pager.getCurrentItem() == 1));
    }
}
