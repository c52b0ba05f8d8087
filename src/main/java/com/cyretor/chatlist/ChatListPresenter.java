/*
 * Drives the chat list screen: it loads the menu rows shown above the conversations, pages through
 * the conversation cache that ChatListDM keeps in static state, and reacts to push events.
 * MessageManager delivers pushes to dispatch and onMessageStatus, which reload the menus or ask
 * the view to redraw. Page loads run on a background thread. When a load changes the cache, it
 * ends in finishLoading on the main thread. The isLoadingPage, isNextLoading and isPreviousLoading
 * flags stop a second load from starting while one is marked in progress.
 */
package com.cyretor.chatlist;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.ChatController;
import com.app.controller.ConfigController;
import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Menu;
import com.app.thread.MainHandlerHelper;
import com.app.presenter.BasePresenter2;
import com.app.push.EventListener;
import com.app.push.MessageManager;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.util.WLog;
import com.cyretor.chat.ChatListSource;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatListPresenter extends BasePresenter2 implements EventListener, ChatListSource {

    private ChatListView view;
    private ChatController chatController;
    private ConfigController msgController;
    private AccosstingController userController;
    /**
     * Menu rows in display order. A banner menu, when there is one, goes first after each load,
     * and a visitor menu created by a push is put at index 0. The list is never null after
     * construction.
     */
    private List<Menu> menuList;
    private List<Banner> bannerList;

    private final int isLoading = 1;
    /**
     * True while a page load is pending. It is cleared by finishLoading on the main thread, or by
     * the worker when a page call returns false.
     */
    private boolean isLoadingPage = false;
    private boolean isRefreshing = false;

    /**
     * Records which direction is loading. Starting one direction clears the other's flag, so a
     * scroll that turns around can trigger the opposite load.
     */
    private boolean isNextLoading = false;
    private boolean isPreviousLoading = false;

    public ChatListPresenter(ChatListView chatListView) {
        this.view = chatListView;
        menuList = new ArrayList<>();
        bannerList = new ArrayList<>();
        chatController = AppController.getChatController();
        msgController = AppController.getConfigController();
        userController = AppController.getAccosstingController();
        // The three registrations route every "interaction", "family" and "chat" push to dispatch;
        // onDestroy removes them by class.
        MessageManager.getInstance().register(getClass(), "interaction", false, this);
        MessageManager.getInstance().register(getClass(), "family", false, this);
        MessageManager.getInstance().register(getClass(), "chat", true, this);
    }

    /**
     * 加载菜单列表
     */
    public void loadMenus() {
        chatController.getMenuList(new RequestDataCallback<MenuListP>() {
            @Override
            public void dataCallback(MenuListP menuListP) {
                // Continues only when handleProtocol accepts the response; otherwise nothing
                // changes.
                if (handleProtocol(menuListP, true)) {
                    if (menuListP.isSuccess()) {
                        // Rebuilds the list from scratch, so a reload after a family push replaces
                        // any visitor menu added earlier.
                        menuList.clear();
                        // Banners are wrapped in a single Menu entry, added only when the banner
                        // list is non-empty.
                        if (menuListP.getBanners() != null && menuListP.getBanners().size() > 0) {
                            Menu bannerMenu = new Menu();
                            bannerMenu.setBanner(menuListP.getBanners());
                            menuList.add(bannerMenu);
                        }
                        if (menuListP.getList() != null) {
                            menuList.addAll(menuListP.getList());
                        }
                        view.showNetworkConnecting();
                    } else {
                        // On failure the previous menus stay as they were, and only the error
                        // reason is shown.
                        view.showToast(menuListP.getError_reason());
                    }
                }
            }
        });
    }

    public void ensureMenusLoaded() {
        // Loads only while the list is empty. A list that already holds entries, including a lone
        // visitor menu, is left alone.
        if (menuList != null && menuList.isEmpty()) {
            loadMenus();
        }
    }

    @Override
    public void onMessageStatus(int status) {
        MLog.e("message_status", "" + status);
        // Codes 0, 3, 6, 4 and 5 each map to one view call; any other code is logged and ignored.
        switch (status) {
            case 0:
                view.hideNetworkConnecting();
                break;
            case 3:
            case 6:
                view.refreshList();
                break;
            case 4:
            case 5:
                view.showTab(R.string.ws_connect_tip_net_bad);
                break;
            default:
                break;
        }
    }

    @Override
    public void dispatch(String msgType, List messages) {
        if (TextUtils.equals(msgType, "interaction")) {
            // Only the first element of the batch is read; the rest are ignored.
            InterAction action = (InterAction) messages.get(0);
            if (action.isVisitor()) {
                updateVisitorMenu(action);
            }
        } else if (TextUtils.equals(msgType, "family")) {
            MemberGroup action = (MemberGroup) messages.get(0);
            WLog.i("devtest", action.toString());
            // All three family changes lead to the same full menu reload.
            if (action.isKick()) {//被踢出家族
                loadMenus();
            } else if (action.isDisband()) {//解散家族
                loadMenus();
            } else if (action.isJoin()) {//加入家族
                loadMenus();
            }
        } else if (TextUtils.equals(msgType, "chat")) {
            // 推送的消息存库时已更新会话缓存 (ChatListDM), 列表按它重画
            view.setEditMode(false);
        }
    }

    /**
     * 更新访客菜单
     *
     * @param interAction
     */
    private void updateVisitorMenu(InterAction interAction) {
        Menu visitorMenu = null;
        // There is no break, so if several menus are marked as visitor, the last one found is the
        // one updated.
        for (Menu menu : menuList) {
            if (menu.isVisitor()) {
                visitorMenu = menu;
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
            // Inserted at index 0, ahead of the banner entry if there is one.
            menuList.add(0, visitorMenu);
        } else {
            // An existing visitor menu keeps its type and click URL; only the count, texts and
            // icon are replaced.
            visitorMenu.setTip_num(interAction.getNum());
            visitorMenu.setTitle(interAction.getTitle());
            visitorMenu.setSub_title(interAction.getSub_title());
            visitorMenu.setIcon(interAction.getAvatar_url());
        }
        view.showNetworkConnecting();
    }

    public void reloadFirstPage() {
        // A reload requested during another load does not start a new one. It calls finishLoading
        // at once, which stops the view's refresh indicator and clears the busy flag.
        if (isLoadingPage) {
            finishLoading();
            return;
        }
        isLoadingPage = true;
        isNextLoading = false;
        isPreviousLoading = false;
        MainHandlerHelper.getInstance().backgroundThread().execute(new Runnable() {
            @Override
            public void run() {
                ChatListDM.firstPage();
                finishLoading();
            }
        });
    }

    /**
     * Synchronized with loadPreviousPage and refreshChatList so the flag checks and sets happen
     * atomically, although the workers clear flags outside the lock.
     */
    public synchronized void loadNextPage(int lastVisiblePosition) {
        if (isLoadingPage) {
            return;
        }
        isPreviousLoading = false;
        // A negative position skips the remaining-rows check and never sets the busy flags, so the
        // page call runs unconditionally.
        if (lastVisiblePosition > -1) {//小于0的不判断
            int nextPageDataCount = ChatListDM.pageRemainingCount(true, lastVisiblePosition);
            MLog.i("chatlist", "nextPage:" + nextPageDataCount + " isLoading:" + isLoadingPage);
            // Loads only when five or fewer rows remain. For example, a remaining count of 8
            // returns early and resets isNextLoading; a count of 3 starts a load.
            if (nextPageDataCount > 5) {
                isNextLoading = false;
                return;
            }
            if (isNextLoading) {
                return;
            }
            isNextLoading = true;
            isLoadingPage = true;
        }
        MainHandlerHelper.getInstance().backgroundThread().execute(new Runnable() {
            @Override
            public void run() {
                // When nextPage returns false the view is not notified, and only the busy flag is
                // cleared.
                if (ChatListDM.nextPage()) {
                    finishLoading();
                } else {
                    isLoadingPage = false;
                }
            }
        });
    }

    public synchronized void loadPreviousPage(int firstVisiblePosition) {
        if (isLoadingPage) {
            return;
        }
        isNextLoading = false;
        // Unlike loadNextPage, there is no negative-position guard here; the position always goes
        // to pageRemainingCount.
        int previousPageDataCount = ChatListDM.pageRemainingCount(false, firstVisiblePosition);
        MLog.i("chatlist", "previousPage:" + previousPageDataCount + " isLoading:" + isLoadingPage + " pos:" + firstVisiblePosition + " preoffset:" + ChatListDM.preOffset);
        if (previousPageDataCount > 5) {
            isPreviousLoading = false;
            return;
        }
        if (isPreviousLoading) {
            return;
        }
        isPreviousLoading = true;
        isLoadingPage = true;
        MainHandlerHelper.getInstance().backgroundThread().execute(new Runnable() {
            @Override
            public void run() {
                if (ChatListDM.previousPage()) {
                    finishLoading();
                } else {
                    isLoadingPage = false;
                }
            }
        });
    }

    private void finishLoading() {
        // The view must be touched on the main thread, so a call from the worker reposts itself
        // and runs this same branch there.
        if (Util.isMainThread()) {
            view.requestDataFinish();
            view.setEditMode(false);
            isLoadingPage = false;
        } else {
            MainHandlerHelper.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    finishLoading();
                }
            });
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == isLoading) {
                view.setEditMode(false);
            }
        }
    };

    public void onDeleteChat(int position) {
        ChatListDM chatListDM = getChatListDM(position);
        WLog.i("devtest", "onDeleteChat position " + position);
        if (chatListDM == null) return;
        chatListDM.delete();
        // The entry is already deleted, so the cache refresh no longer contains it. The server is
        // then told its group id.
        refreshChatList(true);
        sendChatStatus(String.valueOf(chatListDM.getGroupId()));
    }

    public void clearAllChats() {
        // The database tables are emptied first and the in-memory cache after, so a refresh in
        // between cannot reload old rows.
        ChatListDM.dbOperator().deleteAll();
        ChatMsgDM.dbOperator().deleteAll();
        ChatListDM.clear();
        view.setEditMode(false);
        // Sends "-1" instead of a group id to cover the whole list.
        sendChatStatus("-1");
        EventBus.getDefault().post(10);
    }

    public synchronized void refreshChatList(boolean fromCache) {
        // Drops the call if a refresh is already running, rather than queueing it.
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        if (fromCache) {
            MainHandlerHelper.getInstance().backgroundThread().execute(new Runnable() {
                @Override
                public void run() {
                    ChatListDM.refresh();
                    // The flag is cleared before the main-thread redraw runs, so a new refresh may
                    // start before that redraw.
                    isRefreshing = false;
                    MainHandlerHelper.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.setEditMode(false);
                        }
                    });
                }
            });
        } else {
            // Without cache the list is only redrawn from what ChatListDM already holds.
            isRefreshing = false;
            view.setEditMode(false);
        }
    }

    private void sendChatStatus(String uid) {
        chatController.updateChatStatus(uid, new RequestDataCallback<BaseProtocol>(true) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
            }
        });

    }

    public boolean isNoticeClosedToday() {
        String lastTime = SPManager.getInstance().getString("last_close_open_notice_time");
        String nowTime = BaseUtil.getTimeStr(System.currentTimeMillis() / 1000, "yy-MM-dd");
        // Both strings use the "yy-MM-dd" format, so the notice counts as closed until the
        // calendar day changes on this device.
        if (TextUtils.equals(lastTime, nowTime)) {
            return true;
        }
        return false;
    }

    public void markNoticeClosedToday() {
        String nowTime = BaseUtil.getTimeStr(System.currentTimeMillis() / 1000, "yy-MM-dd");
        SPManager.getInstance().putString("last_close_open_notice_time", nowTime);
    }

    public ChatListDM getChatListDM(int position) {
        return ChatListDM.get(position);
    }

    public void scrollToPosition(int position) {
        view.setCurrentTab(position);
    }

    public boolean isChatListEmpty() {
        // Reads ChatListDM's shared cache directly, so the result reflects any page or refresh
        // already applied.
        if (ChatListDM.cache.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public List<Menu> getMenus() {
        return menuList;
    }

    @Override
    public String getDraft(int userId) {
        return getLastContent(userId);
    }

    @Override
    public void notifyCount(int position) {
        scrollToPosition(position);
    }

    @Override
    public ChatListDM getChatItem(int position) {
        return getChatListDM(position);
    }

    /**
     * 快捷回复 (fast_messages) 只给女用户 (sex 0) 用
     */
    public boolean isRespondDisabled() {
        return getCurrentUser().getSex() != 0;
    }

    public String getLastContent(int pos) {
        // The key joins the position and the user id with no separator. For example, pos 12 and
        // user id 345 give "lastContent12345".
        return SPManager.getInstance().getString("lastContent" + pos + getUser2().getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering by class removes all three registrations made in the constructor.
        MessageManager.getInstance().unregister(getClass());
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void onTipMenuClick(String label, int position) {
        ChatListDM chatListDM = getChatListDM(position);
        WLog.i("devtest", "tipMenuClick position " + position);
        WLog.i("devtest", String.valueOf(chatListDM));
        if (chatListDM == null) return;
        if (TextUtils.equals(label, "cancel_top")) {
            chatListDM.cancelTopChatListDM();
            view.showToast("取消置顶成功");
            view.setEditMode(false);
        } else if (TextUtils.equals(label, "set_top")) {
            // A chat whose status is already 1 is left alone with no toast.
            if (chatListDM.getStatus() == 1) {
                return;
            }
            chatListDM.setTopChatListDM();
            view.showToast("置顶成功");
            view.setEditMode(false);
        } else if (TextUtils.equals(label, "delete_all_chat")) {
            clearAllChats();
        } else if (TextUtils.equals(label, "delete_chat")) {
            // Deleting a single chat is handed to the view with the position; nothing is deleted
            // here.
            view.setUnreadCount(position);
        }
    }

}
