/*
 * Hosts the who-viewed-me list in a single-column grid with pull-to-refresh and load-more, backed
 * by SeenPresenter and SeenAdapter. The first page loads once the widget is created and again on
 * every pull-to-refresh, and load-more asks the presenter for the next page. When a page arrives,
 * onListLoaded shows either the empty text or, for a non-VIP viewer, the VIP intercept header. It
 * then ends the refresh state using the page's last-page flag and redraws the list. The open-VIP
 * button and the adapter open the same recharge dialog from the loaded page's recharge data.
 */
package com.cyretor.chatlist.seen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.cyretor.chatlist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.cyretor.dialog.RechargeVipDialog;

public class SeenWidget extends BaseWidget implements SeenView {

    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    private SeenPresenter presenter;
    private SeenAdapter adapter;

    public SeenWidget(Context context) {
        super(context);
    }

    public SeenWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SeenWidget(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_seen);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // 关闭条目动画
        recyclerView.setItemAnimator(null);
        // A span count of 1 lays the grid out as a single column.
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(Util.dip2px(1), 0, 0);
        recyclerView.addItemDecoration(spaceItemDecoration);
        // The presenter field is passed as it is, so getPresenter must have created it before this
        // line; the adapter keeps that reference.
        adapter = new SeenAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        presenter.loadUsers(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        presenter.loadUsers(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        presenter.loadMore();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        setViewOnClick(R.id.tv_open_vip, rechargeClickListener);
    }

    private ViewClickListener rechargeClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // No loaded page or no recharge data means no dialog is shown.
            if (presenter.getUserList()==null||presenter.getUserList().getRecharge()==null){
                return;
            }
            RechargeVipDialog rechargeVipDialog = new RechargeVipDialog(SeenWidget.this.getContext());
            rechargeVipDialog.setRecharge(presenter.getUserList().getRecharge());
            rechargeVipDialog.show();
        }
    };

    @Override
    public void onListLoaded(boolean hidePullwires) {
        // 如果有数据,根据自身是不是vip判断要不要显示拦截头
        if (!hidePullwires) {
            // The header changes only when the list has rows; on an empty list it keeps its
            // previous visibility.
            setVisibility(R.id.rl_vip_intercept, presenter.getUser2().isVip() ? View.GONE : View.VISIBLE);
        }
        setVisibility(R.id.tv_empty, hidePullwires);
        // The presenter stores the page before calling this method, so getUserList is non-null
        // here.
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshAdapter();
    }

    @Override
    public void onItemUpdated(int position) {
        // The whole list is redrawn and the position is not used.
        refreshAdapter();
    }

    private void refreshAdapter() {
        // Skips the redraw when the adapter or the list has not been created yet.
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SeenPresenter(this);
        }
        return presenter;
    }
}
