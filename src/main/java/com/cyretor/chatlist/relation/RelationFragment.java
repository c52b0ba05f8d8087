/*
 * Shows the intimacy list in a pull-to-refresh list whose adapter reads users straight from the
 * presenter. The presenter loads data on first load, on pull-to-refresh, and whenever the fragment
 * becomes visible at least 30 seconds after the last load. Each successful load returns through
 * onDataLoaded. That method toggles the empty view, stops the refresh animation, redraws the list
 * and saves the current time under "intimacy_time" for the next visibility check. Taps on the
 * go-to-chat button are forwarded to an optional OnGotoChatListener.
 */
package com.cyretor.chatlist.relation;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.activity.BaseFragment;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.app.util.SPManager;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.cyretor.chatlist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class RelationFragment extends BaseFragment implements RelationView {

    private RelationAdapter adapter;
    private RelationPresenter presenter;
    private SwipeRecyclerView recyclerView;
    private WLinearLayoutManager layoutManager;
    private LinearLayout emptyView;
    /**
     * Keeps onFirstLoad from requesting data more than once for this fragment instance.
     */
    private boolean firstLoad = true;

    @Override
    public BasePresenter getPresenter() {
        return getRelationPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_relation_ship);
        super.onCreateContent(savedInstanceState);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new WLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more is switched off, leaving pull-to-refresh as the gesture that reloads this
        // list.
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        // The presenter field is passed as it is, so it must already have been created through
        // getRelationPresenter before this line runs; the adapter keeps that reference for all its
        // reads.
        adapter = new RelationAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_goto_chat, viewClickListener);
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    private ViewClickListener viewClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // With no listener set, the tap is ignored.
            if (gotoChatListener != null) {
                gotoChatListener.onGotoChat();
            }
        }
    };
    private OnGotoChatListener gotoChatListener;

    public void setOnGotoChatListener(OnGotoChatListener gotoChatListener) {
        this.gotoChatListener = gotoChatListener;
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        if (firstLoad) {
            presenter.loadData();
            firstLoad = false;
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            RelationPresenter presenter = getRelationPresenter();
            // onDataLoaded writes this time after each successful load, so the gap measures time
            // since the last fresh data.
            long intimacyTime = SPManager.getInstance().getLong("intimacy_time");
            long intervalTime = System.currentTimeMillis() - intimacyTime;
            if (shouldRefresh(intervalTime)) {
                presenter.loadData();
            }
        }
    }

    /**
     * 判断是否应该刷新
     *
     * @param gap 时间间隔(毫秒)
     * @return 间隔不少于30秒时返回true
     */
    public static boolean shouldRefresh(long gap) {
        // Integer division truncates, so 29,999 ms gives 29 and returns false, while 30,000 ms
        // gives 30 and returns true. A negative gap, from a stored time ahead of the clock, also
        // returns false.
        return gap/1000 >= 30;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void requestDataFinish(boolean lastPaged) {
        super.requestDataFinish(lastPaged);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            if (lastPaged) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        presenter.loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        presenter.loadMore();
    }

    /**
     * Lazily creates the one presenter that getPresenter, the adapter and the callbacks all share.
     */
    public RelationPresenter getRelationPresenter() {
        if (presenter == null) {
            presenter = new RelationPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onDataLoaded() {
        // Shows the empty view only when the list holds no users.
        setVisibility(R.id.ll_empty, presenter.getUsers().size() == 0 ? View.VISIBLE : View.GONE);
        requestDataFinish();
        adapter.notifyDataSetChanged();
        //记录更新时间
        SPManager.getInstance().putLong("intimacy_time",System.currentTimeMillis());
    }


    public interface OnGotoChatListener {
        /**
         * 开始去聊天
         */
        void onGotoChat();
    }
}
