/*
 * Sets up the screen in activity_group_chat_auth through its widget, tinting the status bar with
 * chat_bg instead of white. It also overrides the base class's keyboard-hiding check on touches.
 */
package com.bravatro.assemble.activityA;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.groupchat.AuthGroupChatWidget;
import com.bravatro.assemble.R;

public class AuthGroupChatActivity extends BaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_chat_auth);
		super.onCreateContent(savedInstanceState);
		StatusBarHelper.setStatusBarColor(this, R.color.chat_bg, false);
	}


	@Override
	protected CoreWidget onCreateWidget() {
		AuthGroupChatWidget widget = (AuthGroupChatWidget) findViewById(R.id.widget);
		widget.start(this);
		return widget;
	}


	@Override
	protected boolean hideKeyboard(View v, MotionEvent ev) {
		return false;
	}
}
