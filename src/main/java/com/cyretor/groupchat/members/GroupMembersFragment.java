/*
 * Shows one page of group members filtered by one sex value, built from arguments set in
 * newInstance. onAfterCreate reads those arguments, wires the adapter to the presenter and hands
 * over the group id and sex, which every later load uses. The first load, each return to
 * visibility and pull-to-refresh all reload from the start. A row picked in gift mode comes back
 * through returnSelectedUser, which ends the host activity with that user as its result.
 */
package com.cyretor.groupchat.members;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.presenter.BasePresenter;
import com.cyretor.groupchat.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class GroupMembersFragment extends BaseFragment implements GroupMembersFragmentView {

    private RecyclerView recyclerView; //用户列表控件
    private GroupMembersAdapter adapter; //用户列表适配器
    private GroupMembersPresenter presenter; //Presenter

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The content view is set before the super call, and the list and refresh layout are then
        // looked up from it.
        setContentView(R.layout.fragment_members_category);
        super.onCreateContent(savedInstanceState);
        recyclerView =(RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        setShowAd(false);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        Bundle bundle = getArguments();
        int groupId = bundle.getInt("group_id");
        String sex = bundle.getString("sex");
        String from = bundle.getString("from");
        adapter = new GroupMembersAdapter(presenter, from);
        recyclerView.setAdapter(adapter);
        // Until these parameters are set, loadUsers returns without a request, so any load that
        // runs earlier does nothing.
        presenter.setGroupParams(groupId, sex);
        presenter.loadUsers();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            refresh();
        }
    }

    private void refresh() {
        if (presenter == null) {
            // getPresenter creates the presenter if needed and stores it in the field.
            getPresenter();
        }
        presenter.loadUsers();
    }

    //群聊用户列表，请求数据结束
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        requestDataFinish(presenter.getUserListResponse().isLastPaged());
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadUsers();
    }

    //根据数据,更新界面
    @Override
    public void showEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        adapter.notifyDataChanged();
    }

    @Override
    public void returnSelectedUser(User user) {
        Intent intent = new Intent();
        intent.putExtra("user", user);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public static GroupMembersFragment newInstance(UserForm uf, String sex) {
        Bundle args = new Bundle();
        // Integer.parseInt throws NumberFormatException if the group chat id is not a plain
        // integer.
        args.putInt("group_id", Integer.parseInt(uf.getGroupChatId()));
        args.putString("sex", sex);
        args.putString("from", uf.getFrom());
        GroupMembersFragment fragment = new GroupMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //设置是否点括号送礼模式
    public void setGiftMode(boolean show) {
        adapter.setShowGiftButton(show);
        // Calling showEmptyState(false) redraws the rows so the send-gift buttons show or hide,
        // and it also hides the empty text. This needs onAfterCreate to have run, since the
        // adapter is null before then.
        showEmptyState(false);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GroupMembersPresenter(this);
        }
        return presenter;
    }
}
