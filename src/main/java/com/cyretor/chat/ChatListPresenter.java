/*
 * Drives the conversation list screen: it pages the ChatListDM cache on a worker executor, reports
 * completion to the ChatListView on the main thread, and keeps the top menu list in step with
 * server data and push events. The loading flag, together with loadingNext and loadingPrevious,
 * gates paging requests, and notifyLoadFinished clears it after a page that loaded. Push listeners
 * for interaction, family and chat are registered in the constructor and removed by class in
 * onDestroy. Row actions from the adapter, such as tap, pin, unpin and delete, arrive through the
 * ChatListSource methods and act on the static cache by position.
 */
package com.cyretor.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.ChatController;
import com.app.controller.ConfigController;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Menu;
import com.app.presenter.BasePresenter2;
import com.app.push.EventListener;
import com.app.push.MessageManager;
import com.app.thread.MainHandlerHelper;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.util.WLog;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class ChatListPresenter extends BasePresenter2 implements EventListener, ChatListSource {
    private final int firstPage = 1;
    private ChatListView view;
    private boolean loading = false;
    private boolean refreshing = false;
    private boolean loadingNext = false;
    private boolean loadingPrevious = false;
    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * presenter; what 1 stops the refresh spinner and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                view.setRefreshing(false);
            }
        }
    };
    private List<Menu> menus;
    private List<Banner> banners;

    private ChatController chatController;
    private ConfigController familyController;
    private AccosstingController userController;


    public ChatListPresenter(ChatListView view) {
        this.view = view;
        this.menus = new ArrayList<>();
        this.banners = new ArrayList<>();
        chatController = AppController.getChatController();
        familyController = AppController.getFamilyController();
        userController = AppController.getUserController();
        // Each key routes pushes into onEvent; only "chat" passes true as the third argument.
        MessageManager.getInstance().addListener(getClass(), "interaction", false, this);
        MessageManager.getInstance().addListener(getClass(), "family", false, this);
        MessageManager.getInstance().addListener(getClass(), "chat", true, this);
    }

    public void loadMenus() {
        chatController.requestMenus(new RequestDataCallback<MenuListP>() {
            @Override
            public void dataCallback(MenuListP p) {
                handleMenus(p);
            }

            public void handleMenus(MenuListP p) {
                // handleProtocol(p, true) decides first whether the response is processed; on
                // success the menus are replaced wholesale, and a null list leaves them empty
                // before the view redraws.
                if (handleProtocol(p, true)) {
                    if (p.isSuccess()) {
                        menus.clear();
                        if (p.getList() != null) {
                            menus.addAll(p.getList());
                        }
                        view.updateMenuList();
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public void ensureMenus() {
        // Fetches only when no menus are held, so repeat calls after a successful load do no
        // network work.
        if(this.menus == null || this.menus.isEmpty()){
            loadMenus();
        }
    }

    @Override
    public void onMessageStatus(int status) {
        MLog.e("message_status", status + "");

        // Status 0 clears the network warning, 3 and 6 show the error, 4 and 5 show the
        // weak-connection tip; any other code is only logged.
        switch (status) {
            case 0:
                view.showNetworkOk();
                break;
            case 3:
            case 6:
                view.showNetworkError();
                break;
            case 4:
            case 5:
                view.showTip(com.cyretor.add_commond_word.R.string.ws_connect_tip_net_bad);
                break;
            default:
                break;
        }
    }


    @Override
    public void onEvent(String key, List value) {
        if (TextUtils.equals(key, "interaction")) {
            // Each branch expects the value list to hold at least one element of the matching bean
            // type, otherwise get(0) or the cast throws.
            InterAction interAction = (InterAction) value.get(0);
            if (interAction.isVisitor()) {
                updateVisitorMenu(interAction);
            }
        } else if (TextUtils.equals(key, "family")) {
            MemberGroup group = (MemberGroup) value.get(0);
            WLog.i("tester",group.toString());
            // Kick, disband and join all reload menus from the server; other group changes are
            // only logged.
            if(group.isKick() || group.isDisband()){
                loadMenus();
            } else if(group.isJoin()){
                loadMenus();
            }
        } else if (TextUtils.equals(key, "chat")) {
            // 推送的消息存库时已更新会话缓存 (ChatListDM), 列表按它重画
            view.setRefreshing(false);
        }
    }

    private void updateVisitorMenu(InterAction interAction) {
        Menu visitorMenu = null;
        // Scans the whole list, so if several entries are visitors the last one is the one
        // updated.
        for (Menu m : menus) {
            if (m.isVisitor()) {
                visitorMenu = m;
            }
        }
        if (visitorMenu == null) {
            visitorMenu = new Menu();
            visitorMenu.setTip_num(interAction.getNum());
            visitorMenu.setTitle(interAction.getTitle());
            visitorMenu.setSub_title(interAction.getSub_title());
            visitorMenu.setType(interAction.getAction());
            visitorMenu.setClick_url(interAction.getClick_url());
            visitorMenu.setIcon(interAction.getAvatar_url());
            // A new visitor entry goes to index 0 with type and click URL from the push; an
            // existing one keeps its type and click URL and only gets count, titles and icon
            // refreshed.
            menus.add(0, visitorMenu);
        } else {
            visitorMenu.setTip_num(interAction.getNum());
            visitorMenu.setTitle(interAction.getTitle());
            visitorMenu.setSub_title(interAction.getSub_title());
            visitorMenu.setIcon(interAction.getAvatar_url());
        }
        view.updateMenuList();
    }


    /**
     * 刷新聊天列表
     */
    public void refreshChatList() {
        // A refresh requested mid-load starts nothing new; it runs the finish path, which clears
        // loading on the main thread.
        if (loading) {
            notifyLoadFinished();
            return;
        }
        loading = true;
        // Clearing both direction flags lets scroll-triggered paging start again against the reset
        // first page.
        loadingNext = false;
        loadingPrevious = false;
        MainHandlerHelper.getInstance().getWorkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker executor; notifyLoadFinished moves itself back to the main
                // thread.
                ChatListDM.firstPage();
                ChatListPresenter.this.notifyLoadFinished();
            }
        });
    }


    /**
     * 加载数据:查询DB
     *
     * @param offset
     */
    synchronized public void loadNextPage(final int offset) {
        if (loading) {
            return;
        }
        loadingPrevious = false;
        // A negative offset skips the threshold check and loads without setting loading or
        // loadingNext.
        if (offset > -1) {
            int nextPage = ChatListDM.pageRemainingCount(true, offset);
            MLog.i("chatlist", "nextPage:" + nextPage + " isLoading:" + loading);
            // Loads only when ChatListDM.pageRemainingCount reports 5 or fewer for this offset: 3
            // starts a load, while 12 clears loadingNext and returns.
            if (nextPage > 5) {
                loadingNext = false;
                return;
            } else if (loadingNext) {
                return;
            }
            // loadingNext stays set after the load finishes, since notifyLoadFinished clears only
            // loading; a later call that sees more than 5, refreshChatList or loadPreviousPage
            // clears it.
            loadingNext = true;
            loading = true;
        }


        MainHandlerHelper.getInstance().getWorkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // When the cache reports nothing loaded, loading is cleared on the worker thread
                // and the view is not told.
                if (ChatListDM.nextPage()) {
                    ChatListPresenter.this.notifyLoadFinished();
                } else {
                    loading = false;
                }
            }
        });
    }

    synchronized public void loadPreviousPage(final int offset) {
        if (loading) {
            return;
        }
        loadingNext = false;
        // Same gating as loadNextPage but toward the start of the cache, with no negative-offset
        // bypass.
        int previous = ChatListDM.pageRemainingCount(false, offset);
        MLog.i("chatlist", "previousPage:" + previous + " isLoading:" + loading + " pos:" + offset + " preoffset:" + ChatListDM.preOffset);
        if (previous > 5) {
            loadingPrevious = false;
            return;
        } else if (loadingPrevious) {
            return;
        }
        loadingPrevious = true;
        loading = true;
        MainHandlerHelper.getInstance().getWorkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ChatListDM.previousPage()) {
                    ChatListPresenter.this.notifyLoadFinished();
                } else {
                    loading = false;
                }
            }
        });
    }

    private void notifyLoadFinished() {
        // Callable from any thread: off the main thread it reposts itself to the main executor,
        // then tells the view, stops the spinner and clears loading there.
        if (Util.isMainThread()) {
            view.requestDataFinish();
            view.setRefreshing(false);
            loading = false;
        } else {
            MainHandlerHelper.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ChatListPresenter.this.notifyLoadFinished();
                }
            });
        }
    }


    public void deleteChat(int position) {
        ChatListDM chatListDM = getChatItem(position);
        WLog.i("tester","onDeleteChat position " + position);
        if (chatListDM == null) {
            return;
        }
        // The entry is deleted before the cache reloads; the group id for the server action is
        // read from the in-memory object afterwards.
        chatListDM.delete();
        refreshList(true);
        sendChatAction(String.valueOf(chatListDM.getGroupId()));
    }



    public synchronized void refreshList(boolean loadFromDb) {
        // A call made while a refresh is pending is dropped, not deferred.
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (loadFromDb) {
            MainHandlerHelper.getInstance().getWorkExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ChatListDM.refresh();
                    // refreshing is cleared on the worker right after the cache reload, before the
                    // spinner stops on the main thread.
                    refreshing = false;
                    MainHandlerHelper.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.setRefreshing(false);
                        }
                    });
                }
            });
        } else {
            // With loadFromDb false nothing reloads; the view only stops refreshing.
            refreshing = false;
            view.setRefreshing(false);
        }
    }

    private void sendChatAction(String groupId) {
        // The reply goes to an empty handler, so the result of the action request has no effect
        // here.
        this.chatController.sendAction(groupId, new RequestDataCallback<BaseProtocol>(true) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                handleResult(baseProtocol);
            }

            public void handleResult(BaseProtocol baseProtocol) {

            }
        });
    }

    /**
     * 今日是否已经关闭过开播提醒
     */
    public boolean isNoticeShownToday() {
        // Compares the stored day string with today's, formatted "yy-MM-dd" from epoch seconds, so
        // it is true only on the same formatted day the value was written.
        String latestShowTime = SPManager.getInstance().getString("last_close_open_notice_time");
        String today = BaseUtil.getTimeStr(System.currentTimeMillis() / 1000, "yy-MM-dd");
        return TextUtils.equals(latestShowTime, today);
    }

    /**
     * 记录关闭开播提醒时间
     */
    public void markNoticeShown() {
        String today = BaseUtil.getTimeStr(System.currentTimeMillis() / 1000, "yy-MM-dd");
        // Stores today's day string; isNoticeShownToday returns true until the formatted date
        // changes.
        SPManager.getInstance().putString("last_close_open_notice_time", today);
    }

    public ChatListDM getChatItem(int position) {
        return ChatListDM.get(position);
    }

    public void notifyCount(int position) {
        view.notifyItemChanged(position);
    }


    public boolean isChatListEmpty() {
        // Reads the static cache directly, not the adapter's cached count.
        if (ChatListDM.cache.isEmpty()) {
            return true;
        }
        return false;
    }

    public List<Menu> getMenus() {
        return menus;
    }


    public String getDraft(int positon) {
        // The key joins "lastContent", the given positon value and the current user's id, so
        // drafts are kept per logged-in account; the list adapter passes a chat user id here.
        return SPManager.getInstance().getString("lastContent" + positon + getUser2().getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeListener(this.getClass());
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    public void onTipMenuClick(String tag, int position) {

        ChatListDM dm = getChatItem(position);
        WLog.i("tester","tipMenuClick position " + position);
        WLog.i("tester",String.valueOf(dm));
        if(dm == null){
            return;
        }
        if (TextUtils.equals(tag, "cancel_top")) {
            dm.cancelTopChatListDM();
            view.showToast("取消置顶成功");
            view.setRefreshing(false);
        }else if (TextUtils.equals(tag, "set_top")) {
            // Pinning an entry already at status 1 returns silently; unpinning has no such check.
            if(dm.getStatus() == 1){ // 已经置顶
                return;
            }
            dm.setTopChatListDM();
            view.showToast("置顶成功");
            view.setRefreshing(false);
        }else if (TextUtils.equals(tag, "check")) {

        }else if (TextUtils.equals(tag, "delete_chat")) {
            // Only asks the view to show the delete dialog; nothing is removed here, and "check"
            // or unknown tags do nothing.
            view.showDeleteDialog(position);
        }
    }


}
