/*
 * Shows a paged friend list by wiring a RecyclerView to AuthFriendAdapter and driving
 * AuthFriendPresenter. Page one is requested on every resume and on pull-to-refresh, and the next
 * page on load-more. After each accepted page the presenter calls showEmpty, which refreshes the
 * adapter, passes on the last-page flag and toggles the empty message. The adapter is built from
 * the presenter field, so getAuthPresenter must have created the presenter before onAfterCreate
 * runs.
 */
package com.cyretor.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.BaseRuntimeData;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.cyretor.add_commond_word.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class AuthFriendFragment extends BaseFragment implements AuthFriendView {

    private RecyclerView recyclerView;
    private AuthFriendAdapter adapter;
    private AuthFriendPresenter presenter;
    private WLinearLayoutManager layoutManager;

    private TextView emptyView;

    @Override
    public BasePresenter getPresenter() {
        return getAuthPresenter();
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_auth_friend);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // smartRefreshLayout is an inherited field, assigned here from this fragment's layout.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        emptyView = (TextView) findViewById(R.id.tv_empty);
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // With no item animator, notifyDataSetChanged rebinds rows without change animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new WLinearLayoutManager(BaseRuntimeData.getInstance().getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The first argument is 1dp converted to pixels for the screen density.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(Util.dip2px(1), 0, 0);

        recyclerView.addItemDecoration(itemDecoration);
        adapter = new AuthFriendAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // Inherited field, set before super.onResume() so the value is already in place during
        // that call.
        className = "FriendFragment";
        super.onResume();

        // Runs on every resume, so once the reply arrives the list is replaced by page one and
        // pages loaded earlier are dropped.
        presenter.loadFirstPage();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        presenter.loadNextPage();
    }

    // 更新好友列表
    private void updateList() {
        // Returns quietly if a presenter callback arrives before onCreateContent and onAfterCreate
        // have set these fields.
        if (adapter == null || recyclerView == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The flag comes from the presenter's most recently accepted page.
        boolean isLastPage = presenter.getResponse().isLastPaged();
        requestDataFinish(isLastPage);
    }

    public AuthFriendPresenter getAuthPresenter() {
        if (presenter == null) {
            presenter = new AuthFriendPresenter(this);
        }
        return presenter;
    }


    @Override
    public void showEmpty(boolean isEmpty) {
        updateList();

        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
