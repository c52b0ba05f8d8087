package com.cyretor.chatlist;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseFragment;
import com.cyretor.chatlist.relation.RelationFragment;

/**
 * 消息 tab: 会话列表 (ChatListFragment2) 与亲密关系 (RelationFragment) 两页, 标题处显示推送连接状态.
 */
public class ChatListFragment extends BaseFragment {
    private ChatListFragment2 chatsFragment;
    private RelationFragment relationFragment;
    private Fragment current;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_chat_container);
        super.onCreateContent(savedInstanceState);
        chatsFragment = new ChatListFragment2();
        chatsFragment.setCallback(this);
        relationFragment = new RelationFragment();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_tab_chats, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChild(chatsFragment);
            }
        });
        setViewOnClick(R.id.tv_tab_relation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChild(relationFragment);
            }
        });
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        showChild(chatsFragment);
    }

    private void showChild(Fragment fragment) {
        if (fragment == current) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_chat_child, fragment);
        }
        transaction.commit();
        current = fragment;
        setSelected(R.id.tv_tab_chats, fragment == chatsFragment);
        setSelected(R.id.tv_tab_relation, fragment == relationFragment);
    }

    /**
     * 会话页读到自己的资料后的回调; 本页没有要随之更新的内容
     */
    public void onUserInfoUpdated(ChatListPresenter presenter) {
    }

    public void showNetworkConnecting() {
        setVisibility(R.id.tv_connecting, View.VISIBLE);
    }

    public void hideNetworkConnecting() {
        setVisibility(R.id.tv_connecting, View.GONE);
    }
}
