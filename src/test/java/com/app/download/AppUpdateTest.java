package com.app.download;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MySettingActivity;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The about page's version row checks for a newer version at the stand-in, downloads its
 * package with progress in the status bar and hands it to the installer; a failed download can be
 * started again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900017201");
        Activity from = AppTestSupport.launch(MySettingActivity.class);
        RuntimeData.getInstance().getRouter().openUrl("app://about_us");
        Activity about = AppTestSupport.followNext(from);
        // The version text appears only when the backend offers a newer version, so its visibility
        // is the signal that the check finished.
        assertTrue("newer version offered", AppTestSupport.waitFor(() -> about.findViewById(R.id.tv_version).isShown()));

        click(about.getWindow().getDecorView(), R.id.rl_version);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent, which getNextStartedActivity
        // hands out only once.
        assertTrue("installer started", AppTestSupport.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Without the read-URI grant the installer could not open the content URI the package is
        // shared through.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] served;
        // The package URL is the seed's relative file_url appended to the backend's base URL, so
        // the test fetches the same file the app downloaded.
        String url = backend.baseUrl() + backend.seed().getJSONObject("soft_version").getString("file_url");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            served = response.body().bytes();
        }
        try (InputStream in = app.getContentResolver().openInputStream(install[0].getData())) {
            assertArrayEquals("the stand-in's package", served, in.readAllBytes());
        }

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is the download's; progress equal to its maximum of 100 shows it
        // reached completion.
        Notification progress = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }

    @Test
    public void failedDownloadCanBeStartedAgain() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900017202");
        AppTestSupport.launch(MySettingActivity.class);
        String missing = "apk://127.0.0.1:" + backend.getPort() + "/apk/missing.apk";
        RuntimeData.getInstance().getRouter().openUrl(missing);
        // The start toast is shown at once, before any network answer.
        assertEquals("开始下载", SignInTestSupport.lastToast());
        assertTrue(AppTestSupport.waitFor(() -> "下载失败".equals(SignInTestSupport.lastToast())));
        RuntimeData.getInstance().getRouter().openUrl(missing);
        // After a failure, opening the URL again must start a new download instead of reporting
        // one still running.
        assertEquals("a new download, not 正在下载中", "开始下载", SignInTestSupport.lastToast());
    }
}
