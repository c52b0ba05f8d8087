package com.cyretor.yuanfen;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.ConfigController;
import com.app.controller.DialogController;
import com.app.greendaoadapter.QueryApi;
import com.app.greendaoadapter.QueryCallback;
import com.app.view.BaseView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatListDMDao;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.RadioHeadlineP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.push.EventListener;
import com.app.push.MessageManager;
import com.app.util.HashMapArray;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.bravatro.cyretor.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ChatListPresenter extends BasePresenter2 implements EventListener {

    private UserListView view;
    private List<ChatListDM> chatList;
    private List<String> chatIds;
    private AccosstingController chatController;
    private RadioHeadlineP headlines;
    private User currentUser;
    private int videoDialogState = -1;

    private ConfigController dialogController;
    private DialogController configController;

    public static HashMapArray<ChatListDM> chatListCache = new HashMapArray<>();
    private static ReentrantLock cacheLock = new ReentrantLock();

    public ChatListPresenter(UserListView view) {
        this.view = view;
        chatList = new ArrayList<>();
        chatIds = new ArrayList<>();
        chatController = AppController.getAccosstingController();
        dialogController = AppController.getConfigController();
        configController = AppController.getDialogController();
        MessageManager.getInstance().registerListener(this.getClass(), "chat", true, this);
        MessageManager.getInstance().registerListener(this.getClass(), "interaction", false, this);
        MessageManager.getInstance().registerListener(this.getClass(), "headlines", false, this);
    }

    public void loadUserList() {
        view.showProgress(R.string.loading, false, true);
        AppController.getUserController().getUserList(userListCallback);
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP object) {
            handleUserList(object);
        }

        public void handleUserList(UserListP ring) {
            if (null != ring) {
                getUser2().setChat_guide(ring.isChat_guide());
                getUser2().setDetails_guide(ring.isDetails_guide());
                getUser2().setFate_guide(ring.isFate_guide());
                getUser2().setMine_guide(ring.isMine_guide());
            }
            view.onUserListLoaded(ring);
            view.requestDataFinish();
        }
    };

    @Override
    public void dispatch(String code, List list) {
        if (list == null) return;
        if ("chat".equals(code)) {
            List<ChatMsgDM> msgs = list;
            for (ChatMsgDM msg : msgs) {
                if (msg.isOpenVip()) {
                    view.onVipOpened();
                }
            }
        }
    }

    @Override
    public void onMessageStatus(int state) {

    }

    public void refreshChatList() {
        cacheLock.lock();
        chatListCache.clear();
        List<ChatListDM> chatList = queryChatList(20, 0);
        if (null != chatList && chatList.size() > 0) {
            for (ChatListDM dm : chatList) {
                String id = String.valueOf(dm.getGroupId());
                if (dm.getGroupId() != -1) {
                    chatListCache.add(id, dm);
                }
            }
        }
        cacheLock.unlock();
        List<ChatListDM> list = chatListCache.getList();
        if (this.chatList != null) this.chatList.clear();
        this.chatList.addAll(list);
        view.showToastCode(0);
        MLog.i("未读消息", list.toString());
        MLog.i("未读消息", list.size() + "");
    }

    public static QueryApi<ChatListDM> getChatListDao() {
        return DaoHolder.dao;
    }

    private static class DaoHolder {
        private static QueryApi<ChatListDM> dao = new ChatListDM();
    }

    public static List<ChatListDM> queryChatList(final int limit, final int offset) {
        try {
            return getChatListDao().findBy(new QueryCallback() {

                @Override
                public void setWhereOrOrder(QueryBuilder qb) {
                    WhereCondition unread = ChatListDMDao.Properties.UnReadCount.gt(0);
                    WhereCondition noGroupId = ChatListDMDao.Properties.Status.gt(-1);
                    qb.where(noGroupId, unread);
                    qb.orderAsc(ChatListDMDao.Properties.Status);
                    qb.orderDesc(ChatListDMDao.Properties.UpdatedAt).limit(40);
                    if (offset > 0) qb.offset(offset);
                }

            });
        } catch (Exception e) {
            MLog.e("devtag", "" + e);
            return new ArrayList<>();
        }

    }

    public List<ChatListDM> getChatList() {
        return chatList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unregisterListener(this.getClass());
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public boolean shouldShowRedPacketGuide() {

        long current = System.currentTimeMillis();
        long last = SPManager.getInstance().getLong("last_show_redpacket_guide_time");
        return TimeUtil.checkTime(current, last);
    }

    public void loadHeadlines(final int index) {
        chatController.getRadioHeadlines(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleHeadlines((RadioHeadlineP) object);
            }

            public void handleHeadlines(RadioHeadlineP headlineP) {
                if (handleProtocol(headlineP, true)) {
                    if (headlineP.isErrorNone()) {
                        headlines = headlineP;
                        getUser2().getHeadlines().clear();
                        getUser2().getHeadlines().addAll(headlineP.getHeadlines());
                        if (index == -1)
                            view.setEmptyState(0);
                    }
                }
            }
        });
    }

    public void requestVideoDialog() {
        dialogController.requestDialog("dialog", "video", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleVideoDialog((BaseProtocol) object);
            }

            public void handleVideoDialog(BaseProtocol baseProtocol) {
                if (handleProtocol(baseProtocol, true)) {
                    if (baseProtocol.isErrorNone()) {
                        view.onRefreshDone();
                    }
                }
                videoDialogState = -1;
            }
        });
    }

    public int getVideoDialogState() {
        return videoDialogState;
    }

    public void setVideoDialogState(int videoDialogState) {
        this.videoDialogState = videoDialogState;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }
}
