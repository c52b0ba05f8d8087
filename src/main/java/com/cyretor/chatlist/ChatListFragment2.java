/*
 * Runs a chat list screen: a swipeable RecyclerView with an inflated header list, a banner asking
 * to enable notifications, a speed-dating floating button and a fast-messages shortcut.
 * onCreateContent finds and builds the views, and addViewAction dereferences them, so it must run
 * after onCreateContent. Taps, pull gestures and EventBus integer events are passed to a
 * ChatListPresenter, which calls back through the ChatListView methods here to refresh adapters,
 * the empty view, the connection tip and the parent callback. Adapter updates are posted or
 * delayed to keep them out of RecyclerView layout passes, and needsRefresh holds a pending reload
 * until the page starts again.
 */
package com.cyretor.chatlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.dialog.ChatSpeedDatingDialog;
import com.app.dialog.GeneralDialog;
import com.app.dialog.SpeedDialog;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.util.WLog;
import com.app.views.WLinearLayoutManager;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.cyretor.view.WsTipView;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatListFragment2 extends BaseFragment implements View.OnClickListener, ChatListView {
    public void setCallback(ChatListFragment callback) {
        this.callback = callback;
    }

    /**
     * Parent fragment that receives user-info and connection-state notifications; it may be null,
     * so each use is null-checked.
     */
    private ChatListFragment callback;
    /**
     * Set when the list must be reloaded on the next onPageStart, either because an event arrived
     * while the page was not started or because an opened chat had unread or @ counts.
     */
    private boolean needsRefresh = false;
    /**
     * Guard for setEditMode: it stays true from the first call until the delayed adapter refresh
     * runs, so calls in that window only update the empty view.
     */
    private boolean dataChanging = false;
    ChatListPresenter presenter;
    private WLinearLayoutManager linearLayoutManager;
    private TextView openSettingText;
    private TextView noticeTipText;
    private ImageView noticeCancelImage;
    private LinearLayout emptyLayout;
    private PullRefreshLayout.OnRefreshListener refreshListener;
    private PullRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private AnsenLinearLayout speedLayout;
    private ImageView shadowImage;
    private SpeedDialog speedDialog;
    private ChatListItemBinder chatListAdapter;
    private WsTipView tipView;
    private ChatListAdapter headerAdapter;
    private View headerView;
    private RecyclerView headerRecyclerView;
    private AnsenTextView backgroundText;
    private ImageView respondImage;
    private SVGAImageView svgaRespond;

    private ViewClickListener viewClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // The floating button toggles the speed dialog using the current flag, so a second tap
            // dismisses the dialog the first tap opened.
            if(view.getId() == R.id.tv_supei){
                showSpeedDialog(speedDialogOpen);
            }else if(view.getId() == R.id.iv_respond || view.getId() == R.id.svga_respond) {
                presenter.getRouter().openFastMessages();
                // Only the animated icon is hidden here; the static respond image keeps its
                // visibility.
                svgaRespond.setVisibility(View.GONE);
            }
        }
    };

    private boolean speedDialogOpen;
    private GeneralDialog deleteDialog;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_chat_list);
        // The content view is set before the base call so that findViewById below resolves against
        // this layout.
        super.onCreateContent(savedInstanceState);
        // Registration is paired with unregister in onDestroyView; a view recreated later
        // registers again here.
        EventBus.getDefault().register(this);
        tipView = (WsTipView) findViewById(R.id.view_ws_tip);
        openSettingText = (TextView) findViewById(R.id.tv_go_open);
        noticeTipText = (TextView) findViewById(R.id.tv_notice_tip);
        noticeCancelImage = (ImageView) findViewById(R.id.iv_notice_cancel);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // Item animations are turned off, so the full notifyDataSetChanged calls used below redraw
        // rows without animating them.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new WLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The header holds its own vertical RecyclerView and is added to the swipe list as a
        // header, so it occupies adapter position 0 and chat rows start at 1.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_chat_list,recyclerView,false);
        headerRecyclerView = (RecyclerView)headerView.findViewById(R.id.rv_header);
        headerRecyclerView.setLayoutManager(new WLinearLayoutManager(getActivity()));
        // The presenter is read directly here and below, so it must already be non-null when
        // onCreateContent runs.
        headerAdapter = new ChatListAdapter(presenter);
        headerRecyclerView.setAdapter(headerAdapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0,0));
        chatListAdapter = new ChatListItemBinder(getContext(),presenter);
        recyclerView.setAdapter(chatListAdapter);
        recyclerView.addHeaderView(headerView);
        speedLayout = (AnsenLinearLayout)findViewById(R.id.tv_supei);

        shadowImage = (ImageView) findViewById(R.id.iv_yinying);
        backgroundText= (AnsenTextView)rootView.findViewById(R.id.tv_bg);
        recyclerView.setFocusableInTouchMode(false);
        respondImage = (ImageView)findViewById(R.id.iv_respond);
        svgaRespond = (SVGAImageView)findViewById(R.id.svga_respond);

        // Users who have completed every fast message get no respond shortcut; otherwise both the
        // static icon and the looping SVGA asset are shown.
        if(presenter.getCurrentUser().isAll_fast_messages_success()) {
            respondImage.setVisibility(View.GONE);
            svgaRespond.setVisibility(View.GONE);
        }else {
            respondImage.setVisibility(View.VISIBLE);
            svgaRespond.setVisibility(View.VISIBLE);
            svgaRespond.playAsset("svga_respond_chatlist.svga");
        }
        if(callback != null) {
            callback.onUserInfoUpdated(presenter);
        }
        // The whole respond container is hidden when the presenter reports the feature disabled,
        // overriding the visibility set above.
        setVisibility(R.id.con_respond,presenter.isRespondDisabled()?View.GONE:View.VISIBLE);
    }

    @Override
    protected void addViewAction() {
        openSettingText.setOnClickListener(this);
        noticeCancelImage.setOnClickListener(this);
        setViewClickListener(R.id.iv_respond,viewClickListener);
        setViewClickListener(R.id.svga_respond,viewClickListener);
        setViewClickListener(R.id.tv_supei,viewClickListener);
        refreshLayout.setGoTopListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.reloadFirstPage();
                }
                recyclerView.smoothScrollToPosition(0);
            }
        });
        refreshLayout.setOverScrollMinDuring(30);
        refreshLayout.setOverScrollDampingRatio(0.1f);
        // requireNonNull fails fast with an exception if onCreateContent did not set
        // refreshLayout.
        refreshListener = new ChatListFragment2RefreshListener(this, Objects.requireNonNull(refreshLayout));
        refreshLayout.setOnRefreshListener(refreshListener);

    }

    /**
     * The open argument is the current state: true dismisses an existing dialog, false hides the
     * floating button and shadow and shows a new dialog. Either way the flag is flipped, so from
     * false a tap opens and sets it true, and the next tap dismisses and sets it false.
     */
    private void showSpeedDialog(boolean open) {
        if (open){
            if (speedDialog != null)
                speedDialog.dismiss();
        }else {
            setVisibility(R.id.tv_supei,View.GONE);
            setVisibility(R.id.iv_yinying,View.GONE);
            speedDialog = new SpeedDialog(getContext());
            speedDialog.setListener(new SpeedDialog.SpeedActionListener() {
                @Override
                public void onAudio() {
                    startSpeedDating(1);
                    RuntimeData.getInstance().addStatisticalEvent("speed_dating", "悬浮球");
                }

                @Override
                public void onChat() {
                    new ChatSpeedDatingDialog(getContext()).show();
                    RuntimeData.getInstance().addStatisticalEvent("chat_marry", "悬浮球");
                }

                @Override
                public void onBack() {
                    clearSpeedDialogFlag();
                }

                @Override
                public void onDismiss() {
                    setVisibility(R.id.iv_yinying,View.VISIBLE);
                    setVisibility(R.id.tv_supei,View.VISIBLE);
                    clearSpeedDialogFlag();
                }

                @Override
                public void onVideo() {
                    startSpeedDating(2);
                }
            });
            speedDialog.show();
        }
        speedDialogOpen = !open;
    }

    /**
     * Type 1 opens audio speed dating and type 2 video; each posts its own integer on EventBus
     * before routing. Nothing happens unless the permission check grants, and the denied callbacks
     * are empty.
     */
    private void startSpeedDating(int type){
        PermissionManager.getInstance().checkPermissions(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                if (type == 1){
                    EventBus.getDefault().post(36);
                    presenter.getRouter().openSpeedDatingByType("audio");
                }else if (type == 2){
                    EventBus.getDefault().post(6);
                    presenter.getRouter().openSpeedDatingByType("video");
                }

                // This statistic is recorded for any granted type, including values other than 1
                // and 2.
                RuntimeData.getInstance().addStatisticalEvent("speed_dating", "首页顶部");

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        });
    }

    private void clearSpeedDialogFlag(){
        speedDialogOpen = false;
    }
    private volatile int unreadPosition = -1;
    /**
     * Finds the first chat with a nonzero unread count on a worker thread, then scrolls on the UI
     * thread. Returns at once if the view has not been created yet.
     */
    public void scrollToUnread() {
        if(recyclerView == null){
            return ;
        }
        new Thread(){
            public void run() {
                super.run();
                int found = -1;
                for (int i=0;i<ChatListDM.size();i++){
                    if (ChatListDM.get(i)!=null && ChatListDM.get(i).getUnReadCount()!=0){
                        found = i;
                        break;
                    }
                }
                // Written from the worker thread, which is why the field is volatile.
                unreadPosition = found;
                final int target = found;
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (target != -1) {
                            // Shifted by one because the header view takes adapter position 0;
                            // found index 0 scrolls to position 1.
                            int position = target + 1;
                            if (ChatListDM.size() <= position)
                                return;
                            linearLayoutManager.scrollToPositionWithOffset(position, 0);

                        }
                    }
                }, 100);
            };

        }.start();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The automatic refresh is posted 100 ms later instead of being started synchronously.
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
            // Creates the presenter if it is still null, because loadMenus is called right after.
            getPresenter();
            presenter.loadMenus();
            // RecyclerView rejects adapter notifications during a layout pass, so the notify is
            // posted to run after it in that case.
            if (recyclerView.isComputingLayout()){
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatListAdapter != null){
                            chatListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }else{
                if(chatListAdapter!=null){
                    chatListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_go_open) {
            BaseUtil.openSetting(getContext());
        } else if (v.getId() == R.id.iv_notice_cancel) {
            presenter.markNoticeClosedToday();
            findViewById(R.id.ll_open_notice).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNoticeVisibility();
        presenter.loadMenus();
    }

    public void refreshNoticeVisibility() {
        // The banner shows only when a context exists, system notifications are off for the app,
        // and the user has not closed it today.
        if (getContext()!=null && !androidx.core.app.NotificationManagerCompat.from(getContext()).areNotificationsEnabled() && !presenter.isNoticeClosedToday()) {
            setVisibility(R.id.ll_open_notice,View.VISIBLE);
        } else {
            setVisibility(R.id.ll_open_notice,View.GONE);
        }
    }
    @Override
    public synchronized void onPageStart() {
        super.onPageStart();
        if (needsRefresh && isPageStart && presenter!=null) {
            presenter.refreshChatList(true);
            needsRefresh = false;
        }
    }
    @Subscribe
    public void onEventMainThread(Integer event) {
        // Event 24 always triggers an immediate refresh; if the page is not started it also queues
        // a second refresh for onPageStart.
        if(event.intValue()==24){
            if (!isPageStart) {
                needsRefresh = true;
            }
            presenter.refreshChatList(true);
        }
    }
    @Override
    public void setEditMode(boolean isEdit) {
        // The isEdit argument is not used; each call re-evaluates the empty view and, unless a
        // refresh is pending, schedules one.
        updateEmptyView();
        if(chatListAdapter!=null && !dataChanging){
            dataChanging=true;
            // Item decorations are invalidated on the next loop, ahead of the 100 ms delayed data
            // refresh.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.invalidateItemDecorations();
                }
            });
            if (recyclerView.isComputingLayout()){
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MLog.i("chatlist","datachanged recycler post:"+Thread.currentThread().getId());
                        // refreshData runs before the notify so the adapter binds the new data,
                        // and dataChanging is cleared last to accept the next call.
                        chatListAdapter.refreshData();
                        chatListAdapter.notifyDataSetChanged();
                        dataChanging=false;
                    }
                },100);
            }else{
                MLog.i("chatlist","datachanged:"+Thread.currentThread().getId());
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        chatListAdapter.refreshData();
                        chatListAdapter.notifyDataSetChanged();
                        dataChanging=false;
                    }
                },100);
            }
        }
    }

    @Override
    public void setCurrentTab(int position) {
        // Despite the name this handles a row tap: it clears the row's unread and @ counts, saves
        // them, and opens that user's chat.
        ChatListDM chatBean = presenter.getChatListDM(position);
        WLog.i("shizhe","ChatListFragment itemClick position "+position);
        if (chatBean == null)
            return;
        if (chatBean.getUnReadCount() > 0 || chatBean.getAtCount() > 0) {
            // Marked so the list reloads when the page starts again after the chat screen.
            needsRefresh = true;
            chatBean.resetAtCount(0);
            // The ext info is serialized after the @ count reset so the stored JSON holds the
            // zeroed value.
            chatBean.extInfoToJsonString();
            chatBean.resetUnReadCount();
            if (chatListAdapter != null)
                chatListAdapter.notifyItemChanged(position);
        }
        presenter.getRouter().openChat(chatBean.getUserId());
    }
    @Override
    public void showNetworkConnecting() {
        if(!Util.isActivityUseable(getActivity())){
            return ;
        }
        if (headerAdapter != null){
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUnreadCount(int count) {
        if (getActivity() == null)
            return;
        // The dialog is built once and reused; later calls only replace its data before showing it
        // again.
        if (deleteDialog == null) {
            deleteDialog = new GeneralDialog(getActivity(), "", "删除后，将清空该聊天的消息记录", "删除", "取消", "", new GeneralDialog.GeneralDialogCallback() {
                @Override
                public void onConfirmWithInput(String id, String ext) {
                    // parseInt throws NumberFormatException if the id string is not an integer.
                    presenter.onDeleteChat(Integer.parseInt(id));
                }

                @Override
                public void onConfirm(String id) {

                }
            });
        }
        deleteDialog.setData(String.valueOf(count));
        deleteDialog.show();
    }
    @Override
    public void hideNetworkConnecting() {
        if (tipView != null) {
            // Shows tip state 2 and tells the parent to hide its connecting indicator.
            tipView.showState(2, 0);
        }
        if (callback!=null){
            callback.hideNetworkConnecting();
        }
    }

    @Override
    public void showTab(int position) {
        // Asks the parent to show its connecting indicator and hides the local tip.
        if (callback != null) {
            callback.showNetworkConnecting();
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }

    }

    @Override
    public void refreshList() {
        if (tipView != null) {
            // Shows tip state 1 with -1 and tells the parent to hide its connecting indicator.
            tipView.showState(1, -1);
        }
        if (callback != null) {
            callback.hideNetworkConnecting();
        }
    }

    private void updateEmptyView(){
        if(emptyLayout==null){
            return;
        }
        // Posted so the presenter is asked and visibility is set on the UI thread, after any
        // pending view work.
        emptyLayout.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.isChatListEmpty() ) {
                    setVisibility(R.id.ll_empty,View.VISIBLE);
                } else {
                    setVisibility(R.id.ll_empty,View.GONE);
                }
            }
        });
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (refreshLayout != null) {
            // Ends the pull-refresh animation started by a gesture or by autoRefresh.
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazily creates one presenter per fragment and returns the same instance afterwards.
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        return presenter;
    }
}
