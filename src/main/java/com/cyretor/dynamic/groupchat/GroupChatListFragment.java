/*
 * Shows the group chat list in a pull-to-refresh RecyclerView and passes refresh and load-more
 * gestures to the presenter. getPresenter creates the presenter lazily, and the presenter owns the
 * list that the adapter reads. When a page arrives, the presenter calls back showEmpty and
 * requestDataFinish.
 */
package com.cyretor.dynamic.groupchat;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.cyretor.add_commond_word.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class GroupChatListFragment extends BaseFragment implements GroupChatListView {

    private RecyclerView recyclerView;
    private GroupChatAdapter adapter;
    private GroupChatListPresenter presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_group_chat_list_auth);
        super.onCreateContent(savedInstanceState);
        // Assigned to a field inherited from the base class, not declared here.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps the presenter given here, so it reads the same list that presenter
        // fills.
        recyclerView.setAdapter(adapter = new GroupChatAdapter(presenter));
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refreshList();
    }

    @Override
    public void onFragmentVisibleChange(boolean show) {
        super.onFragmentVisibleChange(show);
        if (show) {
            // Makes sure the presenter exists before it is used.
            getPresenter();
            presenter.refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.refreshList();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The last-page flag comes from the most recently stored response.
        requestDataFinish(presenter.getGroupChatList().isLastPaged());
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.refreshList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GroupChatListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showEmpty(boolean empty) {
        setVisibility(R.id.tv_empty, empty);
        // Called after each successful page, so this is where new rows reach the list.
        adapter.notifyDataChanged();
    }
}
