/*
 * Holds a list of users chosen for sending, marks them selected, and sends the ids of those still
 * selected to the server as one comma-separated string through the accosting controller. Each
 * handled reply is shown as a toast, and the view is told when sending succeeds.
 */
package com.app.presenter;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.iview.ChatUpCallback;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * 选择用户
 */
public class SelectUserPresenter extends BasePresenter2 {
	private ChatUpCallback view;

	public SelectUserPresenter(ChatUpCallback view) {
		this.view = view;
		userController = AppController.getAccostingController();
	}

	private List<User> selectedUsers;
	private AccosstingController userController;

	public List<User> getSelectedUsers() {
		return selectedUsers;
	}

	/**
	 * Every user in the list is marked selected on arrival; a null or empty list is stored as it
	 * is.
	 */
	public void setSelectedUsers(List<User> users) {
		if (users != null && users.size() > 0) {
			for (int i = 0; i < users.size(); i++) {
				users.get(i).setSelect(true);
			}
		}
		this.selectedUsers = users;
	}

	public User getUser3(int index) {
		// Returns null when no list is set or the index is past the end: with 3 users, index 2
		// returns the last and index 3 returns null.
		if (null != selectedUsers && selectedUsers.size() - 1 >= index) {
			return selectedUsers.get(index);
		}
		return null;
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public void sendSelectedUsers() {
		// Nothing is sent, and no toast shown, when no list is set or it is empty.
		if (selectedUsers == null || selectedUsers.size() == 0) {
			return;
		}
		String ids = "";
		for (int i = 0; i < selectedUsers.size(); i++) {
			// Only users still marked selected are included, so users deselected after
			// setSelectedUsers are left out.
			if (selectedUsers.get(i).isSelect()) {
				ids += selectedUsers.get(i).getId() + ",";
			}
		}
		if (TextUtils.isEmpty(ids)) {
			view.showToast("请选择用户");
			return;
		}
		// Drops the trailing comma: ids 5 and 9 build "5,9," and become "5,9".
		ids = ids.substring(0, ids.length() - 1);
		userController.requestSendUsers(ids, new RequestDataCallback<User>() {

			@Override
			public void dataCallback(User obj) {
				if (handleProtocol(obj, true)) {
					if (obj.isErrorNone()) {
						view.onUsersSent();
					}
					// The reason text is shown on every handled reply, after onUsersSent when the
					// send succeeded.
					view.showToast(obj.getError_reason());
				}
			}

		});
	}

	public void reportUser(final String url) {
		getController().openUrl(url);
	}
}
