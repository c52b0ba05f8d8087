/*
 * Loads who-viewed-me pages through the app controller into a growing user list shared with the
 * adapter, and sends pull-wire chat requests for single rows. The last successful UserListP is
 * kept as paging state. A refresh clears it so the next request starts over, and loadMore reads
 * its last-page flag. Results reach the widget through onListLoaded and onItemUpdated.
 */
package com.cyretor.chatlist.seen;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class SeenPresenter extends BasePresenter2 {

	private AccosstingController controller;
	private SeenView view;

	private UserListP userList;
	private List<User> users;

	public SeenPresenter(SeenView view) {
		this.view = view;
		controller = AppController.getAccosstingController();
		users = new ArrayList<User>();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	/**
	 * 加载新数据
	 * @param refresh true 刷新加载第一页数据
	 */
	public void loadUsers(final boolean refresh) {
		if (refresh) {
			userList=null;
		}
		view.showProgress();
		controller.getSeenList(userList, new RequestDataCallback<UserListP>() {
			public void dataCallback(final UserListP p) {
				handleUserList(p);
			}

			private void handleUserList(UserListP p) {
				view.hideProgress();
				if (handleProtocol(p, true) && p.isErrorNone()) {
					userList = p;
					// A refresh replaces the list while load-more appends, so pages accumulate in
					// request order.
					if (refresh) {
						users.clear();
					}
					users.addAll(p.getUsers());
					// Passes true when the list is empty after this update.
					view.onListLoaded(users.isEmpty() ? true : false);
				}
			}
		});
	}

	/**
	 * 扯线
	 * @param userId 用户id
	 * @param position item的索引
	 */
	public void sendChatRequest(String userId, final int position) {
		controller.chatAsk(userId, new RequestDataCallback<BaseProtocol>() {
			public void dataCallback(final BaseProtocol p) {
				handleChatResult(p);
			}

			private void handleChatResult(BaseProtocol p) {
				super.dataCallback(p);
				boolean handled = handleProtocol(p, true);
				// Success sets chat_ask to 1, so the row's button is drawn selected and ignores
				// further taps.
				if (handled && p.isErrorNone()) {
					getUser6(position).setChat_ask(1);
				}
				// The row is redrawn whether or not the request succeeded; the toast appears only
				// when handleProtocol returned true.
				view.onItemUpdated(position);
				if (handled) {
					view.showToast(p.getError_reason());
				}
			}
		});
	}

	public void loadMore(){
		// If nothing is loaded yet or the last page was reached, only the loading indicator is
		// finished.
		if (userList == null || userList.isLastPaged()){
			view.requestDataFinish();
		}else {
			loadUsers(false);
		}
	}

	public UserListP getUserList() {
		return userList;
	}

	public List<User> getUsers() {
		return users;
	}

	public User getUser6(int position) {
		if (users.isEmpty()){
			return null;
		}
		return users.get(position);
	}

}
