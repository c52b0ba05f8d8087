/*
 * Screen fragment for the paged friend list, connecting a RecyclerView, FriendAdapter and
 * FriendPresenter. Every resume and every pull-to-refresh reloads page one, and load-more asks for
 * the following page. Whenever the presenter accepts a page it calls showEmpty, which notifies the
 * adapter, forwards the last-page flag and shows or hides the empty text. The presenter field is
 * handed to the adapter in onAfterCreate, so getFriendPresenter must have run first.
 */
package com.cyretor.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.BaseRuntimeData;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.cyretor.friendship.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class FriendFragment extends BaseFragment implements FriendView {

    private RecyclerView recyclerView;
    private FriendAdapter adapter;
    private FriendPresenter presenter;
    private WLinearLayoutManager layoutManager;

    private TextView emptyView;

    @Override
    public BasePresenter getPresenter() {
        return getFriendPresenter();
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_friend);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Inherited smartRefreshLayout field, taken from this fragment's layout.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        emptyView = (TextView) findViewById(R.id.tv_empty);
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // Removing the item animator stops rows from animating when notifyDataSetChanged rebinds
        // them.
        recyclerView.setItemAnimator(null);
        layoutManager = new WLinearLayoutManager(BaseRuntimeData.getInstance().getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The first argument is one density-independent pixel converted with Util.dip2px.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(Util.dip2px(1), 0, 0);

        recyclerView.addItemDecoration(itemDecoration);
        adapter = new FriendAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // Set before super.onResume() so the inherited field holds this value while the base class
        // resumes.
        className = "FriendFragment";
        super.onResume();

        // Reloads unconditionally, so coming back to the screen replaces any extra pages with page
        // one once the reply arrives.
        presenter.loadFirstPage();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        presenter.loadNextPage();
    }

    // 更新好友列表
    private void updateList() {
        // Skips the refresh when a reply arrives before the views and adapter are created.
        if (adapter == null || recyclerView == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // Taken from the page the presenter last accepted, then handed to the base class.
        boolean isLastPage = presenter.getResponse().isLastPaged();
        requestDataFinish(isLastPage);
    }


    public FriendPresenter getFriendPresenter() {
        if (presenter == null) {
            presenter = new FriendPresenter(this);
        }
        return presenter;
    }


    @Override
    public void showEmpty(boolean isEmpty) {
        updateList();

        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
