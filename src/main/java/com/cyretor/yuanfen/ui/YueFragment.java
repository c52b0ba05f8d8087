/*
 * Displays the type-2 user list as a one-column grid with pull-to-refresh and load-more. The
 * presenter is created lazily by ensurePresenter, which getPresenter also uses, and the adapter
 * reads the presenter's users directly. Refresh, first load and load-more all request type 2.
 * Results come back through onStateChanged, which toggles the empty view, ends the refresh or load
 * using sub_list's last-page flag, and redraws the list.
 */
package com.cyretor.yuanfen.ui;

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
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class YueFragment extends BaseFragment implements YuanfenView {

    private UserListPresenter presenter;
    protected SwipeRecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    private YueAdapter adapter;


    @Override
    public BasePresenter getPresenter() {
        return ensurePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_auth_yue);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.recyclerview);//滑动
        // With no item animator, notifyDataChanged redraws the rows without change animations.
        recyclerView.setItemAnimator(null);

        layoutManager = new WGridLayoutManager(getActivity(), 1);
        MLog.e("貔貅");
        recyclerView.setLayoutManager(layoutManager);//列表管理器
        SpaceItemDecoration decor = new SpaceItemDecoration(Util.dip2px(1), 0, 0);
        recyclerView.addItemDecoration(decor);//间隔线

        // The adapter keeps whatever presenter reference exists at this point. It is non-null only
        // if getPresenter or ensurePresenter has already run.
        adapter = new YueAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        className = "AuthYueFragment";
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        super.onRefresh(refreshlayout);
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        // Type 2 is used to match refresh(2), so paging follows sub_list and the response is
        // handled by subListCallback.
        presenter.loadMore(2);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);

    }

    private void refreshAdapter() {
        if (adapter == null || recyclerView == null) {
            return;
        }
        adapter.notifyDataChanged();
    }

    @Override
    public void onStateChanged(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // The last-page flag comes from sub_list, not the top-level response, because this list is
        // type 2.
        requestDataFinish(presenter.getUserList().getSub_list().isLastPaged());
        refreshAdapter();
    }

    public void loadData() {
        showProgress();
        presenter.refresh(2);
    }

    /**
     * Creates the presenter on first use and returns that same instance afterwards, so
     * getPresenter and the fragment share one presenter and one users list.
     */
    public UserListPresenter ensurePresenter() {
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }

}
