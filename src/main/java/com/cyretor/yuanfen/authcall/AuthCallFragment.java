/*
 * Shows a single-column, pull-to-refresh list of users, backed by a lazily created
 * UserListPresenter that this fragment also passes to AuthCallAdapter. onFirstLoad and onRefresh
 * both go through loadData, which shows progress and calls presenter.refresh(3), while load-more
 * calls presenter.loadMore(3) with the same argument. The presenter reports back through the
 * YuanfenView callback onStateChanged. That callback toggles the empty hint, ends the refresh or
 * load with the last-page flag, and redraws the adapter.
 */
package com.cyretor.yuanfen.authcall;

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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class AuthCallFragment extends BaseFragment implements YuanfenView {
    protected GridLayoutManager layoutManager;
    private UserListPresenter presenter;
    protected SwipeRecyclerView recyclerView;
    private AuthCallAdapter adapter;
    @Override public BasePresenter getPresenter() {
        return getAuthPresenter();
    }

    @Override protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_auth_call);
        // The layout is set before the base call so the rootView lookups below find this layout's
        // views.
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.recyclerview);
        // 在 recyclerView 初始化之后设置
        recyclerView.setItemAnimator(null);
        // A span count of 1 makes the grid a single column.
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        MLog.e("貔貅");
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(Util.dip2px(1.0F),0,0);
        recyclerView.addItemDecoration(decoration);
        // The adapter reads its rows and count from this same presenter, so both see one user
        // list.
        adapter = new AuthCallAdapter(presenter); // 传递presenter
        recyclerView.setAdapter(adapter);
    }

    @Override public void onFirstLoad() {
        // className is assigned before the base onFirstLoad runs, so it is already set during that
        // call.
        className="AuthCallFragment";
        super.onFirstLoad();
        loadData();
    }

    @Override public void onRefresh(RefreshLayout refreshlayout) {
        super.onRefresh(refreshlayout);
        loadData();
    }

    @Override public void onLoadMore(RefreshLayout refreshlayout) {
        super.onLoadMore(refreshlayout);
        presenter.loadMore(3);
    }

    @Override protected void addViewAction() {
        super.addViewAction();
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    private void refreshAdapter() {
        // Skips the redraw if the presenter reports before the views and adapter have been built.
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataChanged();
        }
    }

    @Override public void onStateChanged(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // The refresh layout is told the load has finished and whether the last page has been
        // reached, so it can stop offering load-more.
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshAdapter();
    }

    public void loadData() {
        showProgress();
        presenter.refresh(3);
    }


    /**
     * Creates the presenter on first use, with this fragment as its view, and returns the same
     * instance afterwards to getPresenter and the adapter.
     */
    public UserListPresenter getAuthPresenter() {
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }
}
