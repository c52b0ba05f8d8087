/*
 * Loads a guard list of the given type and flattens it into the shared users list that
 * GuardianAdapter renders, putting a title row before each non-empty section. Each callback
 * appends to users; nothing here clears it. When the list is ready, view.refreshData is called so
 * the fragment can update its empty state and redraw.
 */
package com.cyretor.guardian;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class GuardianPresenter extends BasePresenter2 {

	private AccosstingController userController;
	private UserListP userList;

	private GuardianView view;
	private List<User> users;

	public GuardianPresenter(GuardianView v) {
		view = v;
		userController = AppController.getAccosstingController();
		userList = new UserListP();
		users = new ArrayList<>();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	/**
	 * The type is either "guard_me" or "my_guard", as passed by the two fragments.
	 */
	public void loadGuards(String type) {
		userController.getGuardList(type, new RequestDataCallback() {
			@Override
			public void dataCallback(Object obj) {
				handleUserList((UserListP) obj);
			}

			public void handleUserList(UserListP p) {
				if (!handleProtocol(p, true)) {
					return;
				}
				if (p.isErrorNone()) {
					// Starting from an empty list, two current guards and one lost guard give five
					// rows: title, guard, guard, title, guard.
					userList = p;
					if (!p.getCurrent_guard_list().isEmpty()) {
						// title row placed before the current guard list
						User user = new User();
						user.setNickname(p.getCurrent_guard_list_text());
						user.setId(-100);
						users.add(0, user);

						// Only in "guard_me" mode are the current guards marked with index -1, so
						// they use the "guard me" layout; lost guards always use the plain layout.
						if (TextUtils.equals(type, "guard_me")) {
							for (int i = 0; i < p.getCurrent_guard_list().size(); i++) {
								p.getCurrent_guard_list().get(i).setGuard_me_index(-1);
							}
						}
						users.addAll(p.getCurrent_guard_list());
					}
					if (!p.getLost_guard_list().isEmpty()) {
						// title row placed before the lost guard list
						User user = new User();
						user.setNickname(p.getLost_guard_list_text());
						user.setId(-100);
						users.add(user);
						users.addAll(p.getLost_guard_list());
					}
					// Only an error-free response reaches this call; on a rejected or failed one
					// the view is never told.
					view.refreshData();
				}
			}
		});
	}


	public List<User> getUsers() {
		return users;
	}

}
