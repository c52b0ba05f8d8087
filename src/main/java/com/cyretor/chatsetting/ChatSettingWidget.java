/*
 * Chat settings screen for one user, who is passed in as the widget parameter. It shows the
 * avatar, nickname, follow state, the pin switch for the local chat record and the block switch,
 * and it forwards each tap to ChatSettingPresenter. The presenter changes the shared User or
 * ChatListDM, then calls back through the ChatSettingView methods here, which re-read state from
 * the presenter's user to redraw. Report and remark open dialogs; a confirmed remark goes to the
 * presenter, and a successful one is also written into the local chat record.
 */
package com.cyretor.chatsetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.listener.ViewClickListener;
import com.cyretor.chat.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.bravatro.cyretor.dialog.RemarkDialog;
import com.bravatro.cyretor.dialog.ReportDialog;

public class ChatSettingWidget extends BaseWidget implements ChatSettingView {

	private ChatSettingPresenter mPresenter;
	private ImagePresenter mImagePresenter = new ImagePresenter(-1);
	private ImageView ivAvatar;
	private SwitchButton sbOpenLocalFirst;
	private SwitchButton sbChangeBlack;
	/**
	 * Local chat record for this user. It is null when none exists; the pin row is then hidden and
	 * pin taps are ignored.
	 */
	private ChatListDM mChatListDM;

	public ChatSettingWidget(Context context) {
		super(context);
	}

	public ChatSettingWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_chat_setting);
		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		sbOpenLocalFirst = (SwitchButton) findViewById(R.id.sb_open_localfirst);
		sbChangeBlack = (SwitchButton) findViewById(R.id.sb_change_black);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		User user = null;
		// A missing or wrongly typed parameter leaves user null, so the screen closes instead of
		// showing empty settings.
		try {
			user = (User) getParam();
		} catch (Exception e) {}
		if (user == null) {
			finish();
			return;
		}
		// Relies on getPresenter having already created mPresenter.
		mPresenter.setUser(user);
		// A record already set through showChatList is kept rather than looked up again by user
		// id.
		if (mChatListDM == null) {
			mChatListDM = ChatListDM.findByUserId(mPresenter.getUser7().getId());
		}
		if (mChatListDM == null) {
			setVisibility(R.id.rl_top, GONE);
		} else {
			sbOpenLocalFirst.setChecked(mChatListDM.getStatus() == 1);
		}
		sbChangeBlack.setChecked(mPresenter.getUser7().isBlacking());
		mImagePresenter.displayImageWithDefault(mPresenter.getUser7().getAvatar_url(), ivAvatar);
		setText(R.id.tv_nickname, mPresenter.getUser7().getNickname());
		setSelected(R.id.tv_follow, mPresenter.getUser7().isFollowing());
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setViewOnClick(R.id.ll_profile, clickListener);
		setViewOnClick(R.id.sb_open_localfirst, clickListener);
		setViewOnClick(R.id.rl_report, clickListener);
		setViewOnClick(R.id.sb_change_black, clickListener);
		setViewOnClick(R.id.rl_remark, clickListener);
		setViewOnClick(R.id.tv_follow, clickListener);
	}

	@Override
	public BasePresenter getPresenter() {
		// Created lazily on first call, so this view and the presenter share one instance.
		if (mPresenter == null) {
			mPresenter = new ChatSettingPresenter(this);
		}
		return mPresenter;
	}

	@Override
	public void showChatList(ChatListDM chatListDM) {
		mChatListDM = chatListDM;
		sbOpenLocalFirst.setChecked(chatListDM.getStatus() == 1);
	}

	private ViewClickListener clickListener = new ViewClickListener() {

		@Override
		public void onViewClick(View v) {
			if (v.getId() == R.id.ll_profile) {
				mPresenter.getController().openUserDetail(mPresenter.getUser7().getId());
			} else if(v.getId() == R.id.sb_open_localfirst){
				if (mChatListDM == null) return;
				mPresenter.toggleTop(mChatListDM);
			} else if (v.getId() == R.id.rl_report) {
				UserForm userForm = new UserForm();
				userForm.setUserid(mPresenter.getUser7().getId());
				userForm.setFrom("report_user");
				ReportDialog dialog = new ReportDialog(getContext(), userForm);
				dialog.show();
			} else if (v.getId() == R.id.sb_change_black) {
				mPresenter.toggleBlack();
			} else if (v.getId() == R.id.rl_remark) {
				// The dialog starts with the current remark, or with the nickname when the remark
				// is null or empty.
				String remark = mPresenter.getUser7().getNickname();
				if (mPresenter.getUser7().getRemark() != null && !mPresenter.getUser7().getRemark().isEmpty()) {
					remark = mPresenter.getUser7().getRemark();
				}
				RemarkDialog dialog = new RemarkDialog(getContext(), remark);
				dialog.setOnConfirmListener(new RemarkDialog.OnRemarkConfirmListener() {
					@Override
					public void onConfirm(String remark) {
						mPresenter.updateRemark(remark);
					}
				});
				dialog.show();
			} else if (v.getId() == R.id.tv_follow) {
				mPresenter.toggleFollow();
			}
		}
	};

	@Override
	public void refreshBlack() {
		sbChangeBlack.setChecked(mPresenter.getUser7().isBlacking());
	}

	@Override
	public void updateRemark(String remark) {
		// A non-empty remark replaces the shown nickname and is saved into the local chat record
		// if one exists. An empty remark restores the nickname.
		if (!TextUtils.isEmpty(remark)) {
			setText(R.id.tv_nickname, remark);
			ChatListDM chatListDM = ChatListDM.findByUserId(mPresenter.getUser7().getId());
			if (chatListDM != null) {
				chatListDM.setRemark(remark);
				chatListDM.update();
			}
		}else {
			setText(R.id.tv_nickname, mPresenter.getUser7().getNickname());
		}
	}


	@Override
	public void refreshFollow() {
		setSelected(R.id.tv_follow, mPresenter.getUser7().isFollowing());
	}
}
