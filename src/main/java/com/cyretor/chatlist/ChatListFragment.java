/*
 * Hosts the message tab. Two tab labels switch one child container between the conversation list
 * and the relation page, and a guide page can take the list's place. showChild hides the visible
 * child and then shows or adds the next one, so each child fragment is added once and afterwards
 * only shown or hidden. The fragment stays registered on EventBus from onCreateContent until
 * onDestroyView.
 */
package com.cyretor.chatlist;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseFragment;
import com.app.util.SPManager;
import com.cyretor.chatlist.guide.GuideChatlistFragment;
import com.cyretor.chatlist.relation.RelationFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息 tab: 会话列表 (ChatListFragment2) 与亲密关系 (RelationFragment) 两页, 标题处显示推送连接状态.
 */
public class ChatListFragment extends BaseFragment {
    private ChatListFragment2 chatsFragment;
    private RelationFragment relationFragment;
    private GuideChatlistFragment guideFragment;
    /**
     * The visible child, null until the first showChild call; it makes repeated taps do nothing
     * and tells showChild what to hide.
     */
    private Fragment current;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_chat_container);
        super.onCreateContent(savedInstanceState);
        chatsFragment = new ChatListFragment2();
        // The list calls back into onUserInfoUpdated with its presenter once it has read the
        // user's profile.
        chatsFragment.setCallback(this);
        relationFragment = new RelationFragment();
        EventBus.getDefault().register(this);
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
        // The conversation list is the first child; current is still null here, so nothing is
        // hidden.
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
        // Only the relation page unselects the chats label, so that label stays selected while the
        // guide is shown.
        setSelected(R.id.tv_tab_chats, fragment != relationFragment);
        setSelected(R.id.tv_tab_relation, fragment == relationFragment);
    }

    /**
     * 会话页读到自己的资料后的回调: 消息页新手指引 (非审核版的女用户, 服务端开了 chat_guide, 只到跳过为止)
     * 先盖上引导的会话入口 (GuideChatlistFragment)
     */
    public void onUserInfoUpdated(ChatListPresenter presenter) {
        // All four checks must pass. The preference defaults to true, so the guide appears until
        // false is stored under show_guide_chatlist.
        if (!presenter.isAuthVersion() && presenter.getUser2().getSex() == 0 && presenter.getUser2().isChat_guide()
                && SPManager.getInstance().getBoolean("show_guide_chatlist", true)) {
            guideFragment = new GuideChatlistFragment();
            showChild(guideFragment);
        }
    }

    /** 38: 引导聊天被跳过, 回到会话列表 */
    @Subscribe
    public void onEventMainThread(Integer event) {
        // Any other event code, or 38 while the guide is not the visible child, changes nothing.
        if (event == 38 && current == guideFragment) {
            showChild(chatsFragment);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void showNetworkConnecting() {
        setVisibility(R.id.tv_connecting, View.VISIBLE);
    }

    public void hideNetworkConnecting() {
        setVisibility(R.id.tv_connecting, View.GONE);
    }
}
