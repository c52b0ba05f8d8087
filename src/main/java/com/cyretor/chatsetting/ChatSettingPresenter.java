/*
 * Presenter behind the chat settings screen for one user. It toggles the pin state of a local chat
 * record, and it sends block, unblock, follow, unfollow and remark requests through the shared
 * AppController. Results reach the screen only through ChatSettingView callbacks. The user field
 * is the shared state, so setUser must run before any request method. Each successful response
 * updates that same User object before the view redraws from it.
 */
package com.cyretor.chatsetting;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.Remark;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

public class ChatSettingPresenter extends BasePresenter2 {

	private ChatSettingView view;
	private AccosstingController userController;
	/**
	 * User whose settings are shown. It is null until setUser is called, and both toggle methods
	 * do nothing while it is null.
	 */
	private User user;

	public ChatSettingPresenter(ChatSettingView view) {
		this.view = view;
		this.userController = AppController.getInstance();
	}

	/**
	 * A record with status 1 is treated as pinned, so a tap unpins it; any other status pins it.
	 * The record is changed in place, then showChatList re-reads its status to set the switch.
	 */
	public void toggleTop(ChatListDM chatListDM){
		if(chatListDM == null) return;
		if(chatListDM.getStatus() == 1){
			chatListDM.cancelTopChatListDM();
			view.showToast("取消置顶成功");
		}else{
			chatListDM.setTopChatListDM();
			view.showToast("置顶成功");
		}
		view.showChatList(chatListDM);
	}

	/**
	 * Picks the request from the locally cached blacking flag, so the switch acts correctly only
	 * while that flag matches the server.
	 */
	public void toggleBlack() {
		if (user == null) {
			return;
		}
		if (user.isBlacking()) {
			unblock();
		} else {
			block();
		}
	}

	public void block() {
		userController.block(getUser7(), new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol result) {
				onBlockResult(result);
			}

			// When handleProtocol returns false, the response is dropped with no toast. Error 0
			// flips the cached flag before refreshBlack reads it back. The server's error_reason
			// is toasted in both branches.
			public void onBlockResult(BaseProtocol result) {
				if (!handleProtocol(result, true)) return;
				if (result.getError() == 0) {
					user.setBlacking(true);
					view.refreshBlack();
					view.showToast(result.getError_reason());
				} else {
					view.showToast(result.getError_reason());
				}
			}
		});
	}

	public void unblock() {
		userController.unblock(getUser7(), new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol result) {
				onUnblockResult(result);
			}

			public void onUnblockResult(BaseProtocol result) {
				if (!handleProtocol(result, true)) return;
				if (result.getError() == 0) {
					user.setBlacking(false);
					view.refreshBlack();
					view.showToast(result.getError_reason());
				} else {
					view.showToast(result.getError_reason());
				}
			}
		});
	}

	public void updateRemark(final String remark) {
		// Requires setUser to have been called. The user id is sent as a string, and on success
		// the new remark is stored on the User only after the view has shown it.
		userController.updateRemark(user.getId()+"", remark, new RequestDataCallback<Remark>() {
			@Override
			public void dataCallback(Remark result) {
				onRemarkResult(result);
			}

			public void onRemarkResult(Remark result) {
				if (handleProtocol(result, true)) {
					if (result.isErrorNone()) {
						view.updateRemark(remark);
						user.setRemark(remark);
					} else {
						view.showToast(result.getError_reason());
					}
				}
			}
		});
	}

	public void toggleFollow() {
		if (user == null) {
			return;
		}
		if (user.isFollowing()) {
			unfollow();
		} else {
			follow();
		}
	}

	public void follow() {
		userController.follow(getUser7().getId(), new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol result) {
				onFollowResult(result);
			}

			// Unlike block, the reason is toasted before the error check. Only error 0 updates the
			// following flag that refreshFollow reads.
			public void onFollowResult(BaseProtocol result) {
				if (handleProtocol(result, true)) {
					view.showToast(result.getError_reason());
					if (result.getError() == 0) {
						user.setFollowing(true);
						view.refreshFollow();
					}
				}
			}
		});
	}

	public void unfollow() {
		userController.unfollow(getUser7().getId(), new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol result) {
				onUnfollowResult(result);
			}

			public void onUnfollowResult(BaseProtocol result) {
				if (handleProtocol(result, true)) {
					view.showToast(result.getError_reason());
					if (result.getError() == 0) {
						user.setFollowing(false);
						view.refreshFollow();
					}
				}
			}
		});
	}

	
	@Override
	public BaseView getView() {
		return view;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getUser7() {
		return user;
	}

}
