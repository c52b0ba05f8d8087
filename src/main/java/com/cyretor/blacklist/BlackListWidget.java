/*
 * Android widget hosting the blacklist screen: a refreshable RecyclerView driven by
 * BlackListPresenter. The presenter is created lazily in getPresenter. onAfterCreate then attaches
 * the adapter and requests the first page. Pull-to-refresh restarts from page one and load-more
 * asks for the next page. The presenter reports back through requestDataFinish and
 * updateEmptyState.
 */
package com.cyretor.blacklist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.cyretor.mysetting.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class BlackListWidget extends BaseWidget implements BlackListView {

    private BlackListPresenter presenter;

    private RecyclerView recyclerView;


    public BlackListWidget(Context context) {
        super(context);
    }

    public BlackListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_blacklist);
        // smartRefreshLayout is inherited from BaseWidget and is filled here so the base class can
        // drive refresh and load-more.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, full refreshes after a delete redraw rows without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    private BlackListAdapter adapter;

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // This uses the presenter field directly, so getPresenter must already have run; otherwise
        // the adapter would hold null.
        recyclerView.setAdapter(adapter = new BlackListAdapter(presenter));
        presenter.loadFirstPage();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Passes whether the last page was reached, taken from the most recent response.
        requestDataFinish(presenter.getUserList().isLastPaged());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Redraws every row after any list change, including a single delete.
        adapter.refreshData();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            // Created on first call and reused afterwards, so the widget and adapter share one
            // presenter.
            presenter = new BlackListPresenter(this);
        }
        return presenter;
    }
}
