/*
 * Fetches the intimacy list through the app controller and keeps the users in a list that the
 * adapter reads by position. A successful response replaces the whole list and the kept UserListP,
 * then calls onDataLoaded. The kept UserListP is passed back on the next request, and loadMore
 * checks its last-page flag.
 */
package com.cyretor.chatlist.relation;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲密关系
 */
public class RelationPresenter extends BasePresenter2 {

	private AccosstingController controller;
	private RelationView view;

	// 数据MODEL
	private UserListP userList;
	private List<User> users;

	public RelationPresenter(RelationView view) {
		this.view = view;
		controller = AppController.getAccosstingController();
		users = new ArrayList<User>();
		userList = new UserListP();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	/**
	 * 加载亲密关系列表
	 */
	public void loadData() {
		view.showProgress();
		controller.getIntimacyList(userList, new RequestDataCallback<UserListP>() {
			public void dataCallback(final UserListP p) {
				handleUserList(p);
			}

			private void handleUserList(UserListP p) {
				view.hideProgress();
				// A failed or error response leaves the current list untouched and skips
				// onDataLoaded.
				if (handleProtocol(p, true) && p.isErrorNone()) {
					userList = p;
					users.clear();
					users.addAll(p.getUsers());
					view.onDataLoaded();
				}
			}
		});

	}

	public String getLastContent(int id) {
		// The key joins the peer id with the getUser2 id, so peer 12 and id 34 give
		// "lastContent1234".
		return SPManager.getInstance().getString("lastContent" + id + getUser2().getId());
	}

	public List<User> getUsers() {
		return users;
	}

	public User getUser(int position) {
		return users.get(position);
	}

	public void loadMore() {
		if (userList == null) {
			return;
		}
		view.showProgress();
		if (userList.isLastPaged()) {
			view.requestDataFinish();
		} else {
			loadData();
		}
	}

	public void onItemClick(int position) {
		getController().openChat(getUser(position).getId());
	}
}
