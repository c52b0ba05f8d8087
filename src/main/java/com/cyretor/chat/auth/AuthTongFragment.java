/*
 * Shows a single-column user list with pull-to-refresh and paging, driven by a UserListPresenter.
 * The views are built in onCreateContent. A load starts on first display and again on each pull,
 * and load more asks for the next page, with 4 passed to the presenter in both cases. The
 * presenter reports back through onStateChanged, which toggles the empty view, ends the pending
 * refresh or load and redraws the adapter.
 */
package com.cyretor.chat.auth;

import android.os.Bundle;
import android.widget.RelativeLayout;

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

public class AuthTongFragment extends BaseFragment implements YuanfenView {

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
        // The layout is set before the base call, and rootView is only read after it.
        setContentView(R.layout.fragment_like_auth);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.recyclerview);
        RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        // A null animator turns off item animations, so notifyDataSetChanged redraws rows
        // directly.
        recyclerView.setItemAnimator(null);
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        MLog.e("貔貅");
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration space = new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0);
        recyclerView.addItemDecoration(space);
        // The adapter gets the presenter instance the field holds at this point.
        adapter = new AuthTongAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        // Set before super.onFirstLoad so the base implementation already sees the name.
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
        // Uses the same argument, 4, that loadData passes to refresh.
        presenter.loadMore(4);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    private void refreshAdapter() {
        // Skips the redraw when the presenter reports before the views exist.
        if (adapter == null || recyclerView == null) return;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onStateChanged(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // The presenter's last-page flag is handed to the base class as the load ends.
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshAdapter();
    }


    public void loadData() {
        showProgress();
        presenter.refresh(4);
    }


    public UserListPresenter ensurePresenter() {
        // Created on first call only, so getPresenter and ensurePresenter always return one shared
        // instance.
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }

}
