/*
 * Hosts the call history list in a pull-to-refresh layout and links its gestures to the presenter.
 * onCreateContent finds and sets up the views, then onAfterCreate builds the adapter around the
 * presenter and asks for the first page. Pull-to-refresh reloads from the first page and load-more
 * fetches the next, both passing the string parameter given to the widget. When a page arrives the
 * presenter calls showEmpty and requestDataFinish, which redraw the list and close the refresh and
 * load-more indicators.
 */
package com.cyretor.speeddating.history;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.bimoliao.speeddating.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class SpeedDatingHistoryWidget extends BaseWidget implements CallHistoryView {

    private CallHistoryPresenter presenter;
    protected CallHistoryAdapter adapter;

    private String param;

    private SwipeRecyclerView recyclerView;

    public SpeedDatingHistoryWidget(Context context) {
        super(context);
    }

    public SpeedDatingHistoryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedDatingHistoryWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_speed_dating_history);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null); // 去掉动画
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Sent to the presenter as the source parameter of every request.
        param = getParamStr();
        // The adapter reads the presenter's list directly, so it is given no data of its own.
        recyclerView.setAdapter(adapter = new CallHistoryAdapter(getContext(), presenter));

        presenter.loadFirstPage(param);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage(param);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage(param);
    }

    @Override
    public void showEmpty(boolean empty) {
        setVisibility(R.id.tv_empty, empty);
        // Redraws every row after each page, since the presenter changed the shared list in place.
        adapter.refresh();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Shows no-more-data once the newest page reports being the last one.
        requestDataFinish(presenter.getRecordList().isLastPaged());
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CallHistoryPresenter(this);
        }
        return presenter;
    }

    @Override
    public void requestDataFinish(boolean noMore) {
        super.requestDataFinish();
        // smartRefreshLayout is a base-class field; when it is null the indicator calls are
        // skipped.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            if (noMore) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        }
    }
}
