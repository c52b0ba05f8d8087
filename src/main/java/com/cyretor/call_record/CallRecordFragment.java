/*
 * Fragment listing the user's call history from CallRecordPresenter in a refreshable list. The
 * presenter is created lazily by getCallRecordPresenter, and content setup needs it to exist
 * already. The adapter is attached after the view is built. The first page is loaded on every
 * resume, so returning to the screen refetches from the start. Pull-to-refresh and load-more drive
 * paging. Each response calls requestDataFinish and, on success, updateEmptyState.
 */
package com.cyretor.call_record;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.BaseRuntimeData;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 通话记录
 */
public class CallRecordFragment extends BaseFragment implements CallRecordView {

    private RecyclerView recyclerView;

    private CallRecordAdapter adapter;

    private CallRecordPresenter presenter;
    private TextView emptyView;

    private WLinearLayoutManager layoutManager;


    @Override
    public BasePresenter getPresenter() {
        return getCallRecordPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_call_log);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        // This reads the presenter field directly, so it must already have been created through
        // getPresenter.
        if (presenter.isAuthVersion()) {
            // In the auth version the empty-state text loses its compound drawables.
            emptyView.setCompoundDrawables(null, null, null, null);
        }
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        recyclerView.setItemAnimator(null);
        // Built with the context held by BaseRuntimeData rather than the fragment's own.
        layoutManager = new WLinearLayoutManager(BaseRuntimeData.getInstance().getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Sets a 1 dp row spacing, converted to pixels.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration((Util.dip2px(1.0F)), 0, 0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter = new CallRecordAdapter(getContext(), presenter));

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
    protected void addViewAction() {
        super.addViewAction();
        // Registers this fragment to receive pull-to-refresh events.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This load also covers first display, since onAfterCreate sends no request.
        presenter.loadFirstPage();
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Tells the base class whether paging has ended, based on the latest cursor.
        requestDataFinish(presenter.getRecordList().isLastPaged());
    }


    public CallRecordPresenter getCallRecordPresenter() {
        if (presenter == null) {
            presenter = new CallRecordPresenter(this);
        }
        return presenter;
    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // The presenter calls requestDataFinish before it swaps in the new response, so this
        // second call repeats it with the updated isLastPaged.
        requestDataFinish();
        adapter.refreshData();
    }

}
