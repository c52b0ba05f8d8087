/*
 * Hosts the group chat list: a pull-to-refresh layout around a vertical RecyclerView, with refresh
 * and load-more gestures forwarded to the presenter. The presenter is created lazily in
 * getPresenter. onAfterCreate shares it with the adapter and starts the first refresh.
 */
package com.cyretor.groupchat.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.cyretor.groupchat.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 对话
 */
public class GroupChatListWidget extends BaseWidget implements GroupChatListView {

    private RecyclerView recyclerView; //聊天列表控件
    private GroupChatListAdapter adapter; //聊天列表适配器
    private GroupChatListPresenter presenter; //聊天列表Presenter

    public GroupChatListWidget(Context context) {
        super(context);
    }

    public GroupChatListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_group_chat_list);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // No item animator is set, so redraws after each page are not animated.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Uses the presenter field directly, so getPresenter must already have run by this point.
        adapter = new GroupChatListAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.refresh();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

    }

    //聊天原生列表，请求数据结束
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // After the base handling, passes the stored response's last-page flag to the inherited
        // overload.
        requestDataFinish(presenter.getListResponse().isLastPaged());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void showEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // The adapter is notified here, after the presenter has filled its list.
        adapter.notifyDataChanged();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GroupChatListPresenter(this);
        }
        return presenter;
    }

}
