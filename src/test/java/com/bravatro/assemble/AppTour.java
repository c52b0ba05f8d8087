package com.bravatro.assemble;

import android.app.Activity;
import com.cyretor.yuanfen.HomeTestSupport;

import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.main.MainWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The start command (README): runs the app from its launcher under Robolectric with the backend
 * stand-in on loopback, prints each screen it reaches and saves a screenshot of each under
 * target/screens/. Not part of the test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    private Activity show(Activity activity, String name) throws Exception {
        AppTestSupport.waitForAnswers();
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> "
                + AppTestSupport.screenshot(activity, name).getPath());
        return activity;
    }

    private void tour(boolean authVersion, String prefix) throws Exception {
        backend = AppTestSupport.startBackend(authVersion);
        RuntimeData.getInstance().clearLogin();
        Activity launcher = show(AppTestSupport.launch(LauncherActivity.class), prefix + "1-launcher");
        show(AppTestSupport.followNext(launcher), prefix + "2-fresh-start");

        AppTestSupport.signIn(backend, "13900000001");
        launcher = AppTestSupport.launch(LauncherActivity.class);
        Activity main = show(AppTestSupport.followNext(launcher), prefix + "3-main");
        if (main instanceof MainActivity) {
            for (String tab : new String[]{MainWidget.TAB_HOME, MainWidget.TAB_FEED, MainWidget.TAB_CHATS, MainWidget.TAB_ME}) {
                HomeTestSupport.tapTab(main, tab);
                show(main, prefix + "4-tab-" + tab);
            }
        }
    }

    @Test
    public void normalVersion() throws Exception {
        tour(false, "normal-");
    }

    @Test
    public void authVersion() throws Exception {
        tour(true, "auth-");
    }
}
