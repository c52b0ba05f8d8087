/*
 * Shows a single-column user list with pull-to-refresh and paging, backed by a UserListPresenter,
 * and passes 5 to the presenter for both the first page and later pages. The views are built in
 * onCreateContent. A load starts on first display and on every pull. The presenter answers through
 * onStateChanged, which shows or hides the empty view, ends the pending load with the last-page
 * flag and redraws the adapter.
 */
package com.cyretor.chat.authlist;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.cyretor.add_commond_word.R;
import com.cyretor.yuanfen.UserListPresenter;
import com.cyretor.yuanfen.YuanfenView;
import com.cyretor.yuanfen.authtong.AuthTongAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class AuthTongListFragment extends BaseFragment implements YuanfenView {

    protected SwipeRecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    private UserListPresenter presenter;
    private AuthTongAdapter adapter;

    @Override
    public BasePresenter getPresenter() {
        return ensurePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call, and rootView is read only after it.
        setContentView(R.layout.fragment_like_auth);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.recyclerview);
        // With no item animator, notifyDataSetChanged redraws rows without animation.
        recyclerView.setItemAnimator(null);
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        MLog.e("貔貅");
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration space = new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0);
        recyclerView.addItemDecoration(space);
        // The adapter shares whatever presenter instance the field holds here.
        adapter = new AuthTongAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        // Assigned before super.onFirstLoad so the base code runs with the name in place.
        className = "AuthTongFragment";
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        // Passes 5, matching the argument loadData gives to refresh.
        presenter.loadMore(5);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    private void refreshAdapter() {
        // Guards against a presenter report arriving before the views are built.
        if (adapter == null || recyclerView == null) return;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onStateChanged(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // The last-page flag from the presenter's user list goes to the base class when the load
        // ends.
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshAdapter();
    }


    public void loadData() {
        showProgress();
        presenter.refresh(5);
    }


    public UserListPresenter ensurePresenter() {
        // Lazily created once and then reused, so both accessors return the same instance.
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }

}
