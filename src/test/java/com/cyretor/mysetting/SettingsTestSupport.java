package com.cyretor.mysetting;

import static org.junit.Assert.assertTrue;
import com.cyretor.yuanfen.HomeTestSupport;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.listener.ViewClickListener;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.main.MainWidget;

import backend.Backend;

/**
 * A new user's way into the Me tab, its menus and the setting rows: signed up, started from the
 * launcher, tapping only entries that are shown.
 */
public final class SettingsTestSupport {

    private SettingsTestSupport() {
    }

    /** Signs a new phone user up, starts the app from its launcher and opens the Me tab. */
    public static Activity openMe(Backend backend, String phone) throws Exception {
        AppTestSupport.signIn(backend, phone);
        Activity main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        HomeTestSupport.tapTab(main, MainWidget.TAB_ME);
        return main;
    }

    /** Taps the shown entry titled {@code title} (a menu, a setting row) and follows the screen it opens. */
    public static Activity open(Activity from, String title) throws Exception {
        tap(from.getWindow().getDecorView(), title);
        return AppTestSupport.followNext(from);
    }

    /** Taps the clickable view around the shown text, once it shows, past the repeat-tap filter. */
    public static void tap(View root, String title) throws Exception {
        View[] found = new View[1];
        assertTrue(title, AppTestSupport.waitFor(() -> (found[0] = shown(root, title)) != null));
        View view = found[0];
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        AppTestSupport.settle(ViewClickListener.CLICK_INTERVAL + 100);
        view.performClick();
        AppTestSupport.waitForAnswers();
    }

    /** The shown text view whose text is {@code text}, or null. */
    public static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
