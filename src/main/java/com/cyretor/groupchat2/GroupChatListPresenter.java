/*
 * Loads group chats page by page and handles entering one. Paging state lives in chatListData,
 * which is sent with each list request and replaced by each successful response; refresh sets its
 * groups to null, and the shared listCallback clears the accumulated list only when it finds them
 * null before appending the new page. loadMore sends nothing on the last page and only ends the
 * loading indicator after a short delay. Entering a group first fetches its details, copies them
 * onto the list item and then opens the chat.
 */
package com.cyretor.groupchat2;

import android.os.Handler;

import com.app.controller.AppController;
import com.app.controller.ChatRequestService;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class GroupChatListPresenter extends BasePresenter2 {

    private GroupChatListView view;
    private ChatRequestService chatController;
    /**
     * Sent as the request argument and replaced by each successful response, so the next request
     * carries the latest page's data.
     */
    private GroupChatListP chatListData;
    private List<GroupChat> groupChats;

    public GroupChatListPresenter(GroupChatListView view) {
        this.view = view;
        chatController = AppController.getChatRequestService();
        chatListData = new GroupChatListP();
        groupChats = new ArrayList<>();
    }

    public void refresh() {
        // A null groups list is what makes listCallback clear groupChats before adding the first
        // page.
        chatListData.setGroups(null);
        chatController.getGroupChatList(chatListData, listCallback);
    }

    public void loadMore() {
        if (chatListData.isLastPaged()) {
            // No request is sent on the last page, but the view still has to be told to stop its
            // loading indicator.
            finishRequestDelayed();
        } else {
            chatController.getGroupChatList(chatListData, listCallback);
        }
    }

    public void enterGroup(int p) {
        // getGroupChat indexes the list directly, so a position outside groupChats throws here.
        GroupChat groupChat = getGroupChat(p);
        chatController.getGroupChatInfo(groupChat.getId() + "", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onGroupChatLoaded((GroupChat) object);
            }

            public void onGroupChatLoaded(GroupChat chat) {
                if (handleProtocol(chat, true)) {
                    if (chat.isSuccess()) {
                        // Only these detail fields are copied onto the list item, which keeps its
                        // other list values; that same object is then passed to enterGroupChat.
                        groupChat.setPoster_url(chat.getPoster_url());
                        groupChat.setSystem_notice(chat.getSystem_notice());
                        groupChat.setRole(chat.getRole());
                        groupChat.setTop_price_text(chat.getTop_price_text());
                        groupChat.setFortune_user(chat.getFortune_user());
                        groupChat.setCharm_user(chat.getCharm_user());
                        getController().enterGroupChat(groupChat);
                        RuntimeData.getInstance().addStatisticalEvent("enter_group", "动态进入群聊");
                    } else {
                        view.showToast(chat.getError_reason());
                    }
                }
            }
        });

    }
    /**
     * 延迟结束刷新状态
     */
    public void finishRequestDelayed() {
        // A Handler built without a Looper argument uses the calling thread's looper, so this must
        // be called on a thread that has one, such as the main thread; the view is notified 200 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    private RequestDataCallback<GroupChatListP> listCallback = new RequestDataCallback<GroupChatListP>() {
        @Override
        public void dataCallback(GroupChatListP object) {
            onChatListLoaded(object);
        }

        public void onChatListLoaded(GroupChatListP chatListP) {
            if (handleProtocol(chatListP, true)) {
                if (chatListP.getError() == 0) {
                    // groups is null right after refresh, and also when the last stored response
                    // carried no groups; in either case the accumulated items are dropped before
                    // this page is added.
                    if (chatListData.getGroups() == null) {
                        groupChats.clear();
                    }
                    // Replacing the request object means later loadMore calls send this response,
                    // with its last-page flag.
                    chatListData = chatListP;
                    if (chatListP.getGroups() != null) {
                        groupChats.addAll(chatListP.getGroups());
                    }
                    view.onEmptyStateChanged(groupChats.isEmpty());
                } else {
                    view.showToast(chatListP.getError_reason());
                }
            }
            // Runs after the page is stored and on failure too, so the indicator stops with the
            // new last-page flag.
            view.requestDataFinish();
        }
    };

    public GroupChatListP getChatListData() {
        return chatListData;
    }

    public List<GroupChat> getGroupChats() {
        return groupChats;
    }

    /**
     * Indexes the list directly, so callers must pass a position within getGroupChats().
     */
    public GroupChat getGroupChat(int position) {
        return groupChats.get(position);
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
