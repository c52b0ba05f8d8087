/*
 * Fragment that lists dynamics with load-more paging only, since pull-to-refresh is switched off
 * at creation. A lazily created DynamicPresenter loads the pages and reports back through
 * onDataChanged, onLikeSuccess and requestDataFinish. The adapter owns the video player, and the
 * fragment pauses or stops it when it is hidden, paused, resumed, refreshed or destroyed. Like
 * changes made on the detail page come back through onActivityResult and are written into the
 * presenter's list before the row is redrawn. An EventBus subscription, registered at creation and
 * removed in onDestroy, can clear the list.
 */
package com.cyretor.userdynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.views.WLinearLayoutManager;
import com.bimoliao.userdetail.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserDynamicFragment extends BaseFragment implements DynamicView {

    private DynamicAdapter adapter;
    private DynamicPresenter presenter;
    private SwipeRecyclerView recyclerView;
    /**
     * Receives the total number of loaded dynamics after each whole-list change.
     */
    public interface ItemCountListener {
        void onCountChanged(int cnt);
    }

    private ItemCountListener countListener;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user_dynamic);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // setEnableRefresh(false) is applied before the list is built.
        smartRefreshLayout.setEnableRefresh(false);
        initRecyclerView();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    public void initRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        // The adapter is built with the presenter field as it stands when this method runs.
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new DynamicAdapter(getContext(), presenter));
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }


    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Hiding the fragment stops the adapter's player; becoming visible does nothing to it.
        if (!isVisible && adapter != null) {
            adapter.stopPlayer();
        }
    }

    @Subscribe
    public void onEventMainThread(Object event) {
        int tag = -1;
        try {
            // Casting Object to int unboxes an Integer. Any other type, or null, throws, and the
            // event is ignored.
            tag = (int) event;
        } catch (Exception e) {
            return;
        }
        // Event 18 clears the loaded list and redraws it
        if (tag != 18) {
            return;
        }
        if(adapter!= null){
            presenter.clearList();
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onDataChanged(boolean empty, int dynamicId) {
        setVisibility(R.id.tv_empty, empty);
        if (adapter == null) return;
        // -1 marks a whole-list change. Only then is the count listener told the list size, which
        // is the total across all loaded pages, not one page.
        if (dynamicId == -1) {
            adapter.notifyDataSetChanged();
            ItemCountListener l = countListener;
            if (l != null) {
                l.onCountChanged(presenter.getDynamics().size());
            }
        } else {
            adapter.notifyItemChanged(dynamicId);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        requestDataFinish(presenter.getDynamicListResult().isLastPaged());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pauses any playing video before the list is reloaded from the first page.
        if (adapter != null && adapter.hasActivePlayer()) {
            adapter.pausePlayer();
        }

        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, any player still active is stopped rather than resumed.
        if (adapter != null && adapter.hasActivePlayer()) {
            adapter.stopPlayer();
        }
    }

    @Override
    public void onLikeSuccess(boolean empty, int dynamicId) {
        if (recyclerView == null) return;
        // dynamicId is used as an adapter position. Only a row that is on screen is patched.
        View child = recyclerView.getLayoutManager().findViewByPosition(dynamicId);
        if (child == null) return;
        SVGAImageView svgaLike = child.findViewById(R.id.svga_like);
        AnsenImageView likeIcon = child.findViewById(R.id.iv_like);
        AnsenTextView likeCountText = child.findViewById(R.id.tv_like);
        likeCountText.setText(presenter.getDynamic(dynamicId).getLike_num());
        likeIcon.setSelected(true);
        likeIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null && adapter.hasActivePlayer()) {
            adapter.pausePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.stopPlayer();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity simpleCoreActivity) {
        // Registers the fragment with the host activity so that results reach onActivityResult.
        simpleCoreActivity.registerActivityResult(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("zyc", "onActivityResult");
        // Applies the like state reported back by the dynamic detail page
        if (25 == requestCode
                && resultCode == 200 && data.getExtras() != null) {
            int adapterPosition = data.getExtras().getInt("ADAPTER_POSITION");
            String likeNum = data.getExtras().getString("LIKE_NUM");
            boolean isLike = data.getExtras().getBoolean("IS_LIKE");
            // Returns when the presenter has no dynamic at that position, for example after the
            // list was cleared.
            if (presenter.getDynamic(adapterPosition) == null) return;
            presenter.getDynamic(adapterPosition).setIs_like(isLike);
            presenter.getDynamic(adapterPosition).setLike_num(likeNum);
            // Redraws only the changed row after the like flag and count are written.
            if (adapter != null) adapter.notifyItemChanged(adapterPosition);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first request and reused afterwards.
        if (presenter == null) {
            presenter = new DynamicPresenter(this);
        }
        return presenter;
    }
}
