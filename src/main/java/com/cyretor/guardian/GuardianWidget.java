/*
 * A closable panel that hosts two guard-list tabs in a ViewPager, bound to a SlidingTabLayout
 * through TabFragmentAdapter. onCreateContent inflates the layout and finds the pager and the tab
 * strip. onAfterCreate binds them, adds GuardMeFragment first and MyGuardFragment second, each
 * with an empty title, and then calls notifyTabsChanged once both tabs are added. The order of the
 * addFragment calls sets the tab order. The widget has no presenter of its own; each fragment
 * creates and drives its own GuardianPresenter.
 */
package com.cyretor.guardian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.adapter.TabFragmentAdapter;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.cyretor.guardian.guardme.GuardMeFragment;
import com.cyretor.guardian.myguard.MyGuardFragment;
import com.flyco.tablayout.SlidingTabLayout;

public class GuardianWidget extends BaseWidget {

	private ViewPager viewPager;
	private TabFragmentAdapter tabAdapter;
	private SlidingTabLayout tabLayout;
	private MyGuardFragment myGuardFragment;
	private GuardMeFragment guardMeFragment;
	public GuardianWidget(Context context) {
		super(context);
	}

	public GuardianWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuardianWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_guardian);
		tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		// The activity's support fragment manager hosts the tab fragments.
		tabAdapter = new TabFragmentAdapter(getActivity().getSupportFragmentManager());
		tabAdapter.bindViews(viewPager,tabLayout);
		guardMeFragment = new GuardMeFragment();
		tabAdapter.addFragment(guardMeFragment,"");
		myGuardFragment = new MyGuardFragment();
		tabAdapter.addFragment(myGuardFragment,"");
		tabAdapter.notifyTabsChanged();
	}
	@Override
	protected void addViewAction() {
		super.addViewAction();
		setViewOnClick(R.id.view_close, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				// Tapping the close view calls finish() to close the widget.
				finish();
			}
		});
	}

	@Override
	public BasePresenter getPresenter() {
		return null;
	}
}
