/*
 * Fragment showing the group chat list with pull-to-refresh and load-more. First load, becoming
 * visible, every resume and the refresh gesture all call the presenter's refresh, and load-more
 * calls loadMore. The presenter reports back through onEmptyStateChanged and requestDataFinish;
 * the latter forwards the stored last-page flag to the refresh handling.
 */
package com.cyretor.groupchat2;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.cyretor.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class GroupChatListFragment extends BaseFragment implements GroupChatListView {


    private RecyclerView recyclerView;
    private GroupChatListAdapter adapter;
    private GroupChatListPresenter presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_group_chat_list);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads the presenter's list on every count and bind, so the presenter must
        // already exist here; it is created only in getPresenter.
        recyclerView.setAdapter(adapter = new GroupChatListAdapter(presenter));
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // getPresenter creates the presenter if needed so refresh is not called on null.
            getPresenter();
            presenter.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.refresh();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Passes whether the most recently stored response was the final page.
        requestDataFinish(presenter.getChatListData().isLastPaged());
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
    public void onEmptyStateChanged(boolean empty) {
        // Shows the empty text only when no groups are held, and redraws the list in both cases.
        setVisibility(R.id.tv_empty, empty);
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
