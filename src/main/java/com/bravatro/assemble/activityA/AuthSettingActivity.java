/*
 * Sets up the screen in activity_auth_setting, driven by the BaseWidget with id widget, which is
 * started with this activity and returned to the base class. Once creation is done the title is
 * emptied and a black back icon is set that finishes the activity.
 */
package com.bravatro.assemble.activityA;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class AuthSettingActivity extends BaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auth_setting);
		super.onCreateContent(savedInstanceState);
		StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		BaseWidget widget = (BaseWidget) findViewById(R.id.widget);
		widget.start(this);
		return widget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		// The title and back icon are set after the base post-creation step runs, so they come
		// after anything that step does.
		super.onAfterCreate(savedInstanceState);
		setTitle("");
		setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				finish();
			}
		});
	}
}
