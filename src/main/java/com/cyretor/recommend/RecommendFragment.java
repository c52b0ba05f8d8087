/*
 * Shows a paged, single-column list of users for one tab, with pull-to-refresh and load-more
 * driven by RecommendPresenter and drawn by RecommendAdapter. On first load it reuses a list from
 * the app data cache when its tab is marked selected, and otherwise asks the presenter to fetch
 * one. The presenter answers through the RecommendView callbacks, which end the refresh with the
 * last-page flag, toggle the empty label and redraw the adapter. Scroll drags and stops go to the
 * optional ScrollStateListener as 0 and 1, and an accost update plays a one-shot animation on the
 * matching row.
 */
package com.cyretor.recommend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.controller.AppController;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravatro.listener.ScrollStateListener;

import java.util.List;

public class RecommendFragment extends com.app.activity.BaseFragment implements RecommendView {

    protected RecommendPresenter presenter;
    protected RecommendAdapter adapter;
    protected GridLayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Null when built with the no-argument or listener-only constructor, in which case onFirstLoad
     * skips both the expiry setting and the cache.
     */
    protected TabMenu tabMenu;
    protected BaseFragment parentFragment;
    private ScrollStateListener listener;

    public RecommendFragment() {

    }

    public RecommendFragment(ScrollStateListener listener) {
        super();
        this.listener = listener;
    }

    public RecommendFragment(TabMenu tabMenu, BaseFragment parentFragment, ScrollStateListener listener) {
        super();
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
        this.listener = listener;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_recommend);
        super.onCreateContent(savedInstanceState);
        // The presenter field is only assigned in getPresenter, so that must have run by now;
        // initViews comes after because the adapter is built from this presenter.
        this.presenter.init();
        initViews();
    }

    @Override
    public void showTabs(List<TabMenu> list) {

    }

    private void initViews() {
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        // With no item animator, data-change notifications redraw rows in place instead of
        // animating them.
        recyclerView.setItemAnimator(null);
        // A span count of 1 makes the grid a single vertical column.
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new RecommendAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        className = "RecommendFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            // The tab's url goes to the presenter as its expiry setting before any data is
            // requested.
            presenter.setExpiredAt(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                // the selected tab may reuse a list that was already loaded
                userListP = (UserListP) AppController.getDataCache().getData("yuanfen", true);
            }
        }
        // A cached list is handed straight to the presenter, with no progress indicator or fetch;
        // an unselected tab or an empty cache falls through to loadData.
        if (userListP != null) {
            MLog.e("recommend", "userListP ");
            presenter.updateUserList(userListP);
        } else {
            MLog.e("recommend", "onFirstLoad");
            loadData();
        }

    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        super.onRefresh(refreshlayout);
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        super.onLoadMore(refreshlayout);
        // Only the next page is requested here; the result comes back through the view callbacks.
        presenter.loadNextPage();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle is sent as 1 and dragging as 0; settling after a fling sends nothing, so
                // the listener keeps the drag state until scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (listener != null) {
                        listener.onScrollStateChanged(1);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (listener != null) {
                        listener.onScrollStateChanged(0);
                    }
                }
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once on first call; later calls return the same instance.
        if (presenter == null)
            presenter = new RecommendPresenter(this);
        return presenter;
    }

    private void refreshAdapter() {
        // Guards calls that arrive before initViews has created the list.
        if (adapter == null || recyclerView == null)
            return;
        adapter.notifyDataChanged();
    }

    @Override
    public void showEmptyState(boolean mEmpty) {
        setVisibility(R.id.tv_empty, mEmpty);
        // Ends any running refresh or load-more, passing whether the current page is the last,
        // before the list is redrawn.
        requestDataFinish(presenter.getUserListPage().isLastPaged());
        refreshAdapter();
    }


    @Override
    public void updateAccostState(boolean success, int userId) {
        if (listener != null) {
            // The listener gets the presenter's user for this id before any view work, even when
            // the list is gone.
            listener.onAccost(presenter.getUser17(userId));
        }
        if (null != recyclerView) {
            // Looks up the child laid out at the adapter position given by userId; when that row
            // is off screen nothing is animated.
            View view = recyclerView.getLayoutManager().findViewByPosition(userId);
            if (view != null) {
                View tvChatUpIcon = view.findViewById(R.id.tv_chatup_icon);
                SVGAImageView svgaChatup = view.findViewById(R.id.svga_chatup);
                // The static icon is hidden while the animation plays once at 20dp square, and the
                // finish callback shows it again.
                tvChatUpIcon.setVisibility(View.INVISIBLE);
                view.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = svgaChatup.getLayoutParams();
                params.width = DisplayHelper.dp2px(20);
                params.height = DisplayHelper.dp2px(20);
                svgaChatup.playAsset("chat_up.svga");
                svgaChatup.setLoops(1);
                svgaChatup.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onFinished() {
                        tvChatUpIcon.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                // The new size only takes effect once the params are set back on the view.
                svgaChatup.setLayoutParams(params);
            }

        }
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Runs the base completion first, then finishes the refresh layout with the presenter's
        // last-page flag.
        requestDataFinish(presenter.getUserListPage().isLastPaged());
    }

    public void loadData() {
        // Used by first load without a cached list and by pull-to-refresh; progress is shown
        // before the presenter starts fetching.
        showProgress();
        presenter.refresh();
    }
}
