package com.cyretor.yuanfen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.activity.LauncherActivity;

/**
 * The home tab as a signed-in user reaches it (launcher -> main screen), and what its taps start.
 */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** Launcher, then the main screen it starts (home tab first). */
    public static Activity openMain() throws Exception {
        return AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
    }

    /** Taps the main screen's tab of the code (its bottom bar) and waits for its answers. */
    public static void tapTab(Activity main, String code) {
        View tab = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs).findViewWithTag(code);
        org.junit.Assert.assertTrue(code + " tab shown", AppTestSupport.onScreen(tab));
        tab.performClick();
        AppTestSupport.waitForAnswers();
    }

    /** The guide over the main screen (the tappable layer above its content), or null. */
    public static View guide(Activity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return decor.getChildCount() > 1 && top.isClickable() ? top : null;
    }

    /** Taps through a guide of so many steps once it shows, as a new user does before going on. */
    public static void passGuide(Activity main, int steps) throws InterruptedException {
        for (int step = 0; step < steps; step++) {
            org.junit.Assert.assertTrue("guide", AppTestSupport.waitFor(() -> guide(main) != null));
            guide(main).performClick();
        }
        org.junit.Assert.assertTrue(AppTestSupport.waitFor(() -> guide(main) == null));
    }

    /** The first fragment of the class among the activity's fragments and their children. */
    public static <T extends Fragment> T find(Activity activity, Class<T> cls) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> cls) {
        for (Fragment fragment : manager.getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
            if (fragment.isAdded()) {
                T found = find(fragment.getChildFragmentManager(), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent of the next screen started from the activity (or the app), waited for. */
    public static Intent nextIntent(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            if (next[0] == null) {
                next[0] = shadowOf(from.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The screen started already, if any, without waiting. */
    public static Intent nextIntentNow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(from.getApplication()).getNextStartedActivity();
    }

    /** The list row (a direct child of the list) that shows the text. */
    public static View rowOf(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.findShown(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
