package com.cyretor.perfect;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.adapter.TabPagerAdapter;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.PerfectActivity;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * B.9, B.10: the completion wizard opens on the first step not done; a saved step is done when the
 * wizard comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerfectWizardTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    private NotScrollViewPager openWizard(Activity[] holder) throws Exception {
        Activity wizard = AppTestSupport.launch(PerfectActivity.class);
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
        AppTestSupport.settle(100);
        click(root, R.id.tv_next);
        assertTrue("tags saved", AppTestSupport.waitFor(() -> user.getJSONObject("personal_tags") != null
                && user.getJSONObject("personal_tags").getJSONArray("list").contains(firstTag)));
        assertTrue("the wizard closes", AppTestSupport.waitFor(wizard::isFinishing));
    }
}
