/*
 * Shows two fragments in swipeable pages under a sliding tab strip with blank titles. Once the
 * layout is set, the strip and pager are looked up and initTabs builds the adapter. The top-left
 * view closes the screen.
 */
package com.bravatro.assemble.activityA;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.adapter.TabFragmentAdapter;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.cyretor.chat.auth.AuthTongFragment;
import com.cyretor.chat.authlist.AuthTongListFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.bravatro.assemble.R;

public class AuthLikeActivity extends BaseActivity {

	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private TabFragmentAdapter pagerAdapter;
	private AuthTongFragment chatFragment;
	private AuthTongListFragment likeFragment;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auth_like);
		super.onCreateContent(savedInstanceState);
		StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
		tabLayout = (SlidingTabLayout) findViewById(R.id.stl_like);
		viewPager = (ViewPager) findViewById(R.id.vp_container_like);
		initTabs();
	}

	/**
	 * Builds the adapter at most once; any later call sees pagerAdapter set and returns. The pager
	 * is bound before the fragments are added, and notifyTabsChanged runs last so the tabs reflect
	 * both pages.
	 */
	protected synchronized void initTabs() {
		if (pagerAdapter != null) {
			return;
		}
		pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
		// With two pages, a limit of 2 keeps both fragments alive while the user switches between
		// them.
		viewPager.setOffscreenPageLimit(2);
		pagerAdapter.bindViewPager(viewPager, tabLayout);
		// Page 0 is the AuthTongFragment and page 1 the AuthTongListFragment; both fields are
		// assigned only here.
		pagerAdapter.addFragment(chatFragment = new AuthTongFragment(), "");
		pagerAdapter.addFragment(likeFragment = new AuthTongListFragment(), "");
		pagerAdapter.notifyTabsChanged();
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setViewOnClick(R.id.view_top_left, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				finish();
			}
		});
	}
}
