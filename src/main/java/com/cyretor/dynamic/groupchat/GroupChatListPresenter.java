/*
 * Loads group chats page by page into a list shared with the adapter, and opens a chosen group
 * once the server admits the user. groupChatList holds the latest response and is passed back with
 * each request as paging state. When its groups are null, the load is fresh, so the next result
 * replaces the list instead of adding to it. Every list result ends with view.requestDataFinish. A
 * load-more past the last page ends the same way after a short delay.
 */
package com.cyretor.dynamic.groupchat;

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
    private ChatRequestService controller;
    private GroupChatListP groupChatList;
    private List<GroupChat> groupChats;

    public GroupChatListPresenter(GroupChatListView view) {
        this.view = view;
        this.controller = AppController.getChatRequestService();
        this.groupChatList = new GroupChatListP();
        this.groupChats = new ArrayList<>();
    }

    public void refreshList() {
        // Null groups tell listCallback to clear the built-up list when the first page arrives.
        groupChatList.setGroups(null);
        controller.requestGroupChatList(groupChatList, listCallback);
    }

    public void loadMore() {
        if (groupChatList.isLastPaged()) {
            // No request is sent on the last page, but the loading state is still ended.
            finishLoadingDelayed();
        } else {
            controller.requestGroupChatList(groupChatList, listCallback);
        }
    }

    public void enterGroup(int position) {
        // List.get throws if position is outside groupChats.
        final GroupChat groupChat = getGroupChat(position);
        controller.requestEnterGroup("" + groupChat.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onChatResult((GroupChat) object);
            }

            public void onChatResult(GroupChat chatP) {
                if (handleProtocol(chatP, true)) {
                    if (chatP.isSuccess()) {
                        // Copies the entry details from the response onto the listed item before
                        // opening it, so the chat screen receives them.
                        groupChat.setPoster_url(chatP.getPoster_url());
                        groupChat.setSystem_notice(chatP.getSystem_notice());
                        groupChat.setRole(chatP.getRole());
                        groupChat.setTop_price_text(chatP.getTop_price_text());
                        groupChat.setFortune_user(chatP.getFortune_user());
                        groupChat.setCharm_user(chatP.getCharm_user());
                        getController().openGroupChat(groupChat);
                        RuntimeData.getInstance().addStatisticalEvent("enter_group", "动态进入群聊");
                    } else {
                        view.showToast(chatP.getError_reason());
                    }
                }
            }
        });
    }

    public void finishLoadingDelayed() {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one; the view ends loading 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public GroupChatListP getGroupChatList() {
        return groupChatList;
    }

    public List<GroupChat> getGroupChats() {
        return groupChats;
    }

    public GroupChat getGroupChat(int position) {
        return this.groupChats.get(position);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    private RequestDataCallback<GroupChatListP> listCallback = new RequestDataCallback<GroupChatListP>() {
        @Override
        public void dataCallback(GroupChatListP object) {
            onListResult(object);
        }

        public void onListResult(GroupChatListP object) {
            if (handleProtocol(object, true)) {
                if (object.getError() == 0) {
                    // Example: refresh nulls the groups and page one brings 10, so the list is
                    // cleared and then holds 10; load more keeps these and adds page two's 5,
                    // giving 15.
                    if (groupChatList.getGroups() == null) {
                        groupChats.clear();
                    }
                    groupChatList = object;
                    if (object.getGroups() != null) {
                        groupChats.addAll(object.getGroups());
                    }
                    view.showEmpty(groupChats.isEmpty());
                } else {
                    view.showToast(object.getError_reason());
                }
            }
            // Runs after the page is stored and on any failure, so loading ends with the new
            // last-page flag.
            view.requestDataFinish();
        }
    };
}
