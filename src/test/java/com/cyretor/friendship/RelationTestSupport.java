package com.cyretor.friendship;

import android.app.Activity;
import android.view.View;

import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.activity.LauncherActivity;

import backend.Backend;

/**
 * The relation lists' tests: other users act at the stand-in (visit, follow) through the API,
 * then the signed-in user opens the app.
 */
public final class RelationTestSupport {
    private RelationTestSupport() {
    }

    /** Signs the phone in as another user and has them call the API (visit or follow someone). */
    public static int actAs(Backend backend, String phone, String path, String... fields) throws Exception {
        int id = AppTestSupport.signIn(backend, phone).getId();
        AppTestSupport.post(backend, path, fields);
        return id;
    }

    /** Signs the phone in and starts the app to its main screen. */
    public static Activity start(Backend backend, String phone) throws Exception {
        AppTestSupport.signIn(backend, phone);
        return AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
    }

    public static int me() {
        return RuntimeData.getInstance().getUser().getId();
    }

    /** Taps a row: from the text up to the first view that listens for clicks. */
    public static void clickRow(View view) throws InterruptedException {
        AppTestSupport.settle(com.app.listener.ViewClickListener.CLICK_INTERVAL + 100);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                AppTestSupport.waitForAnswers();
                return;
            }
        }
        throw new AssertionError("row not clickable");
    }
}
