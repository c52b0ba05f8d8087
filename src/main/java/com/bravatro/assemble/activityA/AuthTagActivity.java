/*
 * Sets up the screen in activity_auth_tag around an AuthTagWidget kept in a field. Its back icon
 * does not close the screen itself; it hands off to the widget's submitSelection instead.
 */
package com.bravatro.assemble.activityA;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.person.edit.tag.AuthTagWidget;
import com.bravatro.assemble.R;

public class AuthTagActivity extends BaseActivity {

	private AuthTagWidget tagWidget;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auth_tag);
		super.onCreateContent(savedInstanceState);
		StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		tagWidget = (AuthTagWidget) findViewById(R.id.widget);
		tagWidget.start(this);
		return tagWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle("");
		setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				// There is no null check here, so this depends on onCreateWidget having assigned
				// tagWidget before the icon can be clicked.
				tagWidget.submitSelection();
			}
		});
	}

}
