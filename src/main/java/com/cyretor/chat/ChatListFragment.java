/*
 * Shows the chat list screen: a pull-to-refresh list of conversations, a header list of menu
 * entries, an empty-state layout, a connection tip view and a banner asking to enable
 * notifications. Views are built in onCreateContent, listeners are attached in addViewAction, and
 * data comes from a lazily created ChatListPresenter that the fragment and both adapters share.
 * The presenter calls back through the ChatListView methods (setRefreshing, updateMenuList,
 * notifyItemChanged, showDeleteDialog, the network tips), and RefreshListener forwards pull
 * gestures to it. A pendingRefresh flag, set by an EventBus event or by opening an unread chat,
 * holds back one list reload until onPageStart.
 */
package com.cyretor.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.dialog.GeneralDialog;
import com.app.model.dao.bean.ChatListDM;
import com.app.presenter.BasePresenter;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.util.WLog;
import com.app.views.WLinearLayoutManager;
import com.cyretor.add_commond_word.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.cyretor.view.WsTipView;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatListFragment extends BaseFragment implements View.OnClickListener, ChatListView {

    /**
     * Created on demand by ensurePresenter and kept afterwards; most callbacks below use it
     * without a null check.
     */
    ChatListPresenter presenter;
    private PullRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private WLinearLayoutManager layoutManager;
    private View headerView;
    private WsTipView wsTipView;
    private RecyclerView headerList;
    private LinearLayout emptyLayout;
    private PullRefreshLayout.OnRefreshListener refreshListener;
    private TextView noticeTip;
    private ImageView noticeCancel;
    private TextView openSettingButton;
    private ChatListAdapter chatListAdapter;
    private MenuAdapter headerAdapter;
    private GeneralDialog dialog;
/**
 * Marks the list as possibly stale while the page is not started; onPageStart consumes it with one
 * refreshList(true) call and clears it.
 */
private boolean pendingRefresh=false;
    @Override
    public BasePresenter getPresenter() {
        // Returns the shared presenter, creating it on the first call, so every caller gets the
        // same instance.
        return ensurePresenter();

    }
    
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_auth_chatlist);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(getActivity(), R.color.white, false);

        // Registered here and unregistered in onDestroyView, so onEventMainThread only receives
        // events while the view exists.
        EventBus.getDefault().register(this);
        wsTipView = (WsTipView) findViewById(R.id.view_ws_tip);
        openSettingButton = (TextView) findViewById(R.id.tv_go_open);
        noticeTip = (TextView) findViewById(R.id.tv_notice_tip);
        noticeCancel = (ImageView) findViewById(R.id.iv_notice_cancel);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the frequent full-list notifyDataSetChanged calls redraw rows in
        // place without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        layoutManager = new WLinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);

        RelativeLayout layoutRoot = (RelativeLayout) findViewById(R.id.rl_root);
        // The root is passed only for layout parameters (attachToRoot is false); addHeaderView
        // below places the header above the chat rows inside the swipe list.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_chat_list_auth, layoutRoot, false);
        headerList = (RecyclerView) headerView.findViewById(R.id.rv_header);
        headerList.setLayoutManager(new WLinearLayoutManager(getActivity()));
        // Both adapters get the presenter currently held in the field and read menus and chat
        // items through it.
        headerList.setAdapter(headerAdapter = new MenuAdapter(presenter));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        recyclerView.setAdapter(chatListAdapter = new ChatListAdapter(getContext(), presenter));
        recyclerView.addHeaderView(headerView);


    }

    @Override
    protected void addViewAction() {
        openSettingButton.setOnClickListener(this);
        noticeCancel.setOnClickListener(this);
        setViewClickListener(R.id.tv_call_record, this);
        // Tapping go-top reloads the chats and scrolls back to the first position; the null check
        // covers a tap before the presenter exists.
        refreshLayout.setGoTopListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter!=null) {
                    presenter.refreshChatList();
                }
                recyclerView.smoothScrollToPosition(0);
            }
        });
        refreshLayout.setOverScrollMinDuring(30);
        refreshLayout.setOverScrollDampingRatio(0.1f);
        // requireNonNull fails immediately if the layout has no refresh view; the listener keeps
        // this fragment and calls its presenter on pull and load gestures.
        refreshListener = new RefreshListener(this,Objects.requireNonNull(refreshLayout));
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // autoRefresh runs 100 ms later through the view's message queue; it starts the pull
        // animation, which leads to RefreshListener.onRefresh reloading chats and menus.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();

            }
        }, 100);
        presenter.loadMenus();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // ensurePresenter guarantees a presenter exists before menus are reloaded here.
            ensurePresenter();
            presenter.loadMenus();
            if (chatListAdapter != null) {
                // Rebinds every chat row from the presenter's current data when the fragment is
                // shown again.
                chatListAdapter.notifyDataSetChanged();
            }
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.white, false);

        }


    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_go_open) {
            BaseUtil.openSetting(getContext());
        } else if (v.getId() == R.id.iv_notice_cancel) {
            // Dismissing the banner is recorded in the presenter, so updateNoticeVisibility keeps
            // it hidden while isNoticeShownToday returns true.
            presenter.markNoticeShown();
            findViewById(R.id.ll_open_notice).setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_call_record) {
            presenter.getController().showCallRecord("friendship");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume because notifications may have been enabled in the system
        // settings opened from tv_go_open.
        updateNoticeVisibility();
        presenter.loadMenus();
    }

    public void updateNoticeVisibility() {
        // The banner appears only when a context exists, app notifications are disabled and the
        // presenter reports it was not shown today; any other case hides it.
        if (getContext() != null && !NotificationManagerCompat.from(getContext()).areNotificationsEnabled() && !presenter.isNoticeShownToday()) {
            setVisibility(R.id.ll_open_notice, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_open_notice, View.GONE);
        }
    }

    @Override
    public synchronized void onPageStart() {
        super.onPageStart();
        if (pendingRefresh && isPageStart && presenter != null) {
            presenter.refreshList(true);
            pendingRefresh = false;
        }
    }

    @Subscribe
    public void onEventMainThread(Integer eventType) {
        // Only event value 24 is handled: the list reloads at once, and if the page is not started
        // the pendingRefresh flag makes onPageStart reload it again later.
        if (eventType == 24) {
            if (!isPageStart) {
                pendingRefresh = true;
            }
            presenter.refreshList(true);
        }
    }

    @Override
    public void setRefreshing(boolean show) {
        updateEmptyView();
        if (chatListAdapter != null&&!refreshPosting) {
            refreshPosting=true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                 // Decoration offsets are recomputed on the next message so the spacing matches
                 // the new rows.
                 recyclerView.invalidateItemDecorations();

                }
            });
            // Both branches defer the adapter update by 100 ms and differ only in the log line.
            if(recyclerView.isComputingLayout()){
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MLog.i("chatlist","datachanged recycler post:"+Thread.currentThread().getId());
                        chatListAdapter.updateCount();
                        chatListAdapter.notifyDataSetChanged();
                        refreshPosting=false;
                    }
                },100);

            }else{
                MLog.i("chatlist","datachanged:"+Thread.currentThread().getId());

                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatListAdapter.updateCount();
                        chatListAdapter.notifyDataSetChanged();
                        refreshPosting=false;
                    }
                },100);
            }
        }
    }
