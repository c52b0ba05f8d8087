package com.cyretor.perfect;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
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
import com.cyretor.mysetting.SettingsTestSupport;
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
 * B.9, B.10: the completion wizard opens on the first step not done; a saved step is done when the
 * wizard comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerfectWizardTest {
    private Backend backend;
    private Activity main;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** The Me tab's 完善资料 row (app://users/complete_reward) opens the wizard; its banner comes in. */
    private NotScrollViewPager openWizard(Activity[] holder) throws Exception {
        if (main == null) {
            main = HomeTestSupport.openMain();
            HomeTestSupport.tapTab(main, MainWidget.TAB_ME);
        }
        Activity wizard = SettingsTestSupport.open(main, "完善资料");
        assertTrue(wizard instanceof PerfectActivity);
        holder[0] = wizard;
        View root = wizard.getWindow().getDecorView();
        assertTrue("reward banner", AppTestSupport.waitFor(() ->
                "完善资料领奖励".contentEquals(((TextView) root.findViewById(R.id.tv_title)).getText())));
        return root.findViewById(R.id.viewpager);
    }

    /** The view of the step on show (the pager keeps its neighbours too). */
    private static View currentPage(NotScrollViewPager pager) {
        return ((TabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void avatarStepSavesAndTheWizardComesBackAfterIt() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900000401");
        JSONObject user = backend.users().get(RuntimeData.getInstance().getUser().getId());

        Activity[] holder = new Activity[1];
        NotScrollViewPager pager = openWizard(holder);
        Activity wizard = holder[0];
        assertEquals("starts on the avatar step", 0, pager.getCurrentItem());
        AppTestSupport.screenshot(wizard, "signin-perfect-wizard");

        SignInTestSupport.putPicture(wizard, "face.png", Color.rgb(200, 120, 160));
        View page = currentPage(pager);
        click(page, R.id.iv_avatar);
        Dialog tip = SignInTestSupport.latestDialog();
        assertTrue(tip.isShowing());
        click(tip.getWindow().getDecorView(), R.id.tv_album);
        SignInTestSupport.answerPictureSelector(wizard);
        click(page, R.id.tv_next);
        assertTrue("avatar saved", AppTestSupport.waitFor(() -> user.getString("avatar_url") != null));
        assertTrue("moves to the voice step", AppTestSupport.waitFor(() -> pager.getCurrentItem() == 1));
        wizard.finish();

        NotScrollViewPager again = openWizard(holder);
        assertEquals("comes back on the voice step", 1, again.getCurrentItem());
    }

    @Test
    public void tagStepSavesTheChosenTags() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900000402");
        JSONObject user = backend.users().get(RuntimeData.getInstance().getUser().getId());
        // the earlier steps are done already
        AppTestSupport.post(backend, "/api/users/update", "avatar_oss_url", "http://127.0.0.1/a.png",
                "audio_oss_url", "http://127.0.0.1/a.mp3", "audio_duration", "5", "city_name", "杭州");
        AppTestSupport.post(backend, "/api/albums", "urls", "http://127.0.0.1/p1.png");

        Activity[] holder = new Activity[1];
        NotScrollViewPager pager = openWizard(holder);
        Activity wizard = holder[0];
        assertEquals("starts on the tag step", 4, pager.getCurrentItem());
        String firstTag = backend.seed().getJSONObject("user_options").getJSONObject("personal_tags").getJSONArray("list").getString(0);
        View root = currentPage(pager);
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, firstTag) != null));
        SignInTestSupport.findText(root, firstTag).performClick();
        AppTestSupport.waitForAnswers();
        click(root, R.id.tv_next);
        assertTrue("tags saved", AppTestSupport.waitFor(() -> user.getJSONObject("personal_tags") != null
                && user.getJSONObject("personal_tags").getJSONArray("list").contains(firstTag)));
        assertTrue("the wizard closes", AppTestSupport.waitFor(wizard::isFinishing));
    }

    @Test
    public void voiceStepUploadsTheRecording() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900000403");
        JSONObject user = backend.users().get(RuntimeData.getInstance().getUser().getId());
        AppTestSupport.post(backend, "/api/users/update", "avatar_oss_url", "http://127.0.0.1/a.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        Activity[] holder = new Activity[1];
        NotScrollViewPager pager = openWizard(holder);
        assertEquals("starts on the voice step", 1, pager.getCurrentItem());
        View page = currentPage(pager);
        click(page, R.id.iv_record);
        AppTestSupport.settle(3500); // past the options' 3 s minimum
        click(page, R.id.iv_record);
        // the MediaRecorder shadow writes no sound: the microphone's bytes go where the recorder put its file
        String recorded = ((PerfectAudioView) page.findViewById(R.id.voice_record_view)).getRecordingFilePath();
        assertTrue("recorded to a file", recorded.endsWith(".m4a"));
        Files.write(Paths.get(recorded), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        click(page, R.id.tv_send);
        assertTrue("voice saved", AppTestSupport.waitFor(() -> user.getString("audio_url") != null));
        assertTrue("its length in seconds", user.getIntValue("audio_duration") >= 3);
        click(page, R.id.tv_next);
        assertTrue("moves to the album step", AppTestSupport.waitFor(() -> pager.getCurrentItem() == 2));
        holder[0].finish();

        assertEquals("comes back on the album step", 2, openWizard(holder).getCurrentItem());
    }

    @Test
    public void albumStepAddsThePickedPicture() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900000404");
        JSONObject user = backend.users().get(RuntimeData.getInstance().getUser().getId());
        AppTestSupport.post(backend, "/api/users/update", "avatar_oss_url", "http://127.0.0.1/a.png",
                "audio_oss_url", "http://127.0.0.1/a.mp3", "audio_duration", "5", "city_name", "杭州", "personal_tags", "吃货");

        Activity[] holder = new Activity[1];
        NotScrollViewPager pager = openWizard(holder);
        Activity wizard = holder[0];
        assertEquals("starts on the album step", 2, pager.getCurrentItem());
        SignInTestSupport.putPicture(wizard, "life.png", Color.rgb(90, 160, 210));
        View page = currentPage(pager);
        RecyclerView grid = page.findViewById(R.id.recyclerview);
        assertTrue("add tile", AppTestSupport.waitFor(() -> grid.getChildCount() == 1));
        grid.getChildAt(0).performClick();
        SignInTestSupport.answerPictureSelector(wizard);
        click(page, R.id.tv_next);
        assertTrue("album saved", AppTestSupport.waitFor(() -> user.getJSONArray("albums") != null
                && user.getJSONArray("albums").size() == 1));
        // the later steps are done: the wizard runs past them and closes
        assertTrue("the wizard closes", AppTestSupport.waitFor(wizard::isFinishing));
        assertEquals("上传成功！正在审核中", SignInTestSupport.lastToast());

        openWizard(holder);
        assertTrue("nothing left on the next visit", AppTestSupport.waitFor(holder[0]::isFinishing));
    }

    /** Taps the row of the basic-info list that shows the label. */
    private static void tapRow(View page, String label) throws InterruptedException {
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.findText(page, label) != null));
        View row = SignInTestSupport.findText(page, label);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        AppTestSupport.settle(1000); // past the repeat-tap filter
        row.performClick();
        assertTrue(label + " picker", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != null
                && SignInTestSupport.latestDialog().isShowing()));
    }

    @Test
    public void basicInfoStepSavesThePickedValuesAndShowsThemAgain() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900000405");
        JSONObject user = backend.users().get(RuntimeData.getInstance().getUser().getId());
        AppTestSupport.post(backend, "/api/users/update", "avatar_oss_url", "http://127.0.0.1/a.png",
                "audio_oss_url", "http://127.0.0.1/a.mp3", "audio_duration", "5");
        AppTestSupport.post(backend, "/api/albums", "urls", "http://127.0.0.1/p1.png");

        Activity[] holder = new Activity[1];
        NotScrollViewPager pager = openWizard(holder);
        Activity wizard = holder[0];
        assertEquals("starts on the basic-info step", 3, pager.getCurrentItem());
        View page = currentPage(pager);
        tapRow(page, "所在地");
        SignInTestSupport.submitPicker(wizard);
        tapRow(page, "身高");
        SignInTestSupport.submitPicker(wizard);
        click(page, R.id.tv_next);
        String province = backend.seed().getJSONObject("user_options").getJSONArray("hometown").getJSONObject(0).getString("province_name");
        assertTrue("hometown saved", AppTestSupport.waitFor(() -> province.equals(user.getString("province_name"))));
        assertTrue("height saved", user.getString("height").matches("\\d+"));
        assertTrue("moves to the tag step", AppTestSupport.waitFor(() -> pager.getCurrentItem() == 4));
        wizard.finish();
        // back on main, the user opens the Me tab again, which reads the user again before the next visit
        HomeTestSupport.tapTab(main, MainWidget.TAB_HOME);
        HomeTestSupport.tapTab(main, MainWidget.TAB_ME);
        assertTrue(AppTestSupport.waitFor(() -> RuntimeData.getInstance().getUser().getProvince_name() != null));

        NotScrollViewPager again = openWizard(holder);
        assertEquals("comes back on the tag step", 4, again.getCurrentItem());
        View basicInfo = ((TabPagerAdapter) again.getAdapter()).getItem(3).getView();
        assertTrue("the saved height shows", AppTestSupport.waitFor(() ->
                SignInTestSupport.findText(basicInfo, user.getString("height") + "cm") != null));
    }
}
