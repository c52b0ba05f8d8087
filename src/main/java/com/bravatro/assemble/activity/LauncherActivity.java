/*
 * Launch screen. After the base launcher content is created, the background image's selected state
 * follows a stored switch, unless an auth version is active.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseLauncherActivity;
import com.app.controller.AppController2;
import com.app.model.protocol.bean.AuthVersion;
import com.app.util.SPManager;
import com.bravatro.assemble.R;

public class LauncherActivity extends BaseLauncherActivity {


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
        super.onCreateContent(savedInstanceState);
        if (!hasAuthVersion()) {
            // Defaults to false when the "switch_launcher" key has never been stored.
            boolean is_open = SPManager.getInstance().getBoolean("switch_launcher", false);
            findViewById(R.id.iv_bg_launcher).setSelected(is_open);
        }
    }

    /**
     * Reads temp data under "auth_version" and returns true only when it exists and its flag is
     * set, so missing data counts as false.
     */
    public boolean hasAuthVersion() {
        AuthVersion authVersion = (AuthVersion) AppController2.getInstance().getTempData("auth_version", false);
        return authVersion != null && authVersion.isIs_auth_version();
    }
}
