/*
 * Sets up the screen in activity_create_dynamic_auth around the widget with id create_widget,
 * which is started with this activity and returned to the base class. addViewAction then blanks
 * the title and sets a black back icon whose listener closes the screen.
 */
package com.bravatro.assemble.activityA;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.dynamic.createdynamic.AuthCreateDynamicWidget;
import com.bravatro.assemble.R;

public class AuthCreateDynamicActivity extends BaseActivity {

	private AuthCreateDynamicWidget createWidget;

	@Override
	protected CoreWidget onCreateWidget() {
		createWidget = (AuthCreateDynamicWidget) findViewById(R.id.create_widget);
		createWidget.start(this);
		return createWidget;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// Assigned before the super call, so the base setup that runs there already sees this
		// name.
		className = "CreateDynamicActivity";
		setContentView(R.layout.activity_create_dynamic_auth);
		super.onCreateContent(savedInstanceState);
		StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setTitle("");
		setLeftPic(R.mipmap.icon_back_black, backListener);
	}

	private ViewClickListener backListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			// Only clicks coming from the top-left view finish the activity; any other view id is
			// ignored.
			if (v.getId() == R.id.view_top_left) {
				finish();
			}
		}
	};
}
