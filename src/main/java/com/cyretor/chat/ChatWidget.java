/*
 * Runs the one-to-one chat screen as a widget: onCreateContent inflates and binds the views,
 * onAfterCreate reads the UserForm parameter and starts loading, and all data work goes to a
 * ChatPresenter. The presenter reports back through the ChatView callbacks here, which refresh the
 * message list, title, intimacy bar, cupid countdown and guide banners. Input, recording, gift,
 * menu and click listeners turn user actions into presenter calls, often after a fast-double-click
 * check or a permission check. State shared across these paths includes the presenter, the current
 * UserForm, the typing-title handler, the cupid CountDownTimer and the index of the playing voice
 * message.
 */
package com.cyretor.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.menu.ChatInputMenuItem2;
import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.chatinput.voice.VoicePlayer;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.callback.DynamicListener;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppController2;
import com.app.dialog.CallOptionDialog;
import com.app.dialog.CategorySelectDialog;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ExchangeWechatDialog;
import com.app.dialog.GeneralDialog;
import com.app.dialog.IntimacyDialog;
import com.app.dialog.LocationDialog;
import com.app.item.CategoryItem;
import com.app.listener.DialogConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.media.player.MediaPlayerManager;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.Respond;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.model.protocol.bean.UserForm;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionHelper;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SoundManager;
import com.app.util.Util;
import com.app.views.GiftComboView;
import com.app.views.GiftView;
import com.app.views.WLinearLayoutManager;
import com.cyretor.chat.respond.RespondChatDialog;
import com.cyretor.dialog.IntimacyListDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.cyretor.dialog.RechargeDialog;
import com.bravatro.cyretor.dialog.RechargeVipDialog;
import com.bravatro.cyretor.dialog.RemarkDialog;
import com.bravatro.cyretor.dialog.TipPopupDialog;
import com.bravatro.cyretor.dialog.TopicDialog;
import com.bravatro.cyretor.view.ScrollLayoutManager;
import com.bravatro.cyretor.view.WsTipView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Widget that acts as the chat screen's ChatView. The presenter field is filled only by
 * getPresenter, so every method that reads presenter directly relies on getPresenter having
 * already been called.
 */
public class ChatWidget extends BaseWidget implements ChatView {
		/**TA的头像*/
		private AnsenImageView avatarLeft;
		/**自己的头像*/
		private AnsenImageView avatarRight;
		/**赠送礼物的View*/
		private GiftView giftView;
		/**聊天的适配器*/
		private ChatMsgAdapter messageAdapter;
		/**聊天的列表View*/
		private SwipeRecyclerView recyclerView;
		/**线性布局管理器*/
		private ScrollLayoutManager layoutManager;

		/**
		 * Composite input bar that handles text, voice recording, emoticon and extra panels. It is
		 * set up in onAfterCreate and wired to voiceListener and chatInputCallback in
		 * addViewAction.
		 */
		private ChatInput2 chatInput;

		/**加微信的按钮View*/
		private ImageView wechatIcon;

		/**聊天的Presenter*/
		private ChatPresenter presenter;
		/**请求UserForm*/
		private UserForm userForm;
		/**聊天列表的数据*/
		private ChatListDM chatListItem;
		/**
		 * Most of the following view fields are bound once in onCreateContent. Methods usually
		 * change them through setVisibility or setText by resource id rather than through these
		 * references.
		 */
		private ImageView giftIcon;
		private TextView p2pTipText;
		private RelativeLayout tipContentLayout;
		private TextView tipContentText;
		private View followBar;
		private TipPopupDialog tipDialog;
		private ImageView intimacyHeartIcon;
		private AnsenTextView intimacyText;
		private SeekBar cupidProgress;
		private TextView progressText;
		private TextView cupidContentText;
		private ImageView callIcon;
		private AnsenLinearLayout guidanceLayout;
		private ImageView guidanceCloseIcon;
		private RecyclerView bottomRecycler;
		private ChatBottomAdapter bottomAdapter;
		private GiftComboView giftComboView;
		/**
		 * Countdown behind the cupid progress bar. It is held so that a new countdown,
		 * onChatLoaded or onDestroy can cancel the running one before another starts.
		 */
		private CountDownTimer cupidTimer;
		private WsTipView tipView;
		private SVGAImageView intimacyHeartSvga;
		/**
		 * Kept so that showRespondDialog does not stack a second reply dialog on top of one that
		 * is still showing.
		 */
		private RespondChatDialog respondDialog;
		/**
		 * Created on first use by showTopicDialog and reused afterwards.
		 */
		private TopicDialog topicDialog;

		/**
		 * Hint that opens the VIP recharge dialog when tapped. Its visibility is driven by
		 * onInputCleared and onLoadMore.
		 */
		private AnsenTextView unreadVipText;

		/**
		 * Set once the follow banner has been shown, so showFollowGuide shows it at most once per
		 * widget instance.
		 */
		private boolean followPopupShown;

		public ChatWidget(Context context) {
				super(context);
		}

		public ChatWidget(Context context, AttributeSet attrs) {
				super(context, attrs);
		}

