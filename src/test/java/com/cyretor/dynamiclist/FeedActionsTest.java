/*
 * Exercises the feed tab against a test backend: likes, greeting, the more menu, photo, video and
 * voice playback, publishing photo and video posts, the per-user post lists, the auth variant's
 * publish screen, and two posting rules. Each test starts its own backend, signs in, then reaches
 * the feed through openFeedTab. row() finds a post's list item by its text, and chooseInMenu taps
 * an entry of the latest dialog. Results are checked both on screen and in backend.users(), the
 * backend's user records by id. Posts by users 1001 and 1002 are not created here; the tests
 * expect the backend to start with them.
 */
package com.cyretor.dynamiclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.CreateDynamicActivity;
import com.bravatro.assemble.activityA.AuthCreateDynamicActivity;
import com.bravatro.assemble.activityA.AuthMineDynamicActivity;
import com.bravatro.assemble.activity.FullScreenPlayActivity;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MineDynamicActivity;
import com.bravatro.assemble.activity.PicturePreviewActivity;
import com.bravatro.assemble.activity.ReportActivity;
import com.bravatro.assemble.activity.TaUserDynamicActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.bravatro.assemble.main.MainWidget;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.yuanfen.HomeTestSupport;
import com.dueeeke.videoplayer.player.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 动态里的操作: 点赞, 搭讪, 更多菜单, 看图/看视频, 发布, 我的/TA 的动态
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedActionsTest {
    /**
     * Set in each test; tearDown checks it for null before stopping it.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // The login is cleared first, so a later test starts signed out whatever this one did.
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    /** Like counts up, greeting hides the button, the menu follows and reports. */
    @Test
    public void likeGreetFollowAndReportAPost() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, "13900009001");
        // openFeedTab returns once the feed tab's create button exists.
        Activity main = openFeedTab();
        View root = main.getWindow().getDecorView();
        // 最新的动态是 1001 (女) 发的, 我是男: 搭讪和关注都可用
        String post = "周末去了西湖边走走, 晚霞特别好看";
        // row() is non-null only once the post is laid out as a child of the feed's RecyclerView.
        assertTrue("post shown", AppTestSupport.waitFor(() -> row(root, post) != null));

        // The like is tapped inside the post's own row. The count is then read back with
        // contentEquals, since getText returns a CharSequence.
        SignInTestSupport.click(row(root, post), R.id.rl_like);
        assertTrue("like count", AppTestSupport.waitFor(() ->
                "1".contentEquals(((TextView) row(root, post).findViewById(R.id.tv_like)).getText())));
        assertTrue(row(root, post).findViewById(R.id.iv_like).isSelected());

        // Greeting the author hides rl_chatup. The server records my id in the author's greeted_by
        // array, which is checked right after.
        SignInTestSupport.click(row(root, post), R.id.rl_chatup);
        assertTrue("greet button hidden", AppTestSupport.waitFor(() ->
                row(root, post).findViewById(R.id.rl_chatup).getVisibility() == View.GONE));
        assertTrue(backend.users().get(1001).getJSONArray("greeted_by").contains(me.getId()));

        SignInTestSupport.click(row(root, post), R.id.iv_dynamic_more);
        // Following 1001 is checked in my server record; following_ids may be absent before the
        // first follow, hence the null check.
        chooseInMenu(main.getString(R.string.follow));
        assertTrue("followed", AppTestSupport.waitFor(() -> {
            JSONArray ids = backend.users().get(me.getId()).getJSONArray("following_ids");
            return ids != null && ids.contains(1001);
        }));
        SignInTestSupport.click(row(root, post), R.id.iv_dynamic_more);
        // Blocking goes through the same menu and is checked in black_ids the same way.
        chooseInMenu(main.getString(R.string.pull_black));
        assertTrue("blocked", AppTestSupport.waitFor(() -> {
            JSONArray ids = backend.users().get(me.getId()).getJSONArray("black_ids");
            return ids != null && ids.contains(1001);
        }));
        SignInTestSupport.click(row(root, post), R.id.iv_dynamic_more);
        // The menu is rebuilt on each open; after the follow and block, it must offer unfollow and
        // unblock instead.
        View menu = SignInTestSupport.latestDialog().getWindow().getDecorView();
        assertNotNull("menu offers unfollow now", SignInTestSupport.findText(menu, main.getString(R.string.cancel_follow)));
        assertNotNull("menu offers unblock now", SignInTestSupport.findText(menu, main.getString(R.string.remove_black_list)));
        chooseInMenu(main.getString(R.string.report));
        // nextScreen gives the class of the next started activity; the report entry must start
        // ReportActivity.
        assertEquals(ReportActivity.class, SignInTestSupport.nextScreen(main));

        SignInTestSupport.click(row(root, post), R.id.iv_avatar);
        // Tapping the avatar in the row opens the author's detail screen.
        assertEquals(UserDetailActivity.class, SignInTestSupport.nextScreen(main));
    }

    /** A photo opens the preview at that photo (with the author's last gift), a video plays full screen, a voice plays in the row. */
    @Test
    public void photoVideoAndVoiceOfAPost() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900009011");
        // The backend serves files under /media/, so these URLs point at the backend itself.
        String media = backend.baseUrl() + "/media/";
        // image_urls is a comma-joined list, here of two pictures.
        AppTestSupport.post(backend, "/api/feeds", "content", "今天的照片", "image_urls", media + "a.png," + media + "b.png");
        AppTestSupport.post(backend, "/api/feeds", "content", "今天的小视频", "video_url", media + "v.mp4", "video_cover_url", media + "v.png");
        // The voice post uses a URL returned by upload(), with a duration of 3 seconds.
        AppTestSupport.post(backend, "/api/feeds", "content", "听听我的声音", "audio_url", upload("voice.mp3"), "duration", "3");
        // the author's last gift: a rose to 1001, with the daily sign-in's diamonds
        AppTestSupport.post(backend, "/api/sign_ins");
        AppTestSupport.post(backend, "/api/gifts/send", "user_id", "1001", "gift_id", "1", "num", "1");
        // Signing in as a second user makes the three posts someone else's, and the app's session
        // becomes the viewer's.
        AppTestSupport.signIn(backend, "13900009012");
        Activity main = openFeedTab();
        View root = main.getWindow().getDecorView();
        assertTrue("posts shown", AppTestSupport.waitFor(() -> row(root, "今天的照片") != null
                && row(root, "今天的小视频") != null && row(root, "听听我的声音") != null));

        // rv_image inside the photo row holds one cell per picture, so two are expected.
        RecyclerView photos = row(root, "今天的照片").findViewById(R.id.rv_image);
        assertEquals(2, photos.getAdapter().getItemCount());
        // Tapping the second cell must open the preview at that picture, which shows as 2 of 2.
        SignInTestSupport.click(photos.getChildAt(1), R.id.iv_image);
        Activity preview = AppTestSupport.followNext(main);
        assertEquals(PicturePreviewActivity.class, preview.getClass());
        assertNotNull("opened at the tapped photo", SignInTestSupport.findText(preview.getWindow().getDecorView(), "2/2"));
        String receiver = backend.users().get(1001).getString("nickname");
        // The preview card names the receiver of the author's last gift, so 1001's nickname must
        // appear on it.
        assertTrue("the author's last gift: its receiver on the card", AppTestSupport.waitFor(() ->
                AppTestSupport.findShown(preview.getWindow().getDecorView(), receiver, true) != null));
        AppTestSupport.screenshot(preview, "feed-picture-preview");
        // Finishing the preview leaves the main screen in front for the next followNext.
        preview.finish();

        SignInTestSupport.click(row(root, "今天的小视频"), R.id.view_video_cover);
        Activity player = AppTestSupport.followNext(main);
        assertEquals(FullScreenPlayActivity.class, player.getClass());
        // find walks the player's views depth-first to reach the VideoView.
        VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
        // The player gets exactly the video_url posted earlier.
        assertEquals(media + "v.mp4", video.getUrl());
        assertTrue("video plays", AppTestSupport.waitFor(video::isPlaying));
        player.finish();

        // Every media source now reports a duration of 3000 ms, so the voice row's player gets a
        // length when it is prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The label comes from the post's duration of 3; the play icon shows while idle.
        assertEquals("3″", ((TextView) row(root, "听听我的声音").findViewById(R.id.tv_audio)).getText().toString());
        assertEquals(View.VISIBLE, row(root, "听听我的声音").findViewById(R.id.iv_audio).getVisibility());
        // Once playback starts, iv_audio is hidden, which is what the wait below checks.
        SignInTestSupport.click(row(root, "听听我的声音"), R.id.tv_audio_container);
        assertTrue("voice plays", AppTestSupport.waitFor(() ->
                row(root, "听听我的声音").findViewById(R.id.iv_audio).getVisibility() == View.GONE));
    }

    /** A file at the stand-in's upload, served back at the URL it answers. */
    private String upload(String name) throws Exception {
        // A 512-byte audio/mpeg file is sent as the multipart form field "file".
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("audio/mpeg"), new byte[512])).build();
        // The current session's sid goes in the query string, so the upload is made as the
        // signed-in author.
        String url = backend.baseUrl() + "/api/uploads?sid=" + RuntimeData.getInstance().getSid();
        // try-with-resources closes the response. The URL is read from the "url" field of the JSON
        // answer.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return JSON.parseObject(response.body().string()).getString("url");
        }
    }

    private static <T> T find(View view, Class<T> cls) {
        // The view itself is returned when it matches; otherwise its children are searched in
        // order, and the first match found depth-first wins.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        // null means that neither the view nor any view below it is an instance of cls.
        return null;
    }

    /** A post with a picked picture (and so no video) is published; my posts and someone's posts list only theirs. */
    @Test
    public void publishedPostShowsInMyPostsOnly() throws Exception {
        // Posts by 1001 and 1002 already exist; this user's own post is made here.
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900009021");
        Activity main = openFeedTab();
        SignInTestSupport.click(main.getWindow().getDecorView(), R.id.iv_create);
        Activity create = AppTestSupport.followNext(main);
        assertEquals(CreateDynamicActivity.class, create.getClass());
        View form = create.getWindow().getDecorView();
        SignInTestSupport.type(form, R.id.et_content, "第一次发动态");
        // putPicture places feed.png for the picture selector, which is answered after the photo
        // entry is chosen.
        SignInTestSupport.putPicture(create, "feed.png", Color.rgb(90, 160, 220));
        RecyclerView grid = create.findViewById(R.id.recyclerview);
        // The grid's first cell is the add cell; the wait only makes sure it exists before it is
        // tapped.
        AppTestSupport.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        chooseInMenu("照片");
        SignInTestSupport.answerPictureSelector(create);
        // a post holds pictures or a video: with a picture picked, the video entry is refused
        assertTrue("the picture and the add cell", AppTestSupport.waitFor(() -> grid.getChildCount() == 2));
        grid.getChildAt(1).performClick();
        // Choosing video once a picture is picked is refused with a toast; the exact toast text is
        // checked.
        chooseInMenu("视频");
        assertEquals("视频和图片不能同时发布", SignInTestSupport.lastToast());
        AppTestSupport.screenshot(create, "feed-create");
        // btn_top_right publishes; the create screen finishing means the publish went through.
        SignInTestSupport.click(form, R.id.btn_top_right);
        assertTrue("published", AppTestSupport.waitFor(create::isFinishing));

        // app://users/feeds: only my post
        RuntimeData.getInstance().getRouter().openUrl("app://users/feeds");
        Activity mine = AppTestSupport.followNext(create);
        assertEquals(MineDynamicActivity.class, mine.getClass());
        View mineRoot = mine.getWindow().getDecorView();
        assertTrue("my post shown", AppTestSupport.waitFor(() -> row(mineRoot, "第一次发动态") != null));
        // Exactly one image cell shows that the post kept the uploaded picture.
        assertTrue("my post has the uploaded picture", ((RecyclerView) row(mineRoot, "第一次发动态").findViewById(R.id.rv_image)).getAdapter().getItemCount() == 1);
        // 1001's post must not be in my own list.
        assertEquals(null, SignInTestSupport.findText(mineRoot, "周末去了西湖边走走, 晚霞特别好看"));
        // Liking works in my posts list as well, counted back to 1.
        SignInTestSupport.click(row(mineRoot, "第一次发动态"), R.id.rl_like);
        assertTrue("liked in my posts", AppTestSupport.waitFor(() ->
                "1".contentEquals(((TextView) row(mineRoot, "第一次发动态").findViewById(R.id.tv_like)).getText())));
        AppTestSupport.screenshot(mine, "feed-mine");

        // app://feeds?user_id=1002: only 1002's post
        RuntimeData.getInstance().getRouter().openUrl("app://feeds?user_id=1002&sex=1");
        Activity theirs = AppTestSupport.followNext(mine);
        assertEquals(TaUserDynamicActivity.class, theirs.getClass());
        View theirRoot = theirs.getWindow().getDecorView();
        assertTrue("their post shown", AppTestSupport.waitFor(() -> row(theirRoot, "今天爬完了第三座山, 腿已经不是自己的了") != null));
        // Neither my post nor 1001's may show in 1002's list.
        assertEquals(null, SignInTestSupport.findText(theirRoot, "第一次发动态"));
        assertEquals(null, SignInTestSupport.findText(theirRoot, "周末去了西湖边走走, 晚霞特别好看"));
        String theirPost = "今天爬完了第三座山, 腿已经不是自己的了";
        // A like in someone else's post list counts up to 1 as well.
        SignInTestSupport.click(row(theirRoot, theirPost), R.id.rl_like);
        assertTrue("liked in their posts", AppTestSupport.waitFor(() ->
                "1".contentEquals(((TextView) row(theirRoot, theirPost).findViewById(R.id.tv_like)).getText())));
        AppTestSupport.screenshot(theirs, "feed-theirs");
    }

    /** A picked video is published as a video post and plays full screen from my posts. */
    @Test
    public void publishedVideoPlaysAsAVideo() throws Exception {
        // Non-auth variant with a fresh account; publishing a video goes through the same create
        // screen as pictures.
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900009041");
        Activity main = openFeedTab();
        SignInTestSupport.click(main.getWindow().getDecorView(), R.id.iv_create);
        Activity create = AppTestSupport.followNext(main);
        View form = create.getWindow().getDecorView();
        SignInTestSupport.type(form, R.id.et_content, "我的小视频");
        // A 2048-byte clip.mp4 is written to the app's external files directory before the
        // selector is answered with the video entry.
        java.nio.file.Files.write(new java.io.File(create.getExternalFilesDir(null), "clip.mp4").toPath(), new byte[2048]);
        RecyclerView grid = create.findViewById(R.id.recyclerview);
        AppTestSupport.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        chooseInMenu("视频");
        SignInTestSupport.answerPictureSelector(create);
        // Publishing without a picture is accepted here because a video was picked.
        SignInTestSupport.click(form, R.id.btn_top_right);
        assertTrue("published", AppTestSupport.waitFor(create::isFinishing));

        RuntimeData.getInstance().getRouter().openUrl("app://users/feeds");
        Activity mine = AppTestSupport.followNext(create);
        View mineRoot = mine.getWindow().getDecorView();
        assertTrue("my post shown", AppTestSupport.waitFor(() -> row(mineRoot, "我的小视频") != null));
        // A shown video cover means the post was stored and listed as a video.
        assertTrue("as a video", row(mineRoot, "我的小视频").findViewById(R.id.view_video_cover).isShown());
        SignInTestSupport.click(row(mineRoot, "我的小视频"), R.id.view_video_cover);
        Activity player = AppTestSupport.followNext(mine);
        assertEquals(FullScreenPlayActivity.class, player.getClass());
        VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
        // The played URL ends with the picked file's name, so the uploaded clip is what plays.
        assertTrue("the uploaded video", video.getUrl().endsWith("clip.mp4"));
        assertTrue("video plays", AppTestSupport.waitFor(video::isPlaying));
    }

    /** Auth: like in the auth feed; a post published on the auth screen (app://feeds/send) is in my posts (app://users/feeds), others' are not. */
    @Test
    public void authFeedLikeAndPublishToMyPosts() throws Exception {
        // Auth variant: the feed and the post screens are different activities.
        backend = AppTestSupport.startBackend(true);
        AppTestSupport.signIn(backend, "13900009031");
        Activity main = openFeedTab();
        View root = main.getWindow().getDecorView();
        String post = "周末去了西湖边走走, 晚霞特别好看";
        assertTrue("post shown", AppTestSupport.waitFor(() -> row(root, post) != null));
        SignInTestSupport.click(row(root, post), R.id.rl_like);
        // The like counts up to 1 the same way as in the non-auth feed.
        assertTrue("like count", AppTestSupport.waitFor(() ->
                "1".contentEquals(((TextView) row(root, post).findViewById(R.id.tv_like)).getText())));

        RuntimeData.getInstance().getRouter().openUrl("app://feeds/send");
        Activity create = AppTestSupport.followNext(main);
        assertEquals(AuthCreateDynamicActivity.class, create.getClass());
        View form = create.getWindow().getDecorView();
        SignInTestSupport.type(form, R.id.et_content, "认证版的第一条动态");
        SignInTestSupport.putPicture(create, "feed-auth.png", Color.rgb(220, 140, 90));
        RecyclerView grid = create.findViewById(R.id.recyclerview);
        AppTestSupport.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        chooseInMenu("照片");
        SignInTestSupport.answerPictureSelector(create);
        // The auth create screen publishes with tv_create, not btn_top_right.
        SignInTestSupport.click(form, R.id.tv_create);
        assertTrue("published", AppTestSupport.waitFor(create::isFinishing));

        RuntimeData.getInstance().getRouter().openUrl("app://users/feeds");
        Activity mine = AppTestSupport.followNext(create);
        // My posts open as AuthMineDynamicActivity in this variant.
        assertEquals(AuthMineDynamicActivity.class, mine.getClass());
        View mineRoot = mine.getWindow().getDecorView();
        assertTrue("my post shown", AppTestSupport.waitFor(() -> row(mineRoot, "认证版的第一条动态") != null));
        // Another user's post does not show among my posts.
        assertEquals(null, SignInTestSupport.findText(mineRoot, post));
        AppTestSupport.screenshot(mine, "feed-mine-auth");
    }

    /** Rules: a post needs a picture; a post's author is greeted only once. */
    @Test
    public void postNeedsAPictureAndAnAuthorIsGreetedOnce() throws Exception {
        // A new backend, so reusing the video test's account starts from nothing.
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900009041");
        Activity main = openFeedTab();
        SignInTestSupport.click(main.getWindow().getDecorView(), R.id.iv_create);
        Activity create = AppTestSupport.followNext(main);
        SignInTestSupport.type(create.getWindow().getDecorView(), R.id.et_content, "只有文字");
        // Publishing text alone is refused with a toast asking for a picture.
        SignInTestSupport.click(create.getWindow().getDecorView(), R.id.btn_top_right);
        assertEquals("发动态需图片哦～", SignInTestSupport.lastToast());
        // Any server answer is let through before checking that the create screen is still open.
        AppTestSupport.waitForAnswers();
        assertTrue(!create.isFinishing());

        String post = "周末去了西湖边走走, 晚霞特别好看";
        View root = main.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> row(root, post) != null));
        SignInTestSupport.click(row(root, post), R.id.rl_chatup);
        assertTrue(AppTestSupport.waitFor(() -> row(root, post).findViewById(R.id.rl_chatup).getVisibility() == View.GONE));
        // a fresh feed still offers the button; the server answers that the author was greeted already
        View again = openFeedTab().getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> row(again, post) != null));
        // The refused text-only post never reached the feed.
        assertEquals("nothing was posted", null, SignInTestSupport.findText(again, "只有文字"));
        SignInTestSupport.click(row(again, post), R.id.rl_chatup);
        // The server refuses the second greeting, and the app shows its message as a toast.
        assertTrue("told", AppTestSupport.waitFor(() -> "已经搭讪过了, 等待对方回复".equals(SignInTestSupport.lastToast())));
        // After the refusal, the greet button stays visible.
        assertEquals(View.VISIBLE, row(again, post).findViewById(R.id.rl_chatup).getVisibility());
    }

    public static Activity openFeedTab() throws Exception {
        // followNext picks up the main screen that the launcher starts.
        Activity main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        HomeTestSupport.tapTab(main, MainWidget.TAB_FEED);
        // iv_create exists only once the feed tab's content is in place.
        assertTrue("feed tab shown", AppTestSupport.waitFor(() -> main.findViewById(R.id.iv_create) != null));
        return main;
    }

    /** Taps the entry of the menu dialog shown last. */
    public static void chooseInMenu(String title) throws InterruptedException {
        // The wait ends only when the latest dialog exists and shows the title; the dialog may
        // still be appearing.
        assertTrue("menu entry " + title, AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != null
                && SignInTestSupport.findText(SignInTestSupport.latestDialog().getWindow().getDecorView(), title) != null));
        View entry = SignInTestSupport.findText(SignInTestSupport.latestDialog().getWindow().getDecorView(), title);
        // The title text may sit inside a clickable container, so the loop climbs to the first
        // view with a click listener.
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        // Answers to the server call made by the menu entry are let through before the caller
        // checks the result.
        AppTestSupport.waitForAnswers();
    }

    /** The shown list row (a child of a list R.id.recyclerview) holding the text. */
    public static View row(View root, String text) {
        // Only shown views count, so text on a hidden view returns null.
        View view = AppTestSupport.findShown(root, text, true);
        // The loop climbs parents until the parent's id is R.id.recyclerview, which makes the view
        // that list's row.
        while (view != null && view.getParent() instanceof View
                && !(((View) view.getParent()).getId() == R.id.recyclerview)) {
            view = (View) view.getParent();
        }
        // If the text is not inside such a list, the climb ends at the root, whose parent is not a
        // RecyclerView, so null is returned.
        return view == null || !(view.getParent() instanceof RecyclerView) ? null : view;
    }
}