/**
 * True from scheduling the delayed update in setRefreshing until that update runs; meanwhile
 * further setRefreshing calls only update the empty view.
 */
private boolean refreshPosting=false;
    @Override
    public void notifyItemChanged(int itemPosition) {
        ChatListDM chatListDM = presenter.getChatItem(itemPosition);
        WLog.i("shizhe", "ChatListFragment itemClick position " + itemPosition);
        if (chatListDM == null) {
            return;
        }
        if (chatListDM.getUnReadCount() > 0 || chatListDM.getAtCount() > 0) {
            pendingRefresh=true;
            chatListDM.resetAtCount(0);
            chatListDM.extInfoToJsonString();
            chatListDM.resetUnReadCount();
            if (chatListAdapter != null) {

               chatListAdapter.notifyItemChanged(itemPosition);

            }
        }
        presenter.getController().openChat(chatListDM.getUserId());
    }

    @Override
    public void updateMenuList() {

        // Returns without touching the header when Util.isActivityUseable reports the activity
        // unusable.
        if (!Util.isActivityUseable(getActivity())) {
            return;
        }
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDeleteDialog(int position) {
        if (getActivity() == null) {
            return;
        }
        // The dialog is built once and reused; each call only swaps in the row position as its
        // data string.
        if (dialog == null) {
            dialog = new GeneralDialog(getActivity(), "", "删除后，将清空该聊天的消息记录", "删除", "取消", "", new GeneralDialog.GeneralDialogCallback() {
                @Override
                public void onConfirmWithInput(String data, String inputContent) {
                    // data is the position string set by setData, so position 3 travels as "3" and
                    // is parsed back to deleteChat(3).
                    presenter.deleteChat(Integer.parseInt(data));
                }

                @Override
                public void onConfirm(String data) {

                }
            });
        }
        dialog.setData(String.valueOf(position));

        dialog.show();
    }

    @Override
    public void showNetworkOk() {
        if (wsTipView != null)
            wsTipView.setTipState(2, 0);
    }

    @Override
    public void showTip(int level) {
        // level is not read; the tip view is hidden in every case.
        if (wsTipView != null)
            wsTipView.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        if (wsTipView != null)
            wsTipView.setTipState(1, -1);
    }


    private void updateEmptyView() {
        if(emptyLayout==null)
            return;
        // Posted so the check reads the presenter after the current message; the empty layout
        // shows only while isChatListEmpty is true.
        emptyLayout.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.isChatListEmpty()) {
                    setVisibility(R.id.ll_empty, View.VISIBLE);
                } else {
                    setVisibility(R.id.ll_empty, View.GONE);
                }
            }
        });


    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull animation started by autoRefresh or a user pull.
        if (refreshLayout != null)
            refreshLayout.refreshComplete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public ChatListPresenter ensurePresenter() {
        if (presenter == null) {
            presenter = new ChatListPresenter(ChatListFragment.this);
        }
        return presenter;
    }


}
