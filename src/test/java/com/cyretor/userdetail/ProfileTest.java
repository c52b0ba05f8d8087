/*
 * Checks the regular profile screen and nickname editing against an in-process backend. start
 * boots the backend, signs a phone user in and returns the main screen after the launcher, and
 * each test routes from there through the app's router. The edit test chains EditInfoActivity and
 * NickNameActivity by hand, passing the nickname screen's result intent back into the edit screen
 * with receiveResult. Leaving the edit screen saves the change, which the test then reads from the
 * backend and from a fresh sign-in.
 */
package com.cyretor.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.controller.routing.BaseRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.EditInfoActivity;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.NickNameActivity;
import com.bravatro.assemble.activity.UserDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 资料页和编辑资料: 别人的资料页显示服务端存的昵称; 改自己的昵称后保存, 服务端读回新昵称
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void profileShowsSeedUsersNickname() throws Exception {
        Activity main = start("13900000061");
        // The nickname is read from the backend, so the check follows whatever is stored for user
        // 1001.
        String nickname = backend.users().get(1001).getString("nickname");
        ((BaseRouter) AppController.getRouter()).openUserDetail(1001);
        Activity detail = AppTestSupport.followNext(main);
        assertTrue(detail instanceof UserDetailActivity);
        View root = detail.getWindow().getDecorView();
        assertTrue("nickname shown", AppTestSupport.waitFor(() -> AppTestSupport.findShown(root, nickname) != null));
        AppTestSupport.screenshot(detail, "profile-user-detail");
    }

    /** A profile shows TA's posts and their count; a post is liked from there. */
    @Test
    public void profileShowsPostsAndLikesOne() throws Exception {
        Activity main = start("13900000063");
        ((BaseRouter) AppController.getRouter()).openUserDetail(1001);
        View root = AppTestSupport.followNext(main).getWindow().getDecorView();
        String post = "周末去了西湖边走走, 晚霞特别好看";
        assertTrue("her post and its count", AppTestSupport.waitFor(() -> AppTestSupport.findShown(root, post) != null
                && AppTestSupport.findShown(root, "她的动态（1)") != null));
        View row = AppTestSupport.findShown(root, post);
        // Climbs from the post's text to the first ancestor that contains rl_like, taken as that
        // post's row, so the like button and its count come from the same post.
        while (row.findViewById(R.id.rl_like) == null) {
            row = (View) row.getParent();
        }
        View like = row;
        // settle lets CLICK_INTERVAL plus 100 ms pass so the like tap is not inside the click
        // interval of an earlier click.
        AppTestSupport.settle(com.app.listener.ViewClickListener.CLICK_INTERVAL + 100);
        like.findViewById(R.id.rl_like).performClick();
        assertTrue("liked", AppTestSupport.waitFor(() -> "1".contentEquals(((TextView) like.findViewById(R.id.tv_like)).getText())));
    }

    @Test
    public void editedNicknameIsSavedAndReadBack() throws Exception {
        Activity main = start("13900000062");
        int me = RuntimeData.getInstance().getUser().getId();
        // The old nickname is set at the server so the edit screen shows a known text to find and
        // tap.
        AppTestSupport.post(backend, "/api/users/update", "nickname", "旧昵称");
        // signing in again hands the app the stored profile (with its album list)
        AppTestSupport.signIn(backend, "13900000062");
        ((BaseRouter) AppController.getRouter()).openEditInfo();
        Activity edit = AppTestSupport.followNext(main);
        assertTrue(edit instanceof EditInfoActivity);
        View root = edit.getWindow().getDecorView();
        assertTrue("nickname row shown", AppTestSupport.waitFor(() -> AppTestSupport.findShown(root, "旧昵称") != null));
        AppTestSupport.screenshot(edit, "profile-edit-info");
        clickRow(AppTestSupport.findShown(root, "旧昵称"));

        Activity nick = AppTestSupport.followNext(edit);
        assertTrue(nick instanceof NickNameActivity);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("新昵称");
        nick.findViewById(R.id.tv_complete).performClick();
        // The wait's result is not asserted; the assertNotNull that follows gives the failure
        // message.
        AppTestSupport.waitFor(() -> shadowOf(nick).getResultIntent() != null);
        Intent result = shadowOf(nick).getResultIntent();
        assertNotNull("nickname handed back", result);
        // The result is handed to edit through receiveResult, using the nickname screen's own
        // intent and result code.
        shadowOf(edit).receiveResult(nick.getIntent(), shadowOf(nick).getResultCode(), result);

        // Leaving the edit screen with back sends the update, and the server is then polled for
        // the new nickname.
        edit.onBackPressed();
        assertTrue("saved at the server", AppTestSupport.waitFor(() -> "新昵称".equals(backend.users().get(me).getString("nickname"))));
        // A fresh sign-in returns the stored user, so the new nickname is checked beyond the app's
        // in-memory copy.
        User readBack = AppTestSupport.signIn(backend, "13900000062");
        assertEquals("新昵称", readBack.getNickname());
    }

    private Activity start(String phone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, phone);
        return AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
    }

    // 点一行: 从文字往上找到有点击监听的那一层
    private static void clickRow(View view) {
        // Stops at the first view with a click listener; unlike tapText, it neither waits out the
        // click interval nor waits for answers.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("row not clickable");
    }
}
