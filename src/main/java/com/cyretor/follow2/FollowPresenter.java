/*
 * Fetches the paged "follows me" list through ListController and merges the pages into one users
 * list that FollowAdapter displays. refresh starts again from the first page, and loadMore asks
 * for the next page unless the stored page says it is the last. The single listCallback stops the
 * progress UI, checks the protocol and error code, and then either clears, skips or appends before
 * telling the view.
 */
package com.cyretor.follow2;

import android.os.Handler;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.ListController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class FollowPresenter extends BasePresenter2 {

	private FollowView view;
	private AccosstingController userController;
	private ListController listController;
	private UserListP userList;
	/**
	 * Accumulates the users of every page loaded since the last refresh; FollowAdapter reads this
	 * same list object.
	 */
	private List<User> users;

	public FollowPresenter(FollowView v) {
		view = v;
		users = new ArrayList<>();
		userList = new UserListP();
		listController = AppController.getListController();
		userController = AppController.getAccosstingController();
	}

	public User getUser10(int position) {
		// Returns null instead of throwing: with 3 users, position 3 or -1 gives null.
		if (users != null && position >= 0 && position < users.size()) {
			return users.get(position);
		}
		return null;
	}


	public void refresh() {
		// Marks the stored page as not loaded; handleUserList checks this marker to decide whether
		// to clear.
		userList.setUsers(null);
		view.showProgress();
		listController.getFollowMeList(userList, listCallback);
	}

	public void loadMore() {
		if (userList.isLastPaged()) {
			// No request is made on the last page, but the view still gets requestDataFinish after
			// 200 ms so the load-more indicator stops.
			finishLoadingDelayed();
		} else {
			listController.getFollowMeList(userList, listCallback);
		}
	}


	public void finishLoadingDelayed() {
		// A Handler built with no arguments posts to the calling thread's Looper, so this must be
		// called from a thread that has one.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.requestDataFinish();
			}
		}, 200);
	}


	public UserListP getUserList() {
		return userList;
	}

	public List<User> getUsers() {
		return users;
	}

	@Override
	public BaseView getView() {
		return view;
	}

	private RequestDataCallback<UserListP> listCallback = new RequestDataCallback(false, true, this) {
		@Override
		public void dataCallback(Object object) {
			handleUserList((UserListP) object);
		}

		public void handleUserList(UserListP userListP) {
			// The progress UI and the refresh state end before the protocol check, so they also
			// end when the response is rejected.
			view.hideProgress();
			view.requestDataFinish();
			if (!handleProtocol(userListP, true)) {
				return;
			}
			if (userListP.getError() == 0) {
				// a null user list means a fresh load, so the old items are dropped
				if (userList.getUsers() == null) {
					users.clear();
				}
				// ignore a repeated response for a page that is already loaded
				if (userList.getUsers() != null && userList.getCurrent_page() == userListP.getCurrent_page()) {
					return;
				}
				// The newest page replaces the stored one, so its page number and last-page flag
				// drive the next loadMore.
				userList = userListP;
				if (userListP.getUsers() != null) {
					users.addAll(userListP.getUsers());
				}
				view.onUserListLoaded(userListP);
			} else {
				// A non-zero error code shows the server's reason and leaves both the list and the
				// stored page unchanged.
				view.showToast(userListP.getError_reason());
			}
		}
	};

}
