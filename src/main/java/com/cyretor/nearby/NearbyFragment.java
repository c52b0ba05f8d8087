/*
 * Hosts the nearby list in a one-column grid inside a pull-to-refresh layout, with NearbyPresenter
 * supplying data and NearbyAdapter drawing rows. getNearbyPresenter creates the presenter on first
 * call, and onCreateContent hands that field to the adapter. The first load uses cached list data
 * when the tab is preselected; otherwise it requests the first page. Pull-to-refresh restarts from
 * page one, and load-more asks for the next page. Becoming visible after the presenter's data has
 * expired reloads from the top. Scroll state goes to the optional listener: 1 when idle, 0 when
 * dragging.
 */
package com.cyretor.nearby;

import android.Manifest;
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.listener.ScrollStateListener;

import java.util.List;

public class NearbyFragment extends BaseFragment implements NearbyView, OnLoadMoreListener, OnRefreshListener {
    protected String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    protected TabMenu tabMenu;
    protected NearbyPresenter presenter;
    protected RecyclerView recyclerView;
    protected NearbyAdapter adapter;
    protected GridLayoutManager layoutManager;

    protected BaseFragment parentFragment;
    private ScrollStateListener listener;

    /**
     * With this constructor tabMenu and listener stay null, so the default URL is used, no cached
     * data is read and scroll or accost events are not forwarded.
     */
    public NearbyFragment() {

    }

    public NearbyFragment(TabMenu tabMenu, BaseFragment parentFragment, ScrollStateListener listener) {
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
        this.listener = listener;
    }

    public NearbyFragment(ScrollStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_nearby);
        super.onCreateContent(savedInstanceState);
        // smartRefreshLayout is an inherited field, so base-class refresh handling works on this
        // layout.
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView =  rootView.findViewById(R.id.recyclerview);
        // With no item animator, rows redraw in place when the list is re-notified.
        recyclerView.setItemAnimator(null);
        // A span count of 1 makes the grid a single column.
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1),0,0));
        adapter = new NearbyAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        className = NearbyFragment.class.getSimpleName();
        super.onFirstLoad();
        UserListP userListP = null;
        // The tab's URL is set before any load, so the first request already goes to it.
        if (tabMenu != null) {
            presenter.setUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) AppController.getInstance().getTempData("yuanfen", true);
            }
        }
        // Cached data goes straight to the presenter without a network request.
        if (userListP != null) {
            MLog.e("near", "userListP ");
            presenter.handleUserList(userListP);
        } else {
            loadData();
        }
    }


    @Override
    public BasePresenter getPresenter() {
        return getNearbyPresenter();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        // On the last page the presenter makes no request and only ends the loading state after a
        // short delay.
        presenter.loadNextPage();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The settling state is not reported; only idle and dragging reach the listener.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (listener != null) {
                        listener.onScrollState(1);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (listener != null) {
                        listener.onScrollState(0);
                    }
                }
            }
        });
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        boolean shouldLoad = presenter.isExpired();
        // A reload needs both an expired presenter and a visible fragment; scrolling to the top
        // first shows the reloaded first page.
        if (shouldLoad && isVisible) {
            if (recyclerView != null && adapter != null) {
                if (presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
            presenter.loadFirstPage();
        }
    }

    public NearbyPresenter getNearbyPresenter() {
        if (presenter == null) {
            presenter = new NearbyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showTabs(List<TabMenu> list) {
    }


    /**
     * The presenter calls this after merging a page: it toggles the empty text, passes whether
     * this was the last page, then redraws the rows.
     */
    @Override
    public void showEmpty(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        requestDataFinish(presenter.getUserListP().isLastPaged());

        refreshAdapter();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Passes whether the latest page is the last one along with the base finish.
        requestDataFinish(presenter.getUserListP().isLastPaged());
    }

    @Override
    public void playChatUpAnimation(boolean isSelected, int position) {
        // The listener hears about the accost even when the row is off screen; the animation below
        // needs the row to be laid out.
        if (listener != null) {
            listener.onAccost(presenter.getUser(position));
        }
        if (recyclerView != null){
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView != null) {
                View iconView = itemView.findViewById(R.id.tv_chatup_icon);
                SVGAImageView svgaChatUpView = itemView.findViewById(R.id.svga_chatup);
                // The icon is hidden while the animation plays and is shown again in the
                // callback's onFinished().
                iconView.setVisibility(View.INVISIBLE);
                itemView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = svgaChatUpView.getLayoutParams();
                lp.width = DisplayHelper.dp2px(20);
                lp.height = DisplayHelper.dp2px(20);
                // A single loop plays, and onFinished shows the hidden icon again.
                svgaChatUpView.setLoops(1);
                svgaChatUpView.playAsset("chat_up.svga");
                svgaChatUpView.setCallback(new SVGACallback() {
                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onFinished() {
                        iconView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                // The 20x20 dp size takes effect when the params are applied, after playback has
                // started.
                svgaChatUpView.setLayoutParams(lp);
            }
        }
    }

    private void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataChanged();
            return;
        }
    }

    public void loadData() {
        presenter.loadFirstPage();
    }

}
