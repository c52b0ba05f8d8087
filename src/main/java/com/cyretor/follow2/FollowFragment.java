/*
 * Shows the list of users who follow the current user in a one-column grid with pull-to-refresh
 * and load-more, and offers a VIP recharge dialog when the server's page carries a recharge offer.
 * FollowPresenter is created lazily by getFollowPresenter and is shared with FollowAdapter, which
 * reads the presenter's users list directly. Refresh and load-more gestures call into the
 * presenter. The presenter then calls back onUserListLoaded, which sets the visibility of the
 * empty text and the VIP views and then redraws the list through updateList.
 */
package com.cyretor.follow2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.UserListP;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.cyretor.friendship.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.cyretor.dialog.RechargeVipDialog;

public class FollowFragment extends BaseFragment implements FollowView {

	private RecyclerView recyclerView;
	private TextView emptyText, numberText;
	private AnsenTextView vipButton, gradientText;


	private View bgView;

	private FollowAdapter adapter;
	private WGridLayoutManager layoutManager;
	private FollowPresenter presenter;
	/**
	 * True until the first load runs in onAfterCreate; after that, each onResume reloads the list
	 * instead.
	 */
	private boolean firstLoad = true;

	@Override
	public BasePresenter getPresenter() {
		return getFollowPresenter();
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_follow_me);
		super.onCreateContent(savedInstanceState);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		emptyText = (TextView) findViewById(R.id.tv_empty);
		vipButton = (AnsenTextView) findViewById(R.id.tv_open_mem);
		numberText = (TextView) findViewById(R.id.tv_number);
		gradientText = (AnsenTextView) findViewById(R.id.tv_jian_bian);
		bgView = findViewById(R.id.view_bg);
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setViewClickListener(R.id.tv_open_mem, vipClickListener);
		setViewClickListener(R.id.view_bg, vipClickListener);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		// With the item animator removed, refreshAll redraws rows without change animations.
		recyclerView.setItemAnimator(null);
		layoutManager = new WGridLayoutManager(getActivity(), 1);
		recyclerView.setLayoutManager(layoutManager);
		SpaceItemDecoration decoration = new SpaceItemDecoration(Util.dip2px(1), 0,0);
		recyclerView.addItemDecoration(decoration);
		// The presenter field is read directly here, so it must already have been created through
		// getPresenter and getFollowPresenter.
		adapter = new FollowAdapter(presenter);
		recyclerView.setAdapter(adapter);
		if (firstLoad) {
			loadData();
			firstLoad = false;
		}

	}

	@Override
	public void onResume() {
		className = "FollowMeFragment";
		super.onResume();
		// This is skipped while firstLoad is still true, because onAfterCreate does that first
		// load itself.
		if (!firstLoad) {
			loadData();
		}
	}

	public void loadData() {
		presenter.refresh();
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		super.onRefresh(refreshLayout);
		presenter.refresh();
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		super.onLoadMore(refreshLayout);
		presenter.loadMore();
	}

	/**
	 * 获取presenter
	 */
	public FollowPresenter getFollowPresenter() {
		if (presenter == null)
			presenter = new FollowPresenter(this);
		return presenter;
	}

	/**
	 * Both views exist only after onCreateContent and onAfterCreate have run; a callback that
	 * arrives earlier does nothing here.
	 */
	private void updateList() {
		if (adapter == null || recyclerView == null)
			return;
		adapter.refreshAll();
		// Passes the last-page flag of the page most recently stored by the presenter, which tells
		// the base refresh handling whether more pages can load.
		requestDataFinish(presenter.getUserList().isLastPaged());
	}


	/**
	 * Shared by the VIP button and the cover view, and it does nothing unless the stored page
	 * carries a recharge offer.
	 */
	private ViewClickListener vipClickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			if (!(presenter.getUserList() == null || presenter.getUserList().getRecharge() == null)) {
				RechargeVipDialog vipDialog = new RechargeVipDialog(getContext());
				vipDialog.setRecharge(presenter.getUserList().getRecharge());
				vipDialog.show();
			}
		}
	};

	@Override
	public void onUserListLoaded(UserListP userList) {
		// The refresh animation stops on every loaded page, whether it is empty or not.
		smartRefreshLayout.finishRefresh();
		// A null or empty page hides every VIP view and shows the empty text, and the list is
		// still redrawn so old rows disappear.
		if (userList.getUsers() == null || userList.getUsers().isEmpty()) {
			emptyText.setVisibility(View.VISIBLE);
			bgView.setVisibility(View.GONE);
			numberText.setVisibility(View.GONE);
			gradientText.setVisibility(View.GONE);
			vipButton.setVisibility(View.GONE);
			updateList();
		} else {
			emptyText.setVisibility(View.GONE);
			// a page with a VIP offer (not VIP) is locked: the cover and the button open the offer
			bgView.setVisibility(userList.getRecharge() == null ? View.GONE : View.VISIBLE);
			gradientText.setVisibility(View.GONE);
			numberText.setVisibility(View.GONE);
			vipButton.setVisibility(userList.getRecharge() == null ? View.GONE : View.VISIBLE);
			updateList();
		}
	}
}