		public ChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
				super(context, attrs, defStyleAttr);
		}

		@Override
		protected void onCreateContent() {
				// Inflates the layout first, because every findViewById below needs it.
				loadLayout(R.layout.chat_widget);

				tipView = (WsTipView) findViewById(R.id.view_ws_tip);
				chatInput = (ChatInput2) findViewById(R.id.chat_input);
				followBar = findViewById(R.id.arl_follow);
				giftComboView = (GiftComboView) findViewById(R.id.gift_combo_view);
				callIcon = (ImageView) findViewById(R.id.iv_call);
				recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
				// ScrollLayoutManager is kept in a field because scrollToBottom and the download
				// callbacks use its findViewAt and scrollToPositionOffset.
				layoutManager = new ScrollLayoutManager(getContext());
				recyclerView.setLayoutManager(layoutManager);
				giftView = (GiftView) findViewById(R.id.giftview);
				smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
				// Only pull-down refresh is enabled. onRefresh uses it to load older messages, and
				// requestDataFinish ends the refresh animation.
				smartRefreshLayout.setEnableLoadMore(false);
				p2pTipText = (TextView) findViewById(R.id.tv_p2p_chat_tip);
				// Selecting the notice text lets a marquee-style TextView scroll when the text is
				// too long to fit.
				p2pTipText.setSelected(true);
				wechatIcon = (ImageView) findViewById(R.id.iv_exchange_wechat);
				giftIcon = (ImageView) findViewById(R.id.iv_gift);
				tipContentLayout = (RelativeLayout) findViewById(R.id.ll_tip_content);
				tipContentText = (TextView) findViewById(R.id.tv_tip_content);
				avatarLeft = (AnsenImageView) findViewById(R.id.iv_avatar_left);
				intimacyHeartIcon = (ImageView) findViewById(R.id.iv_intimacy_heart);
				intimacyHeartSvga = (SVGAImageView) findViewById(R.id.svga_intimacy_heart);
				intimacyText = (AnsenTextView) findViewById(R.id.tv_intimacy);
				avatarRight = (AnsenImageView) findViewById(R.id.iv_avatar_right);
				cupidProgress = (SeekBar) findViewById(R.id.pro_cupid);
				progressText = (TextView) findViewById(R.id.tv_progress);
				cupidContentText = (TextView) findViewById(R.id.tv_cupid_content);
				unreadVipText = (AnsenTextView) findViewById(R.id.tv_unreadvip);
				guidanceLayout = (AnsenLinearLayout) findViewById(R.id.ll_guidance);
				guidanceCloseIcon = (ImageView) findViewById(R.id.iv_guidance_close);
				bottomRecycler = (RecyclerView) findViewById(R.id.rv_bottom);
				// The bottom quick-action list is optional in the layout. Calling getPresenter
				// here creates the presenter early, so the field is non-null before onAfterCreate
				// uses it.
				if (bottomRecycler != null) {
					 bottomRecycler.setLayoutManager(new WLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
					 bottomRecycler.setAdapter(bottomAdapter = new ChatBottomAdapter((ChatPresenter) getPresenter()));
				}
		}

		@Override
		protected void onAfterCreate() {
				super.onAfterCreate();
				// The parameter must be a UserForm. A failed cast is treated the same as a missing
				// parameter, and either one closes the screen.
				try {
						userForm = (UserForm) getParam();
				} catch (Exception e) {
						userForm = null;
				}
				if (null == userForm) {
						finish();
						return;
				}
				// The chat partner's id has to be set before loadMessages, because loading is
				// keyed on it.
				presenter.setChatUserId(userForm.userid);
				presenter.loadMessages();
				//检查定位权限
				getPermissions();
				// The gift view, message adapter and input bar are set up after loading has begun.
				// The adapter reads its data from the presenter, so it shows whatever the
				// presenter already holds.
				giftView.setup(mActivity, presenter.getChatUserId(), null,false);
				messageAdapter = new ChatMsgAdapter(getContext(),presenter);
				recyclerView.setAdapter(messageAdapter);
				recyclerView.addOnLayoutChangeListener(layoutChangeListener);
				// The input bar needs the host activity and a cache directory for recordings
				// before its menus and ids can be set. The sex flag passed is true when the
				// current user's sex value is 0.
				chatInput.init(getActivity(),FileUtil.getCachePath());
				chatInput.setUserIds(userForm.userid, presenter.getCurrentUser().getId());
				chatInput.setMenus(presenter.getInputMenuItems(), itemClickListener);
				chatInput.setSexFlag(presenter.getCurrentUser().getSex()==0);
		}

	/**
	 * The count used here is the size of the presenter's whole message list, so the hint appears
	 * once two or more messages are loaded.
	 */
	@Override
		public void onInputCleared() {
				// 未读消息数目大于1并且自己不是vip时显示
				unreadVipText.setVisibility(presenter.getMessages().size() > 1 && !presenter.getCurrentUser().isVip() ? View.VISIBLE : View.GONE);
		}

	@Override
		public void onLoadMore() {
				setVisibility(unreadVipText, GONE);
		}

	@Override
		public void onAbilitiesLoaded(AbilitiesP result) {
				// If the response is null or has no ability list, nothing happens and no dialog
				// opens.
				if (result == null || result.getAbilities() == null) {
						return;
				}
				// Only abilities whose type is "dialog/audio" or "dialog/video" are appended to
				// the presenter's call-ability list. Nothing here clears that list first. The
				// options dialog is then built from it.
				for (int i = 0; i < result.getAbilities().size(); i++) {
						if (TextUtils.equals(result.getAbilities().get(i).getType(), "dialog/audio")) {
								presenter.getCallAbilities().add(result.getAbilities().get(i));
						} else if (TextUtils.equals(result.getAbilities().get(i).getType(), "dialog/video")) {
								presenter.getCallAbilities().add(result.getAbilities().get(i));
						}
				}
				showCallOptions();
				// The contact-exchange dialog opens automatically only when the screen was opened
				// with from set to "main". The chat id then serves as the request id.
				if (userForm != null && TextUtils.equals(userForm.getFrom(), "main")) {
						showWechatExchange(userForm.getChatId(), getContext());
				}
		}

		public void showWechatExchange(final String requestId, Context context) {
				// Whatever the user submits goes to presenter.agreeWeixin along with the request
				// id, which answers an earlier exchange request.
				ExchangeWechatDialog dialog = new ExchangeWechatDialog(context);
				dialog.setCallback(new ExchangeWechatDialog.OnWechatSubmitListener() {
						@Override
						public void onSubmit(String wechat) {
								presenter.agreeWeixin(requestId, wechat);
						}
				});
				dialog.show();
		}

	@Override
		public void onResume() {
				super.onResume();
				// The "gift" action opens the gift panel once. The action is cleared first, so
				// later resumes do not open it again.
				if (userForm!=null && TextUtils.equals(userForm.action,"gift")){
						userForm.action="";
						onResume2();
				}
				// Every resume reports the last-read position. Only the first resume passes true
				// to loadUserInfo, because firstResume is cleared right after the call.
				presenter.reportLastRead();
				presenter.loadUserInfo(firstResume);
				firstResume = false;
		}

	@Override
		public void onDestroy() {
				super.onDestroy();
				// Removes any pending title-restore runnable from onInteractionReceived so it
				// cannot run after teardown. The cupid timer is cancelled for the same reason.
				handler.removeCallbacksAndMessages(null);
				if (cupidTimer != null) {
						cupidTimer.cancel();
						cupidTimer = null;
				}
				MediaPlayerManager.getInstance().release();
		}

	@Override
		public void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
				try {
						// A new intent can carry a different chat partner. A missing or wrong-type
						// parameter leaves the current conversation as it is.
						userForm = (UserForm) getParam();
				} catch (Exception e) {
						userForm = null;
				}
				if (null == userForm ) {
						return;
				}
				// The view switches to the new partner only when the user id differs: it tells the
				// gift view, passing -1 and null, and reloads the messages. The same id keeps the
				// loaded list.
				if (userForm.userid != presenter.getChatUserId()) {
						presenter.setChatUserId(userForm.userid);
						giftView.onUserChanged(userForm.userid, -1, null);
						presenter.loadMessages();
				}
		}

		@Override
		protected void addViewAction() {
				super.addViewAction();
				// Registers the listeners. Every tappable view id shares clickListener, which
				// branches on the view id.
				chatInput.setVoiceListener(voiceListener);
				chatInput.setCallback(chatInputCallback);
				giftView.setCallback(giftCallback);
				setViewOnClick(R.id.view_top_left,clickListener);
				setViewOnClick(R.id.view_top_right,clickListener);
				setViewOnClick(R.id.iv_close_tip,clickListener);
				setViewOnClick(R.id.iv_gift,clickListener);
				setViewOnClick(R.id.iv_call,clickListener);
				setViewOnClick(R.id.tv_follow,clickListener);
				setViewOnClick(R.id.iv_close_follow,clickListener);
				setViewOnClick(R.id.ll_intimacy,clickListener);
				setViewOnClick(R.id.view_view,clickListener);
				setViewOnClick(R.id.ll_guidance,clickListener);
				setViewOnClick(R.id.iv_guidance_close,clickListener);
				setViewOnClick(R.id.iv_exchange_wechat,clickListener);
				setViewOnClick(unreadVipText, clickListener);
		}

	/**
	 * 展示视频或者语音的选项
	 */
	public void showCallOptions() {
			// One TipPopup is built per call and shared by the audio and video branches. Its
			// confirm button has client_url "confirm", which is the string showTipPopup's listener
			// checks before placing a paid call.
			final TipPopup popup = new TipPopup();
			ArrayList<Button> buttons = new ArrayList<>();
			Button btn1 = new Button();
			btn1.setContent("确认");
			btn1.setStyle("background");
			btn1.setClient_url("confirm");
			Button btn2 = new Button();
			btn2.setContent("取消");
			btn2.setStyle("close");
			buttons.add(btn1);
			buttons.add(btn2);
			popup.setButtons(buttons);
			popup.setTitle("收费提醒");
			popup.setShow_close(false);
			CallOptionDialog dialog = new CallOptionDialog(getContext(), presenter.getCallAbilities());
			dialog.setListener(new CallOptionDialog.CallOptionListener() {
					@Override
					public void onVideoRequested() {
							if (null == presenter.getChatUser()) {
									return;
							}
							// A charge notice appears only when the partner has the video confirm
							// flag set and a non-zero price. Otherwise the call starts at once,
							// still after the permission check.
							if (presenter.getChatUser().getVideo_confirm() && presenter.getChatUser().getVideo_price() != 0) {
									popup.setContent("对方设置收费" + presenter.getChatUser().getVideo_price_text());
									popup.setType("video");
									showTipPopup(popup);
							} else {
									startCallWithPermission("video", null);
									RuntimeData.getInstance().addStatisticalEvent("dial_voice","拨打");
							}
					}

					@Override
					public void onAudioRequested() {
							if (null == presenter.getChatUser()) {
									return;
							}
							if (presenter.getChatUser().getAudio_confirm() && presenter.getChatUser().getAudio_price() != 0) {
									popup.setContent("对方设置收费" + presenter.getChatUser().getAudio_price_text());
									popup.setType("audio");
									showTipPopup(popup);
							} else {
									startCallWithPermission("audio", null);
									RuntimeData.getInstance().addStatisticalEvent("dial_voice","拨打");
							}
					}

					@Override
					public void onAlreadyUnlocked() {
							// When the presenter has no unlock ability, the tap does nothing.
							// Otherwise the ability's tip popup is shown in an IntimacyDialog.
							if (null==presenter.getUnlockAbility()){
									return;
							}
							new IntimacyDialog(getContext(),presenter.getUnlockAbility().getTip_popup()).show();
					}
			});
			// The presenter decides whether the dialog shows its audio and video options or hides
			// them.
			if (presenter.shouldHideCallOptions()){
				dialog.hideOptions();
			}else{
				dialog.showOptions();
			}
			dialog.show();
	}

	/**
	 * 展示TipPopup对话框
	 */
	public void showTipPopup(final TipPopup tipPopup) {
			// Stored in tipDialog, which is replaced on each call.
			tipDialog = new TipPopupDialog(getContext(), tipPopup);
			tipDialog.setListener(new DynamicListener() {
					@Override
					public boolean onAction(Object object) {
							// The action payload is read as a String. Only "confirm" places a
							// call, and "1" is passed as the second argument. A type of "audio"
							// selects an audio call; any other type, including null, selects
							// video.
							String from = (String) object;
							if (TextUtils.equals(from, "confirm")) {
									if (TextUtils.equals(tipPopup.getType(), "audio")) {
											startCallWithPermission("audio", "1");
									} else {
											startCallWithPermission("video", "1");
									}
							}
							return true;
					}

					@Override
					public void onResult(Object object) {

					}
			});
			tipDialog.show();
	}

	 //检查权限并且发送请求
	private void startCallWithPermission(String type,String beforPaid) {
			// presenter.startCall runs only after the call permissions are granted. Denial and
			// forced denial are ignored, so no call is attempted.
			PermissionManager.getInstance().requestCallPermission(new PermissionListener() {
					@Override
					public void onPermissionsGranted(int code) {
							//最后请求数据
							presenter.startCall(type,beforPaid);
					}

					@Override
					public void onPermissionsDenied(int code, List<DeniedPermission> deniedPermissions) {}

					@Override
					public void onForceDenied(int code) {}
					}
			);
	}

	// 更新顶部标题
	@Override
		public void onTextSent(String remark) {
				// A non-empty remark becomes the title and is written to the stored chat-list row
				// for this user. An empty remark puts the nickname back.
				if (!TextUtils.isEmpty(remark)) {
						setText(R.id.txt_top_center, remark);
						// 更新了数据库
						ChatListDM dm = ChatListDM.findByUserId(presenter.getChatUser().getId());
						dm.setRemark(remark);
						dm.update();
				} else {
						setText(R.id.txt_top_center, presenter.getChatUser().getNickname());
				}
		}

	@Override
	public void onConnected() {
			chatInput.hidePanel();
			onResume2();
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
			presenter.loadOlderMessages();
	}

	@Override
	public void requestDataFinish() {
			super.requestDataFinish();
			if (smartRefreshLayout != null) {
					smartRefreshLayout.finishRefresh();
			}
	}

	@Override
	public void onRangeChanged(int positionStart, int itemCount) {
			messageAdapter.updateRange(positionStart, itemCount);
	}

	@Override
		public void onMessagesAppended(boolean hasNewMessage, boolean atBottom) {
				if (messageAdapter != null) {
						messageAdapter.reloadData();
						messageAdapter.updateAll();
				}
				if (atBottom) {
						scrollToBottom();
				}
		}

	@Override
	public void onMessagesUpdated(boolean isListEmpty) {
			if (messageAdapter != null) {
					messageAdapter.reloadData();
					messageAdapter.updateAll();
			}
			if (ChatWidget.this.isAtBottom()) {
					scrollToBottom();
			}
	}

	@Override
				public void onRefreshFinished() {
					// Returns early on an empty list. The intimacy shown is taken from the
					// receiver of the newest message.
					if (presenter.getMessages() == null || presenter.getMessages().isEmpty()) {
						return;
					}
					ChatMsgDM lastMessage = presenter.getMessages().get(presenter.getMessages().size() - 1);
					// 更新 亲密度
					intimacyText.setText("亲密度 " + lastMessage.getReceiver().getIntimacy() + "°C");
					// The intimacy badge and the plain title take turns. For example, intimacy 0
					// shows the title and hides the badge, and intimacy 3 does the reverse.
					setVisibility(R.id.ll_intimacy, lastMessage.getReceiver().getIntimacy() < 1 ? View.GONE : View.VISIBLE);
					setVisibility(R.id.ll_title, lastMessage.getReceiver().getIntimacy() < 1 ? View.VISIBLE : View.GONE);
					if (lastMessage.getReceiver().isShow_video_tip()) {
							if (presenter.getCurrentUser().isMan()) {
									// The video guidance banner appears only for a male current
									// user whose partner has the video tip on and intimacy above
									// 14. At 14 it is hidden and at 15 it is shown. If the video
									// tip is off, the banner is left as it is.
									setVisibility(R.id.ll_guidance, lastMessage.getReceiver().getIntimacy() <= 14 ? View.GONE : View.VISIBLE);
							} else {
									setVisibility(R.id.ll_guidance, View.GONE);
							}
					}
	}

	@Override
		public void notifyItemChanged(int i) {
				// Forwards a single-row refresh to the adapter.
				messageAdapter.updateItem(i);
		}

	@Override
		public void showUserInfo(User user) {
				// Skips all view work once the host activity can no longer be used.
				if (!Util.isActivityUseable(getActivity())) {
						return;
				}
				ImageView iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
				// A custom chat background is loaded only when its URL is non-empty, so the
				// default background stays otherwise.
				if (!TextUtils.isEmpty(user.getChat_background_url())) {
						displayImageWithCacheable(user.getChat_background_url(), iv_thumb, -1);
				}
				displayImageWithCacheable(user.getAvatar_url(), avatarLeft, -1);
				displayImageWithCacheable(presenter.getCurrentUser().getAvatar_url(), avatarRight, -1);
				// 亲密度
				setVisibility(R.id.ll_intimacy, user.getIntimacy() < 1 ? View.GONE : View.VISIBLE);
				setVisibility(R.id.ll_title, user.getIntimacy() < 1 ? View.VISIBLE : View.GONE);
				intimacyText.setText("亲密度 " + user.getIntimacy() + "°C");
				// 如果自己是男性
				if (presenter.getCurrentUser().isMan()) {
						// The guidance banner follows the partner's video-tip flag only for a male
						// current user. Otherwise it is always hidden.
						setVisibility(R.id.ll_guidance, user.isShow_video_tip());
				} else {
						setVisibility(R.id.ll_guidance, View.GONE);
				}
				setText(R.id.tv_p2p_chat_tip, user.getChat_notice());
				// The title prefers the user's remark over the nickname. The selected state marks
				// a partner who is real-name authenticated.
				setText(R.id.txt_top_center, TextUtils.isEmpty(user.getRemark()) ? user.getNickname() : user.getRemark());
				setSelected(R.id.txt_top_center, user.isRealAuthPerson());
				UserDynamic dynamic = user.getNewest_feed();
				// The partner's newest feed is passed on as-is, even when it is null.
				presenter.sendDynamicNotice(dynamic);
				showFollowGuide(presenter.getChatUser().isGuide_follow());
				// The centre chat tip stays hidden once the presenter records that it was closed.
				if (!presenter.isChatTipClosed()) {
						setVisibility(R.id.ll_chat_tip, View.VISIBLE);
				} else {
						setVisibility(R.id.ll_chat_tip, View.GONE);
				}
				if (null != bottomAdapter) {
						bottomAdapter.refresh();
				}
				// For a sealed account, a confirm dialog is shown whose confirmListener closes the
				// chat screen.
				if (user.isSealAccount()) {
						ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.user_seal_account));
						dialog.setConfirmText(getString(R.string.got_it));
						dialog.setListener(confirmListener);
						dialog.show();
				}

		}

	@Override
	public void onSendFailed() {
	}

	@Override
		public void clearInput() {
				// Empties the input bar's text.
				chatInput.setContent("");
		}

	@Override
		public void onChatLoaded(Chat chat) {
				// The bottom quick-action list is hidden when the current user's sex value is 1.
				if (presenter.getCurrentUser().getSex()==1){
						setVisibility(R.id.rv_bottom,View.GONE);
				}
				// Unlike onRefreshFinished, the intimacy here comes from the sender of the loaded
				// chat.
				intimacyText.setText("亲密度 " + chat.getSender().getIntimacy() + "°C");
				setVisibility(R.id.ll_intimacy, chat.getSender().getIntimacy() < 1 ? View.GONE : View.VISIBLE);
				setVisibility(R.id.ll_title, chat.getSender().getIntimacy() >= 1 ? View.GONE : View.VISIBLE);
				// A running cupid countdown is stopped and its bar hidden. This is the only place
				// in this path that ends the countdown before it finishes.
				if (cupidTimer != null) {
						cupidTimer.cancel();
						cupidTimer = null;
						setVisibility(R.id.ll_cupid, View.GONE);
				}
		}

	@Override
		public void onItemClick2(View v, int position) {
				// Handles a tap by message kind. Audio is ignored during a call. Images open the
				// preview. Call-record messages redial the same kind of call. Any other kind does
				// nothing.
				ChatMsgDM message = presenter.getMessage(position);
				if (message.isAudio()) {
					if (CallDialogManager.getInstance().isCalling()){
						return;
					}
						updateAudioItem(position, v);
				} else if (message.isImage()) {
						previewImage(position);
				} else if (message.isDialogVideo()) {
						startDial("video");
				} else if (message.isDialogAudio()) {
						startDial("audio");
				}
		}

	/**
	 * 开始拨打电话
	 */
	protected void startDial(String type) {
		// Does nothing while a call is active or when the tap repeats too quickly. Unlike the
		// other dial paths, it calls startCall directly without a permission request.
		if (CallDialogManager.getInstance().isCalling()){
			return;
		}
		if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
			return;
		}
		presenter.startCall(type,null);
	}

	@Override
		public void onItemRemoved(int position) {
				// Opens the user detail page of the tapped message's sender, tagging the page
				// source as "open"/"chat".
				AppController2.getInstance().setPageSource("open", "chat");
				presenter.getAppController().openUserDetail(presenter.getMessage(position).getSender_id());
				RuntimeData.getInstance().addStatisticalEvent("userdetails","聊天");
		}

	@Override
		public void onGiftPanelShown() {
				// Opening the gift panel takes down the follow banner only when it is currently on
				// screen.
				if (null != followBar && followBar.isShown()) {
						hideFollowGuide();
				}
		}

	/**
	 * 展示关注
	 */
	public void showFollowGuide(boolean guide) {
			// Shows the banner only if the partner is known and not followed, the guide flag is
			// set, and the banner has not been shown before. Posting with delay 0 defers the work
			// to the next loop pass, and the follow state is checked again at that point.
			if (presenter.getChatUser() != null && !presenter.getChatUser().isFollowing() && guide && !followPopupShown) {
					postDelayed(new Runnable() {
							@Override
							public void run() {
									if (!presenter.getChatUser().isFollowing()){
											followPopupShown = true;
											followBar.setVisibility(View.VISIBLE);
									}
							}
					}, 0);
			}
	}

	/**
	 * 隐藏关注
	 */
	public void hideFollowGuide() {
			// Plays the exit animation on the follow bar. The bar is set to GONE only when the
			// animation ends, and clearAnimation drops any animation still attached.
			Animation openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_dialog_exit);
			openAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(android.view.animation.Animation animation) {

					}

					@Override
					public void onAnimationEnd(android.view.animation.Animation animation) {
							followBar.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(android.view.animation.Animation animation) {

					}
			});
			followBar.clearAnimation();
			followBar.setAnimation(openAnimation);
	}

	@Override
		public void onDownloadFinished(int position) {

				// findViewAt returns null when the row is off screen. In that case only the
				// playback check below still applies.
				View view = layoutManager.findViewAt(position);
				if (view != null && view.findViewById(R.id.progress_status) != null) {
						view.findViewById(R.id.progress_status).setVisibility(View.GONE);
				}
				// If the downloaded message is the one waiting to play, it is handed to
				// updateAudioItem.
				if (playingPosition == position) {
						updateAudioItem(position, view);
				}
		}

	@Override
		public void onDownloadFailedAt(int position) {
				// After a failed download, the spinner on the visible row is hidden and playback
				// moves to the next voice message.
				showToast("加载失败，请重试！");
				View view = layoutManager.findViewAt(position);
				if (view != null) {
						if (view.findViewById(R.id.progress_status) != null) {
								view.findViewById(R.id.progress_status).setVisibility(View.GONE);
						}
				}
				playNextAudio();
		}

	@Override
		public void onInteractionReceived(InterAction interaction) {
				// Only typing-status interactions change the title. Any earlier restore timer is
				// cleared first, so only the newest one can fire.
				if (interaction.isInputtStatus()) {
						handler.removeCallbacksAndMessages(null);
						// 如果是开始输入
						if (interaction.getStatus() == 1) {
								// 指定时长后恢复标题
								handler.postDelayed(new Runnable() {
										@Override
										public void run() {
												restoreTitle();
										}
								}, interaction.getDuration() * 1000);
								// Status 1 shows the interaction content as the title, and it is
								// restored after getDuration seconds. For example, a duration of 5
								// restores the nickname after 5000 ms. Any other status restores
								// it at once.
								setText(R.id.txt_top_center, interaction.getContent());
						} else {
								restoreTitle();
						}
				}
				// Every interaction, whether typing or not, may also bring up the follow banner.
				showFollowGuide(interaction.isGuide_follow());
		}

		private void restoreTitle() {
				// Falls back to the nickname even when the user has a remark. Nothing changes if
				// the partner has not loaded yet.
				User otherUser = presenter.getChatUser();
				if (otherUser != null) {
						setText(R.id.txt_top_center, otherUser.getNickname());
				}
		}

		public boolean isAtBottom() {
				// True when the list cannot scroll further down, meaning the last row is fully in
				// view.
				return !recyclerView.canScrollVertically(1);
		}

		protected void scrollToBottom() {
				// Scrolls in two steps. The first step brings the last row into layout so it can
				// be measured. The second step offsets it by list height minus row height. For
				// example, a 1600 px list and a 200 px row give an offset of 1400, which lines the
				// row's bottom up with the list's bottom.
				int position = presenter.getMessages().size() - 1;
				// 列表滚动到最后一个item的位置
				layoutManager.scrollToPositionOffset(position, 0);
				// 再从最后一个item位置偏移它本身的高度
				View view = layoutManager.findViewAt(position);
				if (view != null) {
						layoutManager.scrollToPositionOffset(position, recyclerView.getMeasuredHeight() - view.getMeasuredHeight());
				}
		}

	private void previewImage(int position) {
			// Builds a preview list of every image message, using their big URLs. The starting
			// index is the position of the tapped message in that list. For example, if the tapped
			// message is the second image, the index is 1. If it is not found, the index stays 0.
			List<ChatMsgDM> messageList = presenter.getAllImageMessages();
			List<LocalMedia> images = new ArrayList<>();
			int index = 0;
			for (int i = 0; i < messageList.size(); i++) {
					if (TextUtils.equals(presenter.getMessage(position).getId(), messageList.get(i).getId())) {
							index = i;
					}
					LocalMedia media = new LocalMedia();
					media.setMimeType("image/jpeg");
					media.setPath(messageList.get(i).getImage().getBig_url());
					images.add(media);
			}
			PictureSelectUtil.preview(index, images);
	}

	@Override
	public void onScrollEnd() {
		if (presenter.getConsetAll() != null) {
			ConsentDialog dialog = new ConsentDialog(getContext(), presenter.getConsetAll());
			dialog.show();
		}
	}

	protected void playGuessingGame() {
		if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
			return;
		}
		// Sends a message of type 15 through the presenter, guarded against fast repeated taps.
		presenter.sendTypedMessage(15);
	}

	private void playDice() {
		if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
			return;
		}
		// Same as playGuessingGame but with message type 16.
		presenter.sendTypedMessage(16);
	}

	@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Cancelled or failed results are ignored for all request codes.
				if (resultCode != Activity.RESULT_OK) {
						return;
				}
				List<LocalMedia> results;
				switch (requestCode) {
						case 15:
								// Request 15 sends every selected item at once. An empty selection
								// sends nothing.
								results = PictureSelectUtil.getSelectResult(data);
								if (results != null && results.size() > 0) {
										presenter.sendSelectedMedia(results);
								}
								break;

						case 909:  //发图片
								results = PictureSelectUtil.getSelectResult(data);
								if (results != null && results.size() > 0) {
										LocalMedia media = results.get(0);
										// Request 909 sends only the first selected image. Its
										// size is formatted as width "X" height, for example
										// "1080X1920".
										String size = media.getWidth() + "X" + media.getHeight();
										presenter.sendImageDefault(media.getPath(), size);
								}
								break;
							case 28:
								// Request 28 reads a "str" extra and sends it as text only when it
								// is non-empty.
								String str = data.getStringExtra("str");
								if (!TextUtils.isEmpty(str)) {
									presenter.sendText(str);
								}
								break;
				}
		}

	@Override
	public void onPositionSelected(int position) {

		// A null greeting at the selected position is sent as an empty string. The same fast-click
		// guard as topic sending applies.
		sendTopicText(presenter.getGreetings().get(position) == null ? "" : presenter.getGreetings().get(position));

	}
	private void showTopicDialog() {
		// The dialog is created and shown once. Later calls show it again only if it was
		// dismissed. The listener is set again on each call and sends the chosen topic as text.
		if (null == topicDialog) {
			topicDialog = new TopicDialog(getContext());
			topicDialog.show();
		}
		if (topicDialog.isDismissed()) {
			topicDialog.show();
		}
		topicDialog.setOnTopicSelectedListener(new TopicDialog.OnTopicSelectedListener() {
			@Override
			public void onTopicSelected(String content) {
				sendTopicText(content);
			}
		});
	}

	/**
	 * 发送话题
	 */
	public void sendTopicText(String content) {
		if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
			return;
		}
		presenter.sendText(content);
	}



	/**
	 * 展示交换微信的对话框
	 *
	 */
	public void showShareWechatDialog() {
			// Unlike showWechatExchange, the submitted value goes to presenter.shareToWeixin, and
			// a "swap_wechat" statistic is recorded.
			ExchangeWechatDialog dialog = new ExchangeWechatDialog(getContext());
			dialog.setCallback(new ExchangeWechatDialog.OnWechatSubmitListener() {
					@Override
					public void onSubmit(String wechat) {
						presenter.shareToWeixin(wechat);
						RuntimeData.getInstance().addStatisticalEvent("swap_wechat","聊天");
					}
			});
			dialog.show();
	}

	@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
				// Every touch is first given to the input bar, then dispatched as usual, so the
				// bar sees touches anywhere in the widget without taking them.
				if (null != chatInput) {
						chatInput.handleTouchEvent(ev);
				}
				return super.dispatchTouchEvent(ev);
		}

	/**
	 * 计划滚动到底部
	 */
		protected void scheduleScrollToBottom() {
				// Waits 100 ms before scrolling, so a pending layout change such as the keyboard
				// or a panel opening has settled and the last row can be measured.
				postDelayed(new Runnable() {
						@Override
						public void run() {
								scrollToBottom();
						}
				}, 100);
		}

		/**
		 * Index of the voice message that playback continues from. -1 means nothing is playing,
		 * and playNextAudio returns at once in that case.
		 */
		private int playingPosition = -1;
		/**
		 * Location permissions that getPermissions checks together.
		 */
		protected String[] locationPermissions = new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION
		};


	/**
	 * 显示礼物面板
	 */
	@Override
	public void onResume2() {
		// Reloads the gift list before showing the panel, so a reopened panel shows fresh data.
		if (giftView != null) {
			giftView.refresh();
			giftView.show();
		}
	}

	/**
	 * True until the first onResume, which passes it to loadUserInfo.
	 */
	private boolean firstResume = true;
	/**
	 * Kept in whole seconds, matching the division by 1000 in onTextChanged. Its starting value of
	 * 0 lets the first keystroke always report typing.
	 */
	private long lastTypingTime; // 最后一次输入状态发送时间（秒）
	/**
	 * Last address from the location callback. It is null until one arrives and is passed to the
	 * location dialog as-is.
	 */
	private String currentAddress;
	/**
	 * Allows the reply dialog to open automatically at most once, from onMessageReceived.
	 */
	private boolean respondPending = true;
	/**
	 * Created when the widget is constructed and bound to that thread's looper. It only carries
	 * the title-restore runnables.
	 */
	private Handler handler = new Handler();


	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
				// A back key-down releases the input bar and posts the exit event, then still lets
				// the base class handle the key.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						exitChat();
				}
				return super.onKeyDown(keyCode, event);
		}

	@Override
		public void onDestroyed() {
			setVisibility(R.id.ll_chat_tip, GONE);
		}

	@Override
		public void onRecordingStarted() {
				setVisibility(R.id.ll_tip_content, GONE);
		}

		public void exitChat() {
				chatInput.release();
				// Posts the integer 24 on the default EventBus after releasing the input bar's
				// resources.
				EventBus.getDefault().post(24);
		}

	/**
	 * 显示定位提示对话框
	 */
	protected void showLocationPermissionDialog(String content) {
			// The dialog is tagged "open_location". Only a confirm-with-input callback carrying
			// that tag starts the permission request.
			GeneralDialog.GeneralDialogCallback mCallback = new GeneralDialog.GeneralDialogCallback() {
					@Override
					public void onConfirmWithInput(String from, String input) {
							if ("open_location".equals(from)) {
									requestLocationPermission();
							}
					}
					@Override
					public void onConfirm(String from) {}
			};
			GeneralDialog dialog = new GeneralDialog(getContext(),
							"定位未开启",
							content,
							"开启定位",
							"确定",
							"open_location",
					mCallback);
			// Sets the confirm and cancel text colours as ARGB values.
			dialog.setConfirmTextColor(0xFFF83193);
			dialog.setCancelTextColor(0xFF000000);
			dialog.show();
	}

	/**
	 * On grant, the no-permission bar is hidden and getPermissions runs again, which now reaches
	 * getLocation. Denials are ignored.
	 */
	private void requestLocationPermission() {
			PermissionManager.getInstance().requestLocationPermission(new PermissionListener() {
					@Override
					public void onPermissionsGranted(int requestCode) {
							setVisibility(R.id.ll_location_no_permission, View.GONE);
							getPermissions();
					}

					@Override
					public void onPermissionsDenied(int requestCode,
																					List<DeniedPermission> deniedPermissions) {
					}

					@Override
					public void onForceDenied(int requestCode) {
					}
			}, false);
	}

	/**
	 * 检查地理位置权限
	 */
	private void getPermissions() {
			// Both location permissions must be held to fetch the location. Otherwise the prompt
			// dialog is shown.
			if (!PermissionManager.getInstance().hasPermissions(locationPermissions)) {
					// 没有权限,弹窗提示
					showLocationPermissionDialog("请在手机设置中开启定位服务来使用附近功能");
			}else{
					getLocation();
			}
	}


	/**
	 * 获取当前的地址
	 */
	protected void getLocation() {
			// 开启定位服务, 成功后就有地址了
			RequestDataCallback locationCallback = new RequestDataCallback<Location>() {
					@Override
					public void dataCallback(Location location) {
							onLocation(location);
					}

					// A null location is ignored, so currentAddress keeps its previous value.
					// Otherwise the address goes to the adapter and the shared runtime data.
					public void onLocation(Location location) {
							if (location != null) {
									 currentAddress = location.getAddrStr();
									messageAdapter.setLocationExtra(currentAddress);
									RuntimeData.getInstance().updateLocation(location);
							}
					}
			};

			// The no-permission bar is hidden before the request, because this method is reached
			// only after the permission check passes.
			setVisibility(R.id.ll_location_no_permission, View.GONE);
			AppController2.getInstance().requestLocation(locationCallback);
	}


	/**
	 * 定位对话框
	 */
	public void showLocationDialog(Context context,String address) {
			// The address is passed in as-is. The hint is swapped for the address only when the
			// location row is tapped and the address is non-empty. Confirm sends it even when it
			// is null.
			LocationDialog dialog = new LocationDialog(context);
			AnsenTextView addressTextView = (AnsenTextView) dialog.findViewById(R.id.tv_content);
			AnsenTextView hintTextView = (AnsenTextView) dialog.findViewById(R.id.tv_default);
			dialog.setCallback(new LocationDialog.OnLocationActionListener() {
					@Override
					public void onConfirm() {
							// 发送定位信息
						presenter.sendLocation(address);
						RuntimeData.getInstance().addStatisticalEvent("swap_location","聊天");

					}

					@Override
					public void onLocationClick() {
							if (!TextUtils.isEmpty(address)) {
									hintTextView.setVisibility(View.GONE);
									addressTextView.setVisibility(View.VISIBLE);
									addressTextView.setText(address);
							}
					}
			});
			dialog.show();
	}


	@Override
	public void onTitleChanged(String type) {

			// Applies the same charge-notice rule as showCallOptions, chosen by type. "audio"
			// selects audio, and any other value is treated as video. Nothing happens while the
			// partner is unknown.
			final TipPopup popup = new TipPopup();
			ArrayList<Button> buttons = new ArrayList<>();
			Button btn1 = new Button();
			btn1.setContent("确认");
			btn1.setStyle("background");
			btn1.setClient_url("confirm");
			Button btn2 = new Button();
			btn2.setContent("取消");
			btn2.setStyle("close");
			buttons.add(btn1);
			buttons.add(btn2);
			popup.setButtons(buttons);
			popup.setTitle("收费提醒");
			popup.setShow_close(false);

			if (TextUtils.equals(type, "audio")) {
					if (null == presenter.getChatUser()) {
							return;
					}
					if (presenter.getChatUser().getAudio_confirm() && presenter.getChatUser().getAudio_price() != 0) {
							popup.setContent("对方设置收费" + presenter.getChatUser().getAudio_price_text());
							popup.setType("audio");
							showTipPopup(popup);
					} else {
							startCallWithPermission("audio", null);
							RuntimeData.getInstance().addStatisticalEvent("dial_voice","拨打");
					}
			} else {
					if (null == presenter.getChatUser()) {
							return;
					}
					if (presenter.getChatUser().getVideo_confirm() && presenter.getChatUser().getVideo_price() != 0) {
							popup.setContent("对方设置收费" + presenter.getChatUser().getVideo_price_text());
							popup.setType("video");
							showTipPopup(popup);
					} else {
							startCallWithPermission("video", null);
							RuntimeData.getInstance().addStatisticalEvent("dial_voice","拨打");
					}
			}

	}

	@Override
		public void onMessageReceived(ChatMsgDM lastMessage) {
				// When no message is passed in, the list is scanned from the newest message back.
				// Reaching one of the user's own messages first gives null. Reaching a cupid
				// message first gives that message. For example, for [cupid, other, self, other]
				// the scan stops at self, and the bar is hidden.
				List<ChatMsgDM> messageList = presenter.getMessages();
				// 查找自己最后一次发送之后的丘比特消息
				if (lastMessage == null) {
						for (int i = messageList.size() - 1; i >= 0; i--) {
								if (messageList.get(i).isSelfSend()) {
										lastMessage = null;
										break;
								}
								if (messageList.get(i).isCupid()) {
										lastMessage = messageList.get(i);
										break;
								}
						}
				}
				if (presenter.getChatUser() == null) {
						return;
				}
				if (lastMessage != null) {
						// 显示进度条
						if (presenter.getChatUser().isShow_progress_bar()) {
								setVisibility(R.id.ll_cupid, View.VISIBLE);
								showCupidProgress(lastMessage);
						} else {
								setVisibility(R.id.ll_cupid, View.GONE);
						}
						// The reply dialog opens automatically only once per widget, only when the
						// partner has a respond message, and only for a current user whose sex
						// value is 0.
						if (respondPending && presenter.getChatUser().getRespond_message() != null && presenter.getCurrentUser().getSex() == 0) {
								showRespondDialog();
								respondPending = false;
						}
				} else {
						// 隐藏
						setVisibility(R.id.ll_cupid, View.GONE);
				}
		}

		private void showRespondDialog() {
				// A new dialog is built only when none is showing. When the partner has no respond
				// message, nothing opens.
				if (respondDialog == null || !respondDialog.isShowing()) {
						if (presenter.getChatUser().getRespond_message() == null) {
								return;
						}
						respondDialog = new RespondChatDialog(getContext(), presenter.getChatUser());
						respondDialog.setSendListener(new RespondChatDialog.SendListener() {
								@Override
								public void onSend(ArrayList<Respond> responses) {
										// Each chosen reply is queued by type. Audio durations are
										// converted from seconds to milliseconds, so 3 becomes
										// 3000. Images go with index -1. Anything else is sent as
										// text. sendPendingMessages then runs once after all of
										// them are queued.
										for (int i = 0; i < responses.size(); i++) {
												Respond respond = responses.get(i);
												if (TextUtils.equals(respond.getType(), "audio")) {
														presenter.sendAudioWithFlag(respond.getDetail().getContent(), respond.getDetail().getAudio_duration() * 1000,true);
												} else if (TextUtils.equals(respond.getType(), "image")) {
														presenter.sendImageIndexed(respond.getDetail().getContent(), respond.getDetail().getSize(),-1);
												} else {
														presenter.sendTextWithFlag(respond.getDetail().getContent(),true);
												}
										}
										presenter.sendPendingMessages();
								}
						});
						respondDialog.show();
				}
		}

		/**
		 * 显示丘比特消息的倒计时进度
		 */
		public void showCupidProgress(ChatMsgDM lastMessage) {
			// Times are in milliseconds. An already expired offer hides the bar and starts no
			// timer.
			Content content = lastMessage.getText();
				setText(R.id.tv_cupid_content, content.getProgress_bar_content());
				long expiredAt = content.getDouble_profit_expired_at();
				long now = System.currentTimeMillis();
				if (expiredAt < now) {
						setVisibility(R.id.ll_cupid, View.GONE);
						return;
				}
				long createdAt = lastMessage.getCreated_at();
				// 进度条
				int max = (int) (expiredAt - createdAt) / 1000;
				// Example: created at 0, expiring at 60000, with now at 15000. max is 60, so the
				// bar max is 60000, the progress is 15000, and the label reads "45s".
				cupidProgress.setMax(max * 1000);
				int progress = (int) (now - createdAt);
				cupidProgress.setProgress(progress);
				// 更新
				long time = expiredAt - now;
				setText(R.id.tv_progress, time / 1000 + "s");
				// Cancels the previous timer so that two countdowns never update the same bar.
				if (cupidTimer != null) {
						cupidTimer.cancel();
				}
				// Ticks every 100 ms. Progress is total span minus time left, so with 30000 ms
				// left in the example above the bar stands at 30000. When the countdown finishes,
				// the bar is hidden and the field is cleared.
				cupidTimer = new CountDownTimer(time, 100) {
						@Override
						public void onTick(long millisUntilFinished) {
								setText(R.id.tv_progress, millisUntilFinished / 1000 + "s");
								cupidProgress.setProgress((int) (expiredAt - createdAt - millisUntilFinished));
						}

						@Override
						public void onFinish() {
								setVisibility(R.id.ll_cupid, View.GONE);
								cupidTimer = null;
						}
				}.start();
		}

		// 点击监听

		ViewClickListener clickListener = new ViewClickListener() {
				// A single handler for every registered view, branching on the view id. Ids with
				// no branch do nothing.
				@Override
				public void onViewClick(View v) {
						if (v.getId() == R.id.view_top_left) {
								exitChat();
								// The top-left control releases the input bar and posts the exit
								// event before closing, which matches the back-key path.
								finish();
						} else if (v.getId() == R.id.view_top_right) {
								presenter.getAppController().openChatSetting(presenter.getChatUser());

						}else if (v.getId() == R.id.iv_close_tip) {//关闭center Tip
								presenter.closeChatTip(presenter.getChatUserId());
								setVisibility(R.id.ll_chat_tip, GONE);
						} else if (v.getId() == R.id.iv_gift) {
								onResume2();
						} else if (v.getId() == R.id.iv_call) {
								// Requests the abilities again instead of opening a dialog
								// directly. The call options dialog is opened from
								// onAbilitiesLoaded.
								presenter.reloadAbilities();
						} else if (v.getId() == R.id.tv_follow) {
								presenter.toggleFollow();
						} else if (v.getId() == R.id.iv_close_follow) {
								hideFollowGuide();
								// Closing the follow banner also reports a "guide_follow" guide
								// action for this chat user.
								AppController2.getInstance().postGuideAction(String.valueOf(presenter.getChatUserId()), "guide_follow", "guide_follow", 0, null);
						} else if (v.getId() == R.id.iv_exchange_wechat) {
								presenter.requestWechatExchange();
						} else if (v.getId() == R.id.ll_intimacy) {

								IntimacyListDialog intimacyListDialog = new IntimacyListDialog(getContext(), Integer.toString( presenter.getChatUser().getId()));
								intimacyListDialog.show();
						} else if (v.getId() == R.id.view_view) {

						} else if (v.getId() == R.id.ll_guidance) {
								// Tapping the guidance banner starts a video call after the
								// permission check, then hides the banner for good through
								// closeGuidance.
								startCallWithPermission("video",null);
								setVisibility(R.id.ll_guidance, View.GONE);
								presenter.closeGuidance();
						} else if (v.getId() == R.id.iv_guidance_close) {
								setVisibility(R.id.ll_guidance, View.GONE);
								presenter.closeGuidance();
						} else if (v.getId() == R.id.tv_unreadvip) {
								// Without VIP recharge data from the presenter, the tap is
								// ignored.
								if(presenter.getVipRecharge() == null){
										return;
								}
								RechargeVipDialog rechargeVipDialog = new RechargeVipDialog(getContext());
								rechargeVipDialog.setData(presenter.getVipRecharge());
								rechargeVipDialog.show();
						}
				}
		};
		/**
		 * 菜单选项的回调
		 */
		private CategorySelectDialog.OnCategorySelectedListener categoryListener = new CategorySelectDialog.OnCategorySelectedListener() {
				@Override
				public void onCategoryClick(int position, CategoryItem item) {

						// For video or audio, a tip ability with a popup is handled through the
						// presenter with error code -2, which means the popup is shown before
						// dialling. Without such an ability the call starts at once.
						if ("video".equals(item.getType())) {
								GroupAbilitie ability = presenter.findTipAbility("video");
								if (ability != null && ability.getTip_popup() != null) {
										ability.setError_code(-2);
										presenter.handleAbility(ability, false);
								} else {
										presenter.startCall("video",null);
								}
						} else if ("audio".equals(item.getType())) {
								GroupAbilitie ability = presenter.findTipAbility("audio");
								if (ability != null && ability.getTip_popup() != null) {
										ability.setError_code(-2);
										presenter.handleAbility(ability, false);
								} else {
										presenter.startCall("audio",null);
								}
						}else if (TextUtils.equals(item.getType(), "report")) {

							presenter.getAppController().openReport(presenter.getChatUser().getId());
						}else if (TextUtils.equals(item.getType(), "change_black")) {

							presenter.toggleBlack();

						}else if (TextUtils.equals(item.getType(), "change_follow")){

							presenter.toggleFollow();

						}else if (TextUtils.equals(item.getType(), "look_person_info")) {

										AppController2.getInstance().setPageSource("open", "chat");
										presenter.getAppController().openUserDetail(presenter.getChatUserId());

						}else if (TextUtils.equals(item.getType(), "setting_top")) {

							//置顶或者取消置顶
							presenter.toggleTop(chatListItem);

						} else if (TextUtils.equals(item.getType(), "user_note_remark")) {

							// The remark dialog opens with the current remark, or with the
							// nickname when there is none. The confirmed text goes to
							// setRemarkName.
							RemarkDialog dialog = new RemarkDialog(getContext(), TextUtils.isEmpty(presenter.getChatUser().getRemark())?presenter.getChatUser().getNickname():presenter.getChatUser().getRemark());

							dialog.setOnConfirmListener(new RemarkDialog.OnRemarkConfirmListener() {
								@Override
								public void onConfirm(String remark) {
									presenter.setRemarkName(remark);
								}
							});

							dialog.show();

						}
				}
				};



		/**
		 * Used by the sealed-account dialog: confirming closes the chat screen.
		 */
		DialogConfirmListener confirmListener = new DialogConfirmListener() {
				@Override
				public void confirm(Dialog dialog) {
						finish();
				}
		};

		// 礼物
		private boolean giftPending = false;

		/**
		 * 输入菜单的点击
		 */
		private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position indexes the same list passed to chatInput.setMenus, so menu
						// rows and keys line up. Keys other than the two handled here are ignored.
						ChatInputMenuItem2 menu = presenter.getInputMenuItems().get(position);
						String key = menu.getKey();
						if (TextUtils.equals("guessing_game", key)) {
								playGuessingGame();
						} else if (TextUtils.equals("dice", key)) {
								playDice();
						}
				}
		};

	// 录音的回调
	protected VoiceListener voiceListener = new VoiceListener() {

		// Each recording callback sends a request to the presenter with "audio". Start uses
		// sendImageRequest, while finish, error and cancel use sendTextRequest.
		@Override
		public void onRecordFinish(String path, long duration) {
				MLog.i("chat_voice", "录音完成");
				presenter.sendTextRequest("audio");
				//调用发送接口
				presenter.sendAudio(path, duration);
		}

		@Override
		public void onRecordError(String s) {
				MLog.i("chat_voice", "录音出错啦! " + s);
				// Builds an error report holding the user id and the recorder's message, or a
				// default text when the message is empty, then reports it through the analytics
				// SDK.
				StringBuffer record = new StringBuffer()
								.append("uid:").append(presenter.getCurrentUser().getId())
								.append("\n\r")
								.append(TextUtils.isEmpty(s) ? "录音出错了" : s);
				MobclickAgent.reportError(RuntimeData.getInstance().getContext(), record.toString());

				showToast(R.string.record_error);
				//出错结束
				presenter.sendTextRequest("audio");

		}

		@Override
		public void onToast(String str) {
				showToast(str);

		}

		/**
		 * 检查权限
		 */
		@Override
		public boolean checkPermission() {
				// Returns true when the record permission is missing, after starting a request for
				// it, and false when it is already granted.
				boolean isGranted = PermissionHelper.getInstance().isGranted(Manifest.permission.RECORD_AUDIO);
				if (!isGranted) {
						PermissionManager.getInstance().requestRecordPermission(null, true);
						return true;
				}
				return false;
		}

		@Override
		public void onRecordStart() {
				// Stops any voice message that is playing before recording begins.
				presenter.sendImageRequest("audio");
				messageAdapter.stopPlaying();
		}

		@Override
		public void onRecordCancel() {
				presenter.sendTextRequest("audio");
		}

		@Override
		public boolean canRecord() {
				// 判断当前是否可以继续录音
				return !CallDialogManager.getInstance().isCalling();
		}

		@Override
		public void onRecordTooShort() {
				MLog.i("chat_voice", "录音时间太短了。。。");
		}

		@Override
		public void onRecordStop() {
		}

		@Override
		public void onTouchDown() {
		}

		@Override
		public void onTouchUp() {
		}
 };

		/**
		 * Callbacks from the input bar. Most of them turn into a presenter call or a scroll to the
		 * newest message.
		 */
		protected ChatInput2.InputCallback chatInputCallback = new ChatInput2.InputCallback() {



				@Override
				public void onSend(int type, String content) {
						// Drops a send that repeats too quickly. After a send, the edit text is
						// emptied directly.
						if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
								return;
						}
						//这里是发送文字接口
						presenter.sendText(content);
						RuntimeData.getInstance().addStatisticalEvent("chat_reply","回复");

						if (chatInput != null) {
								//清除输入
								chatInput.getEtContent().setText("");
						}
				}

				@Override
				public void onInputFocus() {
						// Focusing the input reports "text" status and scrolls to the bottom after
						// layout settles.
						presenter.sendImageRequest("text");
						scheduleScrollToBottom();
				}

				@Override
				public void onPanelOpened(View v) {
						//输入框打开
						if (v.getId() == R.id.el_emoticon_panel){
							presenter.sendImageRequest("text");
						}
						// Any panel opening scrolls to the bottom. Only the emoticon panel also
						// reports "text" status.
						scheduleScrollToBottom();
				}

				@Override
				public void onTextChanged(CharSequence content) {
						// Reports typing at most once every 5 seconds. For example, edits at
						// seconds 100, 103 and 105 report at 100 and 105 only.
						if ((System.currentTimeMillis() / 1000 - lastTypingTime) >= 5) {
								lastTypingTime = System.currentTimeMillis() / 1000; // 更新最后发送时间
								presenter.sendImageRequest("text");
						}
				}

				@Override
				public void onGiftClick() {
						// Closes any open input panel before showing the gift panel.
						chatInput.hidePanel();
						onResume2();
				}

				@Override
				public void onKeyboardHidden() {
						// When giftPending is set, the gift panel opens once the keyboard is gone,
						// and the flag is cleared so this happens only once.
						if (giftPending) {
								giftPending = false;
								onResume2();
						}
				}

				@Override
				public void onExtraClick() {
						presenter.getAppController().openExtraPage();

				}

				@Override
				public void onLocationClick() {
						//位置
						showLocationDialog(getContext(), currentAddress);
				}

				@Override
				public void onWechatClick() {
						//交换微信
						showShareWechatDialog();

				}

				@Override
				public void onVideoClick() {
						// Opens the image picker with the picker's standard image request code.
						PictureSelectUtil.selectImage(1, false, false, true, PictureSelectUtil.REQUEST_IMAGE);
				}

				@Override
				public void onUserActionClick() {
						// Uses the user id from the UserForm that opened the screen, not the
						// presenter's current chat id.
						presenter.handleUserAction(userForm.getUserid());
				}
				@Override
				public void onTopicClick() {// 话题对话框
					showTopicDialog();
				}
		};

		/**
		 * Any change in the list's height, such as the keyboard opening, schedules a scroll to the
		 * bottom. Width-only changes are ignored. For example, a height change from 1800 to 1100
		 * gives -700, which triggers the scroll.
		 */
		private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						int heightChange = (bottom - top) - (oldBottom - oldTop);
						if (heightChange != 0) {
								scheduleScrollToBottom();
						}
				}
		};

		// 语音播放的回调
		private VoicePlayer.PlayListener playListener = new VoicePlayer.PlayListener() {
				@Override
				public void onPlayStart() {
						// Sets the sound level to 2 while a voice message plays. Completion and
						// error both reset it.
						SoundManager.getInstance().setAudioLevel(2);
						MLog.i("chat_play", "开启播放动画");
				}

				@Override
				public void onPlayComplete() {
						SoundManager.getInstance().resetLevel();
						// When one voice message finishes, playback moves on to the next one. An
						// error clears the position instead.
						playNextAudio();
						MLog.i("chat_play", "结束播放动画");
				}

				@Override
				public void onPlayError(String error) {
						SoundManager.getInstance().resetLevel();
						playingPosition = -1;
						showToast("---" + error);
				}

				@Override
				public void onPlayStop() {
				}

				@Override
				public void onPlayProgress(int progress) {
				}
		};

		// 音频相关监听
		private void updateAudioItem(int position, View view) {

		}

		/**
		 * 播放下一个音频
		 */
		private void playNextAudio() {
				// Returns when nothing is playing. If the last message was the one playing,
				// playback simply ends.
				if (playingPosition == -1) {
						return;
				}
				if (playingPosition >= presenter.getMessages().size() - 1) {
						playingPosition = -1;
						return;
				}

				// Looks for the first later message that is audio, has status 2 and was sent by
				// the partner, and hands it to updateAudioItem. If none is found, playingPosition
				// goes back to -1.
				boolean isHasNextVoice = false;
				for (int i = playingPosition + 1; i < presenter.getMessages().size(); i++) {
						if (presenter.getMessage(i).isAudio()) {
								if (presenter.getMessage(i).getStatus() == 2) {
										if (!presenter.getMessage(i).isSelfSend()){
												MLog.i("chat_next", "position:" + i + "layoutManager.findViewByPosition(position):" + layoutManager.findViewAt(i));
												updateAudioItem(i, layoutManager.findViewAt(i));
												isHasNextVoice = true;
												break;
										}
								}
						}
				}
				if (!isHasNextVoice) {
						//当后面没有更多语音的时候
						playingPosition = -1;
				}
		}

		//礼物监听接口
		GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
				@Override
				public void onRecharge(Recharge data) {
						// Shows the recharge dialog with the data the gift view supplies when it
						// reports a recharge.
						RechargeDialog rechargeDialog = new RechargeDialog(getContext());
						rechargeDialog.setRecharge(data);
						rechargeDialog.show();
				}

				@Override
				public void onGiftSent(Gift gift) {

						// Hides the gift panel and shows the combo effect for the sent gift, aimed
						// at the current chat user.
						giftView.setVisibility(View.GONE);
						giftComboView.bindGift(gift, null, null, presenter.getChatUserId());
				}
		};

		@Override
		public BasePresenter getPresenter() {
				// Creates the presenter lazily on first call, passing this widget as its view.
				// Later calls return the same instance.
				if (presenter == null) {
						presenter = new ChatPresenter(this);
				}
				return presenter;
		}



}
