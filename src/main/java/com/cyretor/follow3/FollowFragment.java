/*
 * Fragment hosting the followed-users list: it sets up the RecyclerView, gives the lazily created
 * FollowPresenter to a FollowAdapter and starts the first load. Pull-to-refresh and load-more are
 * forwarded to the presenter's loadUsers and loadMore. The presenter reports back through
 * setEmptyVisible, which redraws the list, ends the loading state with the last-page flag and
 * toggles the empty-state view.
 */
package com.cyretor.follow3;

import android.os.Bundle;
import android.view.View;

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

public class FollowFragment extends BaseFragment implements FollowView {


    private RecyclerView recyclerView;
    private FollowAdapter adapter;
    private FollowPresenter presenter;

    private View emptyView;
    private WLinearLayoutManager layoutManager;

    @Override
    public BasePresenter getPresenter() {
        // Delegates to getFollowPresenter, so the base class and this fragment always get the same
        // presenter instance.
        return getFollowPresenter();
    }

    @Override
    protected void onCreateContent(Bundle bundle) {
        setContentView(R.layout.fragment_me_follow);
        super.onCreateContent(bundle);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.tv_empty);
        // Assigns the inherited smartRefreshLayout field rather than a field of this class.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

    }

    @Override
    protected void onAfterCreate(Bundle bundle) {
        super.onAfterCreate(bundle);
        // With no item animator, the full rebinds done by notifyDataSetChanged happen without
        // change animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new WLinearLayoutManager(BaseRuntimeData.getInstance().getContext());
        recyclerView.setLayoutManager(layoutManager);

        // One dp of spacing between rows, converted to pixels.
        SpaceItemDecoration decoration = new SpaceItemDecoration(Util.dip2px(1), 0, 0);
        recyclerView.addItemDecoration(decoration);
        // Reads the presenter field directly, so getPresenter must already have created it by this
        // point.
        adapter = new FollowAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.loadUsers();
    }

    @Override
    public void onResume() {
        // Set before calling super so the name is in place when the base onResume runs.
        className = "MeFollowFragment";
        super.onResume();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // loadUsers resets the paging state, so a refresh starts again from the first page.
        presenter.loadUsers();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        presenter.loadMore();
    }

    private void refreshDataState() {
        // Guards against presenter callbacks that arrive before onAfterCreate has created the
        // adapter.
        if (adapter == null || recyclerView == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // Passes the presenter's last-page flag so the loading state ends knowing whether more
        // pages remain.
        requestDataFinish(presenter.getUserList().isLastPaged());
    }

    public FollowPresenter getFollowPresenter() {
        if (presenter == null) {
            presenter = new FollowPresenter(this);
        }
        return presenter;
    }

    @Override
    public void setEmptyVisible(boolean isEmpty) {
        // The list is redrawn before the empty view is toggled, on every presenter result.
        refreshDataState();
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
