package com.cyretor.userdetail;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppController;
import com.app.controller.routing.BaseRouter;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.CharmLevelActivity;
import com.bravatro.assemble.activity.CreateDynamicActivity;
import com.bravatro.assemble.activity.EditInfoActivity;
import com.bravatro.assemble.activity.FortuneLevelActivity;
import com.bravatro.assemble.activity.GiftWallActivity;
import com.bravatro.assemble.activity.GuardianActivity;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.bravatro.cyretor.dialog.GuardPopupDialog;
import com.cyretor.mysetting.SettingsTestSupport;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 从资料页去的页面: 礼物墙, 守护, 魅力/财富等级, 自己资料页的快捷入口;
 * 隐私设置 藏起来的部分别人看不到.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileScreensTest {
    private Backend backend;
    /**
     * Set by launchMain; openProfile and the router-opened screens are followed from it, so
     * launchMain must run first.
     */
    private Activity main;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    /** A user named as given, with today's sign-in diamonds (10 on the first day). */
    private int signIn(String phone, String nickname) throws Exception {
        // Signs in first so the update and sign-in posts go out in this user's session, then signs
        // in again so the returned user carries the new nickname; the id comes from that second
        // answer.
        AppTestSupport.signIn(backend, phone);
        AppTestSupport.post(backend, "/api/users/update", "nickname", nickname);
        AppTestSupport.post(backend, "/api/sign_ins");
        return AppTestSupport.signIn(backend, phone).getId();
    }

    /**
     * Fails the test unless error_code is 0, with the whole answer as the message.
     */
    private void sendGift(int to, int giftId, int num) throws Exception {
        JSONObject answer = AppTestSupport.post(backend, "/api/gifts/send", "user_id", String.valueOf(to),
                "gift_id", String.valueOf(giftId), "num", String.valueOf(num));
        assertEquals(answer.toJSONString(), 0, answer.getIntValue("error_code"));
    }

    private Activity launchMain() throws Exception {
        main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        return main;
    }

    private Activity openProfile(int userId) throws Exception {
        ((BaseRouter) AppController.getRouter()).openUserDetail(userId);
        Activity detail = AppTestSupport.followNext(main);
        assertTrue(detail instanceof UserDetailActivity);
        View root = detail.getWindow().getDecorView();
        String nickname = backend.users().get(userId).getString("nickname");
        assertTrue("profile loaded", AppTestSupport.waitFor(() -> nickname.contentEquals(((TextView) root.findViewById(R.id.tv_nickname)).getText())));
        return detail;
    }

    @Test
    public void giftWallLightsTheGiftsReceived() throws Exception {
        backend = AppTestSupport.startBackend(false);
        signIn("13900010020", "送礼人甲");
        // Two different senders each give gift 1 once, so the wall later shows a single lit entry
        // counted "x2".
        sendGift(1001, 1, 1);
        signIn("13900010021", "送礼人乙");
        sendGift(1001, 1, 1);
        // 钻石不够的一次没送出去, 墙上不亮
        sendGiftExpectingFailure(1001, 2, 1);
        // The app is launched only after the data is in place, as the last signed-in user.
        launchMain();
        Activity detail = openProfile(1001);
        click(detail.getWindow().getDecorView(), R.id.iv_towall);
        Activity wall = AppTestSupport.followNext(detail);
        assertTrue(wall instanceof GiftWallActivity);
        View root = wall.getWindow().getDecorView();
        // total is the size of the seeded catalogue: the grid lists every gift, lit or not, and
        // tv_gift_total shows "/" followed by total.
        int total = backend.seed().getJSONArray("gifts").size();
        assertTrue("1 of the catalogue lit", AppTestSupport.waitFor(() ->
                "1".contentEquals(((TextView) root.findViewById(R.id.tv_user_gift_num)).getText())));
        assertEquals("/" + total, ((TextView) root.findViewById(R.id.tv_gift_total)).getText().toString());
        RecyclerView grid = root.findViewById(R.id.recyclerview);
        assertEquals(total, grid.getAdapter().getItemCount());
        assertTrue(SignInTestSupport.findText(root, "x2") != null);
        AppTestSupport.screenshot(wall, "profile-gift-wall");
    }

    /**
     * Counterpart of sendGift that passes only when error_code is non-zero.
     */
    private void sendGiftExpectingFailure(int to, int giftId, int num) throws Exception {
        JSONObject answer = AppTestSupport.post(backend, "/api/gifts/send", "user_id", String.valueOf(to),
                "gift_id", String.valueOf(giftId), "num", String.valueOf(num));
        assertTrue(answer.getIntValue("error_code") != 0);
    }

    @Test
    public void guardiansListWhoGuardsMeAndWhomIGuard() throws Exception {
        backend = AppTestSupport.startBackend(false);
        // The first user signs in but acts only later. me gives 1001 a gift, then the first user
        // gives me one, and me signs in again so the app launches as me.
        signIn("13900010022", "守护者甲");
        int me = signIn("13900010023", "被守护乙");
        sendGift(1001, 1, 1);
        AppTestSupport.signIn(backend, "13900010022");
        sendGift(me, 1, 1);
        AppTestSupport.signIn(backend, "13900010023");
        launchMain();
        ((BaseRouter) AppController.getRouter()).openUrl("app://guards");
        Activity guards = AppTestSupport.followNext(main);
        assertTrue(guards instanceof GuardianActivity);
        View root = guards.getWindow().getDecorView();
        assertTrue("守护我的: the giver", AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, "守护者甲") != null));
        AppTestSupport.screenshot(guards, "profile-guardians");
        ((ViewPager) root.findViewById(R.id.viewpager)).setCurrentItem(1);
        String nickname = backend.users().get(1001).getString("nickname");
        assertTrue("我守护的: whom I gave to", AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, nickname) != null));
    }

    /** She hides her gifts, levels and guards; the user who gave her a gift finds none of them on her profile. */
    @Test
    public void privacySwitchesHideHerPartsFromOthers() throws Exception {
        backend = AppTestSupport.startBackend(false);
        int her = signIn("13900010026", "隐私的她");
        // Her session id is saved before the next signIn moves the current session to the giver,
        // so the privacy updates can still be posted as her through postAs.
        String herSid = RuntimeData.getInstance().getSid();
        signIn("13900010027", "送礼的他");
        sendGift(her, 1, 1);
        // Each hidden_ flag is set to 1 after the gift was sent, so the gift exists on the server
        // while her profile hides it.
        for (String key : new String[]{"hidden_gift", "hidden_fraction", "hidden_my_guard"}) {
            AppTestSupport.postAs(herSid, backend, "/api/users/update", key, "1");
        }
        // Her profile is opened by nickname through SettingsTestSupport, by the giver, who signed
        // in last.
        Activity detail = SettingsTestSupport.open(launchMain(), "隐私的她");
        View root = detail.getWindow().getDecorView();
        assertTrue("her profile", AppTestSupport.waitFor(() -> root.findViewById(R.id.rl_user_info).isShown()));
        assertFalse("no gift wall", root.findViewById(R.id.rv_gift_wall).isShown());
        assertFalse("no levels", root.findViewById(R.id.rl_level).isShown());
        // The guard section stays visible even with hidden_my_guard set; tapping it shows a
        // GuardPopupDialog.
        assertTrue("her guard part", root.findViewById(R.id.cl_guard).isShown());
        click(root, R.id.cl_guard);
        assertTrue("no guards: the offer to guard her", SignInTestSupport.latestDialog() instanceof GuardPopupDialog);
    }

    @Test
    public void charmAndFortuneLevelTables() throws Exception {
        backend = AppTestSupport.startBackend(false);
        signIn("13900010024", "等级");
        launchMain();
        ((BaseRouter) AppController.getRouter()).openUrl("app://users/charm");
        Activity charm = AppTestSupport.followNext(main);
        assertTrue(charm instanceof CharmLevelActivity);
        RecyclerView table = charm.findViewById(R.id.recyclerview);
        // Each table is expected to list exactly 10 levels, looked up through the same
        // recyclerview id in both activities.
        assertTrue("charm levels listed", AppTestSupport.waitFor(() -> table.getAdapter().getItemCount() == 10));
        AppTestSupport.screenshot(charm, "profile-charm-levels");
        ((BaseRouter) AppController.getRouter()).openUrl("app://users/fortune");
        Activity fortune = AppTestSupport.followNext(main);
        assertTrue(fortune instanceof FortuneLevelActivity);
        RecyclerView fortuneTable = fortune.findViewById(R.id.recyclerview);
        assertTrue("fortune levels listed", AppTestSupport.waitFor(() -> fortuneTable.getAdapter().getItemCount() == 10));
    }

    @Test
    public void ownProfileShortcutsOpenTheirScreens() throws Exception {
        backend = AppTestSupport.startBackend(false);
        int me = signIn("13900010025", "我自己");
        launchMain();
        Activity detail = openProfile(me);
        View root = detail.getWindow().getDecorView();
        // On one's own profile, iv_more leads to EditInfoActivity, while on others' profiles it
        // opens the CategorySelectDialog menu; each click is checked through nextScreen on detail
        // before the next click on the same root.
        click(root, R.id.iv_more);
        assertEquals(EditInfoActivity.class, SignInTestSupport.nextScreen(detail));
        click(root, R.id.iv_create_dynamic);
        assertEquals(CreateDynamicActivity.class, SignInTestSupport.nextScreen(detail));
        click(root, R.id.view_charm);
        assertEquals(CharmLevelActivity.class, SignInTestSupport.nextScreen(detail));
        click(root, R.id.view_fortune);
        assertEquals(FortuneLevelActivity.class, SignInTestSupport.nextScreen(detail));
        click(root, R.id.iv_towall);
        assertEquals(GiftWallActivity.class, SignInTestSupport.nextScreen(detail));
    }
}
