/*
 * Sets up the screen in activity_mine_dynamic_auth through the widget with id mine_widget, which
 * is started with this activity and returned to the base class. Unlike the sibling screens, it
 * leaves the status bar untouched. addViewAction clears the title and sets a black back icon that
 * finishes the activity.
 */
package com.bravatro.assemble.activityA;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;
import com.cyretor.minedynamic.AuthAuthMineDynamicWidget;
import com.bravatro.assemble.R;

public class AuthMineDynamicActivity extends BaseActivity {

	private AuthAuthMineDynamicWidget mineWidget;

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		// Set here in onAfterCreate rather than in onCreateContent, but still before the super
		// call, so the base code run there sees it.
		className = "MineDynamicActivity";
		super.onAfterCreate(savedInstanceState);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		mineWidget = (AuthAuthMineDynamicWidget) findViewById(R.id.mine_widget);
		mineWidget.start(this);
		return mineWidget;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_dynamic_auth);
		super.onCreateContent(savedInstanceState);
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
			finish();
		}
	};
}
