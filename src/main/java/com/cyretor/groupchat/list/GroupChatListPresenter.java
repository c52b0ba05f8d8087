/*
 * Loads pages of group chats into a list that the adapter reads directly, and opens a chosen group
 * after fetching its details. refresh and loadMore both pass the stored previous response to the
 * same request and share one callback. refresh first nulls that response's groups, which the
 * callback takes as the cue to clear the list before adding the new page. A successful page ends
 * by reporting whether the list is empty, and that report is what makes the view redraw.
 */
package com.cyretor.groupchat.list;

import android.os.Handler;

import com.app.controller.AppController;
import com.app.controller.ChatRequestService;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class GroupChatListPresenter extends BasePresenter2 {

    private GroupChatListView view;
    private ChatRequestService controller; //聊天服务类

    private GroupChatListP listResponse; //群聊列表
    private List<GroupChat> groups; //群聊列表

    public GroupChatListPresenter(GroupChatListView view) {
        this.view = view;
        controller = AppController.getChatRequestService();
        this.listResponse = new GroupChatListP();
        this.groups = new ArrayList<>();
    }

    //聊天群组列表返回结果
    private RequestDataCallback<GroupChatListP> listCallback = new RequestDataCallback<GroupChatListP>() {

        @Override
        public void dataCallback(GroupChatListP response) {
            handleResponse(response);
        }

        public void handleResponse(GroupChatListP response) {
            // Called on every path, so the refresh or load-more indicator stops even when the
            // request fails.
            if (!handleProtocol(response, true)) {
                view.requestDataFinish();
                return;
            }

            // On success the new response replaces the stored one, so its paging state is what
            // isLastPaged and the next loadMore see.
            if (response.getError() == response.SUCCESS) {
                if (listResponse.getGroups() == null) {
                    groups.clear();
                }
                listResponse = response;
                view.requestDataFinish();
                if (response.getGroups() != null) {
                    groups.addAll(response.getGroups());
                }
                view.showEmptyState(groups.isEmpty());

            } else {
                view.requestDataFinish();
                view.showToast(response.getError_reason());
            }
        }
    };

    //刷新聊天群组列表数据
    public void refresh() {
        listResponse.setGroups(null);
        controller.getGroupChatList(listResponse, listCallback);
    }

    //加载更多聊天群组列表数据
    public void loadMore() {
        // Past the last page no request is sent, but the indicator is still stopped after a short
        // delay.
        if (listResponse.isLastPaged()) {
            finishRefreshDelayed();
            return;
        }
        controller.getGroupChatList(listResponse, listCallback);
    }

    public void enterGroup(int pos) {
        final GroupChat group = getGroup(pos);
        // The numeric id is turned into a string by concatenation. The detail reply is copied onto
        // the list item itself, so the opened chat gets the row object with these extra fields
        // filled in.
        controller.getGroupChatDetail(group.getId() + "", new RequestDataCallback() {
            @Override
            public void dataCallback(Object response) {
                handleResponse((GroupChat) response);
            }

            public void handleResponse(GroupChat response) {
                if (!handleProtocol(response, true)) return;

                if (response.isSuccess()) { //成功
                    group.setPoster_url(response.getPoster_url());
                    group.setSystem_notice(response.getSystem_notice());
                    group.setRole(response.getRole());
                    group.setTop_price_text(response.getTop_price_text());
                    group.setFortune_user(response.getFortune_user());
                    group.setCharm_user(response.getCharm_user());
                    getController().openGroupChat(group);
                    RuntimeData.getInstance().addStatisticalEvent("enter_group", "进入群聊");
                } else {
                    view.showToast(response.getError_reason());
                }
            }
        });

    }

    //结束刷新
    public void finishRefreshDelayed() {
        // The no-argument Handler posts to the calling thread's Looper, so this must run on a
        // thread that has one, such as the UI thread. The view is told to finish 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    //聊天群组列表数据
    public GroupChatListP getListResponse() {
        return listResponse;
    }

    public List<GroupChat> getGroups() {
        return groups;
    }

    public GroupChat getGroup(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return groups.get(position);
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
