/*
 * Runs a one-to-one chat screen that shows messages and lets the user send text, voice, images,
 * location and a WeChat exchange, start audio or video calls, and send gifts. The partner comes
 * from a UserForm parameter. ChatPresenter holds the message list and does the sending.
 * ChatMsgAdapter renders the list in a RecyclerView laid out by ScrollLayoutManager. The widget
 * implements ChatCallback, so the presenter reports loads, status changes and typing indicators
 * back through these methods. The presenter is created lazily in getPresenter; the other methods
 * read the field directly and assume it already exists. onAfterCreate depends on the views found
 * in onCreateContent.
 */
package com.cyretor.chat.chats;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.chatinput.voice.VoicePlayer;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.callback.DynamicListener;
import com.app.controller.AppController2;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ExchangeWechatDialog;
import com.app.dialog.GeneralDialog;
import com.app.dialog.LocationDialog;
import com.app.listener.DialogConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.media.player.MediaPlayerManager;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.model.protocol.bean.UserForm;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.permission.PermissionUtil;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SoundManager;
import com.app.util.Util;
import com.app.views.GiftComboView;
import com.app.views.GiftView;
import com.cyretor.add_commond_word.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.cyretor.dialog.RechargeDialog;
import com.bravatro.cyretor.dialog.TipPopupDialog;
import com.bravatro.cyretor.view.ScrollLayoutManager;
import com.bravatro.cyretor.view.WsTipView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuthChatWidget extends BaseWidget implements ChatCallback {
    /**
     * Location permissions checked together in getPermissions; all of them must be granted before
     * getLocation runs.
     */
    protected String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private UserForm userForm;
    private ChatMsgAdapter chatAdapter;
    private ChatPresenter presenter;
    private RecyclerView recyclerView;
    private GiftView giftView;
    private GiftComboView giftComboView;
    private WsTipView wsTipView;
    private TipPopupDialog tipDialog;
    private ScrollLayoutManager layoutManager;
    private ChatInput2 chatInput;
    /**
     * Index in the presenter's message list of the voice message queued for auto-play, or -1 when
     * none; playNextAudio, onPlayError and openUserProfile read or reset it.
     */
    private int playingPosition = -1;

    /**
     * Only onInterAction posts to this handler, and it clears every pending callback with
     * removeCallbacksAndMessages(null), so anything else posted here would be dropped too.
     */
    private Handler handler = new Handler();
    /**
     * True until the first onResume, so presenter.refreshMessages receives true exactly once per
     * widget.
     */
    private boolean firstResume = true;

    /**
     * The left button runs exitChat before finishing, so the input is released and the exit event
     * is posted. The right button opens settings for the current partner id.
     */
    ViewClickListener topBarClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                exitChat();
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                presenter.getRouter().openChatSettings(presenter.getUserId());
            }
        }
    };
    /**
     * Closes the screen when the user acknowledges the sealed-account notice shown in
     * openUserDetail.
     */
    private DialogConfirmListener confirmListener = new DialogConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    /**
     * Time of the last text typing status sent from onTextChanged, in whole seconds; starting at 0
     * means the first change sends at once.
     */
    private long lastTypingTime;


    public AuthChatWidget(Context context) {
        super(context);
    }


    public AuthChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public AuthChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        this.loadLayout(R.layout.widget_auth_chat);
        wsTipView = (WsTipView) findViewById(R.id.view_ws_tip);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        giftComboView = (GiftComboView) findViewById(R.id.gift_combo_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        giftView = (GiftView) findViewById(R.id.giftview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Bottom load-more is disabled, so only the pull-down refresh fires; it reaches onRefresh
        // and loads an older page.
        smartRefreshLayout.setEnableLoadMore(false);
    }


    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The cast throws if the parameter is not a UserForm; any exception is treated as a
        // missing form, and the screen closes because it has no partner to chat with.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        if (userForm == null) {
            finish();
            return;
        }
        // The user id must be set before loadChat and before giftView.setup, which reads it back
        // from the presenter.
        presenter.setUserId(userForm.userid);
        presenter.loadChat();
        getPermissions();
        giftView.setup(mActivity, presenter.getUserId(), null, false);
        chatAdapter = new ChatMsgAdapter(getContext(), presenter);
        recyclerView.setAdapter(chatAdapter);
        // Re-scrolls when the list is resized, for example when the keyboard or an input panel
        // opens.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        chatInput.init(getActivity(), FileUtil.getCachePath());
        chatInput.setUsers(userForm.userid, presenter.getCurrentUser().getId());
    }

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // 列表高度变化时滚动到底部
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The "gift" action is one-shot. Clearing it keeps later resumes from showing the gift
        // view again; dismissDialog refreshes and shows that view.
        if (userForm != null && TextUtils.equals(userForm.action, "gift")) {
            userForm.action = "";
            dismissDialog();
        }
        presenter.resume();
        presenter.refreshMessages(firstResume);
        firstResume = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放资源
        MediaPlayerManager.getInstance().release();
    }


    /**
     * Reuses the screen for a new partner. The chat is reloaded only when the new form's user id
     * differs; an unreadable parameter sets userForm to null and keeps the current chat.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        if (userForm != null && userForm.userid != presenter.getUserId()) {
            presenter.setUserId(userForm.userid);
            // The gift view is rebound to the new partner so gifts go to the right user.
            giftView.onUserChanged(userForm.userid, -1, null);
            presenter.loadChat();
        }
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(inputCallback);
        giftView.setCallback(giftCallback);
        this.setViewOnClick(R.id.view_top_left, topBarClickListener);
        this.setViewOnClick(R.id.view_top_right, topBarClickListener);
    }

    protected ChatInput2.Callback inputCallback = new ChatInput2.Callback() {
        @Override
        public void onSendText(int type, String content) {
            // The fast double-click guard drops a repeated tap, so one message is not sent twice.
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            presenter.sendText(content);
            RuntimeData.getInstance().addStatisticalEvent("chat_reply", "回复");
            if (chatInput != null) {
                // The input box is cleared only after the text has gone to the presenter.
                chatInput.getEtContent().setText("");
            }
        }


        @Override
        public void onEditClick() {
            // These direct typing sends bypass the 5-second throttle in onTextChanged and do not
            // update lastTypingTime.
            presenter.sendTypingStatus("text");
            scrollToBottomDelayed();
        }

        @Override
        public void onPanelShow(View v) {
            // Only the emoticon panel counts as typing; other panels just scroll to the latest
            // message.
            if (v.getId() == R.id.el_emoticon_panel) {
                presenter.sendTypingStatus("text");
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onTextChanged(CharSequence s) {
            // 输入状态最多每5秒发送一次
            if (System.currentTimeMillis() / 1000 - lastTypingTime >= 5) {
                lastTypingTime = System.currentTimeMillis() / 1000;
                presenter.sendTypingStatus("text");
            }
        }


        @Override
        public void onGiftClick() {
            // Hides the input panels first, then dismissDialog refreshes and shows the gift view.
            chatInput.hidePanels();
            dismissDialog();
        }

        @Override
        public void onPanelHidden() {
            if (pendingRefresh) {
                pendingRefresh = false;
                dismissDialog();
            }
        }

        @Override
        public void onMoreClick() {
            presenter.getRouter().openMore();
        }

        @Override
        public void onLocationClick() {
            // locationAddress is filled only after getLocation succeeds and may still be null; the
            // dialog shows it only when it is non-empty.
            showLocationDialog(getContext(), locationAddress);
        }

        @Override
        public void onWechatClick() {
            showExchangeWechatDialog();
        }

        @Override
        public void onImageClick() {
            // The picked image comes back in onActivityResult under
            // PictureSelectUtil.REQUEST_IMAGE.
            PictureSelectUtil.selectImage(
                    1, false, false, true, PictureSelectUtil.REQUEST_IMAGE);
        }

        @Override
        public void onAudioCallClick() {
            // Audio calls go through onDialogAction, so a price confirmation is shown when the
            // partner requires one.
            onDialogAction("audio");
        }
    };

    protected VoiceListener voiceListener = new VoiceListener() {


        @Override
        public void onRecordRelease() {

        }

        @Override
        public void onRecordPause() {

        }

        @Override
        public void onRecordResume() {

        }

        @Override
        public void onRecordFinish(String audioPath, long audioDuration) {
            MLog.i("alex", "录音完成");
            // The audio typing status is stopped before the voice message is sent.
            presenter.stopTypingStatus("audio");
            presenter.sendAudio(audioPath, audioDuration);
        }

        /**
         * voiceManager内部逻辑处理异常，
         *
         * @param errorInfo 异常说明
         */
        @Override
        public void onRecordError(String errorInfo) {
            MLog.i("alex", "录音出错啦! " + errorInfo);
            // The error report carries the current user id and the error text, falling back to a
            // default message when the text is empty, and is sent to the analytics error reporter.
            StringBuffer sb = new StringBuffer();
            sb.append("uid:").append(presenter.getCurrentUser().getId()).append("\n\r").append(TextUtils.isEmpty(errorInfo) ? "录音出错了" : errorInfo);
            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), sb.toString());
            showToast(R.string.record_error);
            presenter.stopTypingStatus("audio");
        }

        @Override
        public void onShowMessage(String message) {
            showToast(message);
        }

        /**
         * 检查录音权限，没有时发起申请
         *
         * @return true 没有录音权限
         */
        @Override
        public boolean needRequestPermission() {
            // Returns false when the record permission is held, so recording proceeds. Otherwise
            // it starts a permission request and returns true, so the caller does not record.
            if (PermissionUtil.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                return false;
            }
            PermissionManager.getInstance().requestAudioPermission(null, true);
            return true;
        }

        @Override
        public void onRecordStart() {
            presenter.sendTypingStatus("audio");
            // Stops any voice message the adapter is playing, so playback and recording do not
            // overlap.
            chatAdapter.stopAudio();
        }

        @Override
        public void onRecordCancel() {
            presenter.stopTypingStatus("audio");
        }

        @Override
        public boolean canRecord() {
            // Recording is refused while a call is active.
            if (CallDialogManager.getInstance().isCalling()) {
                return false;
            }
            return true;
        }

        @Override
        public void onRecordTooShort() {
            MLog.i("alex", "录音时间太短了。。。");
        }
    };

    private VoicePlayer.PlayListener playListener = new VoicePlayer.PlayListener() {
        @Override
        public void onPlayStart() {
            SoundManager.getInstance().setAudioLevel(2);
            MLog.i("chris", "开启播放动画");
        }

        @Override
        public void onPlayComplete() {
            SoundManager.getInstance().resetLevel();
            // When a clip finishes, the audio level is reset and playback moves on to the next
            // unplayed incoming voice message.
            playNextAudio();
            MLog.i("chris", "结束播放动画");
        }

        @Override
        public void onPlayError(String error) {
            SoundManager.getInstance().resetLevel();
            // On error the auto-play chain stops, because playNextAudio returns early at -1.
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

    GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            // After a gift is sent, the picker is hidden and the combo view is bound to that gift
            // and the current partner.
            giftView.setVisibility(View.GONE);
            giftComboView.bindGift(gift, null, null, presenter.getUserId());
        }

        @Override
        public void onRecharge(Recharge recharge) {
            // Opens a recharge dialog with the offer that the gift view passed in.
            RechargeDialog dialog = new RechargeDialog(getContext());
            dialog.setRecharge(recharge);
            dialog.show();
        }
    };
    private String locationAddress;

    /**
     * Keeps the dialog in tipDialog. Only the result string "confirm" starts a call, audio when
     * the popup type is "audio" and video for any other type. Every click returns true.
     */
    public void showTipPopup(TipPopup popup) {
        tipDialog = new TipPopupDialog(getContext(), popup);
        tipDialog.setListener(new DynamicListener() {
            @Override
            public void onResult(Object viewData) {
            }


            @Override
            public boolean onClick(Object viewData) {
                String result = (String) viewData;
                if (TextUtils.equals(result, "confirm")) {
                    if (TextUtils.equals(popup.getType(), "audio")) {
                        // This confirmed path passes "1" as the second argument, while the direct
                        // path in onDialogAction passes null.
                        callAfterPermission("audio", "1");
                    } else {
                        callAfterPermission("video", "1");
                    }
                }
                return true;
            }
        });
        tipDialog.show();
    }

    /**
     * The call starts only after call permissions are granted; a denial or forced denial does
     * nothing.
     */
    private void callAfterPermission(final String permission, final String multiCall) {
        PermissionManager.getInstance().requestCallPermissions(new PermissionListener() {
            @Override
            public void onPermissionsGranted(final int requestCode) {
                presenter.startCall(permission, multiCall);
            }


            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
            }


            @Override
            public void onForceDenied(int requestCode) {
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Loads an older page of messages; requestDataFinish then stops the refresh spinner.
        presenter.loadMore();
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Guarded because the refresh layout may not have been found yet.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }


    @Override
    public void updateMessageStatus(int position, int status) {
        chatAdapter.notifyRange(position, status);
    }


    @Override
    public void setLoadingState(boolean isLoading, boolean reload) {
        // The adapter is null until onAfterCreate runs. reload forces a jump to the latest
        // message.
        if (chatAdapter != null) {
            chatAdapter.refreshCurrentChat();
            chatAdapter.refreshData();
        }
        if (reload) {
            scrollToBottom();
        }
    }


    @Override
    public void setLoading(boolean isLoading) {
        if (chatAdapter != null) {
            chatAdapter.refreshCurrentChat();
            chatAdapter.refreshData();
        }
        // Scrolls only if the user was already at the bottom, so someone reading older messages
        // keeps their place.
        if (isAtBottom()) {
            scrollToBottom();
        }
    }


    @Override
    public void deleteMessage(int msgId) {
        chatAdapter.notifyItem(msgId);
    }


    @Override
    public void openUserDetail(User user) {
        // Skipped when the hosting activity is no longer usable. The title becomes the partner's
        // nickname, and the newest feed is stored on the presenter. A sealed account shows a
        // notice whose confirm closes the screen.
        if (!Util.isActivityUseable(getActivity())) {
            return;
        }
        setText(R.id.txt_top_center, user.getNickname());
        UserDynamic dynamic = user.getNewest_feed();
        presenter.setNewestFeed(dynamic);
        if (user.isSealAccount()) {
            ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.user_seal_account));
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setListener(confirmListener);
            dialog.show();
        }
    }


    @Override
    public void refresh() {
        chatInput.setContent("");
    }

    /**
     * 根据点击的消息类型，做相应处理逻辑。
     */
    @Override
    public void onMessageLongClick(View view, int pos) {
        // Dispatches on the message type. Voice is played unless a call is active, images open the
        // preview, and call-record bubbles start a new call of the same kind.
        ChatMsgDM msg = presenter.getChatMsg(pos);
        if (msg.isAudio()) { //播放消息音频
            if (CallDialogManager.getInstance().isCalling()) {
                return;
            }
            playAudio(pos, view);
        } else if (msg.isImage()) { //预览消息图片
            previewImage(pos);
        } else if (msg.isDialogVideo()) {//点击视频通话消息框
            callWithType("video");
        } else if (msg.isDialogAudio()) {
            callWithType("audio");//点击音频通话消息框
        }
    }

    /**
     * 根据消息类型发起相应的通话。
     *
     * @param type 消息类型
     */
    protected void callWithType(String type) {
        // Does nothing during an active call or on a fast repeated tap. The second argument is
        // null, so no charge prompt is involved.
        if (CallDialogManager.getInstance().isCalling()) {
            return;
        }
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.startCall(type, null);
    }


    @Override
    public void onAvatarClick(int pos) {
        // Opens the sender's profile, which is the partner or the current user depending on which
        // bubble was tapped.
        presenter.getRouter().openUserDetail(presenter.getChatMsg(pos).getSender_id());
        RuntimeData.getInstance().addStatisticalEvent("userdetails", "聊天");
    }


    @Override
    public void openUserProfile(int pos) {
        // The item view is null when the row is not laid out. The progress indicator is hidden,
        // and if this row is the queued voice message it is played.
        View itemView = layoutManager.getItemView(pos);
        if (itemView != null && itemView.findViewById(R.id.progress_status) != null) {
            itemView.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        if (playingPosition == pos) {
            playAudio(pos, itemView);
        }
    }


    @Override
    public void resendMessage(int pos) {
        // Shows a failure toast, hides the row's progress indicator and continues with the next
        // queued voice message.
        showToast("加载失败，请重试！");
        View itemView = layoutManager.getItemView(pos);
        if (itemView != null && itemView.findViewById(R.id.progress_status) != null) {
            itemView.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        playNextAudio();
    }

    @Override
    public void onInterAction(InterAction interAction) {
        // Only typing-status interactions matter, and each clears any pending title restore.
        // Status 1 shows the interaction text and restores the nickname after getDuration()
        // seconds (5 gives 5000 ms); any other status restores it at once.
        if (interAction.isInputtStatus()) {
            handler.removeCallbacksAndMessages(null);
            if (interAction.getStatus() == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshTitle();
                    }
                }, interAction.getDuration() * 1000);
                setText(R.id.txt_top_center, interAction.getContent());
            } else {
                refreshTitle();
            }
        }
    }

    private void refreshTitle() {
        // Leaves the title unchanged while the partner has not been loaded.
        User user = presenter.getChatUser();
        if (user != null) {
            setText(R.id.txt_top_center, user.getNickname());
        }
    }

    public boolean isAtBottom() {
        // canScrollVertically(1) is false when nothing lies below, which includes content shorter
        // than the list.
        return !recyclerView.canScrollVertically(1);
    }

    protected void scrollToBottom() {
        // First brings the last row into range. If its view exists, it aligns the row's bottom
        // with the list's bottom: a 1200 px list and a 300 px row give an offset of 900.
        int position = presenter.getMessages().size() - 1;
        layoutManager.scrollToItem(position, 0);
        View itemView = layoutManager.getItemView(position);
        if (itemView != null) {
            layoutManager.scrollToItem(position, recyclerView.getMeasuredHeight() - itemView.getMeasuredHeight());
        }
    }

    private void previewImage(int clickedPos) {
        // Every image message becomes a preview entry using its big URL, with the mime type set to
        // JPEG. For image ids A, B and C, tapping B gives previewPosition 1; an id with no match
        // leaves it at 0.
        List<ChatMsgDM> chatImgList = presenter.getImageMessages();
        List<LocalMedia> selectList = new ArrayList<>();
        int previewPosition = 0;//预览的图片位置，相对chatImgList。
        for (int position = 0; position < chatImgList.size(); position++) {
            if (TextUtils.equals(presenter.getChatMsg(clickedPos).getId(), chatImgList.get(position).getId())) {
                previewPosition = position;
            }
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            media.setPath(chatImgList.get(position).getImage().getBig_url());
            selectList.add(media);
        }
        PictureSelectUtil.preview(previewPosition, selectList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored. Gallery picks send all chosen images, while a camera shot
        // sends only the first with a size string such as "1080X1920".
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PictureSelectUtil.REQUEST_IMAGE) {
            List<LocalMedia> selectResult = PictureSelectUtil.getSelectResult(data);
            if (selectResult != null && selectResult.size() > 0) {
                presenter.sendImages(selectResult);
            }
        } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
            List<LocalMedia> selectResult = PictureSelectUtil.getSelectResult(data);
            if (selectResult == null || selectResult.size() <= 0) {
                return;
            }
            LocalMedia media = selectResult.get(0);
            String size = media.getWidth() + "X" + media.getHeight();
            presenter.sendImage(media.getPath(), size);
        }
    }

    /**
     * 互换微信
     */
    public void showExchangeWechatDialog() {
        // Submitting sends the entered WeChat id through the presenter and logs a statistics
        // event.
        ExchangeWechatDialog dialog = new ExchangeWechatDialog(getContext());
        dialog.setCallback(new ExchangeWechatDialog.OnWechatSubmitListener() {
            @Override
            public void onSubmit(String wechat) {
                presenter.exchangeWechat(wechat);
                RuntimeData.getInstance().addStatisticalEvent("swap_wechat", "聊天");
            }
        });
        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (chatInput != null){
            // Every touch is shown to the chat input before normal dispatch, and the return value
            // still comes from the base dispatch.
            chatInput.handleTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    protected void scrollToBottomDelayed() {

        // The 100 ms delay lets layout finish, so scrollToBottom can measure the last row.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 100);
    }

    /**
     * 查找下一条对方发来的语音消息并播放，没有的话清空播放的index。
     */
    private void playNextAudio() {
        // Scans forward from playingPosition for the first voice message with status 2 that was
        // not sent by the current user. When playing index 3 in six messages, with 4 being text
        // and 5 a matching voice message, index 5 plays. When already at the last index, or with
        // no match, the queue is cleared to -1.
        if (playingPosition == -1) {
            return;
        }
        if (playingPosition >= presenter.getMessages().size() - 1) {//最后一个
            playingPosition = -1;
            return;
        }
        boolean hasNextAudio = false;
        for (int i = playingPosition + 1; i < presenter.getMessages().size(); i++) {
            if (presenter.getChatMsg(i).isAudio() && presenter.getChatMsg(i).getStatus() == 2 && !presenter.getChatMsg(i).isSelfSend()) {
                MLog.i("dana", "position:" + i + "layoutManager.findViewByPosition(position):" + layoutManager.getItemView(i));
                playAudio(i, layoutManager.getItemView(i));
                hasNextAudio = true;
                break;
            }
        }
        if (!hasNextAudio) {
            playingPosition = -1;
        }
    }


    @Override
    public void dismissDialog() {
        // Refreshes the gift view and makes it visible.
        if (giftView != null) {
            giftView.refresh();
            giftView.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs exitChat, but the event still goes to the base handler, so normal back
        // handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitChat();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitChat() {
        // Releases the chat input and posts the integer 24 on the default EventBus.
        chatInput.release();
        EventBus.getDefault().post(24);
    }

    protected void showLocationPermissionTip(String tip) {
        // Reacts only to onConfirmWithInput with type "open_location"; plain onConfirm does
        // nothing.
        GeneralDialog.GeneralDialogCallback callback = new GeneralDialog.GeneralDialogCallback() {

            @Override
            public void onConfirm(String type) {}

            @Override
            public void onConfirmWithInput(String type, String input) {
                if ("open_location".equals(type)) {
                    requestLocationPermission();
                }
            }
        };

        GeneralDialog dialog = new GeneralDialog(getContext(),
                "定位未开启",
                tip,
                "开启定位",
                "确定",
                "open_location",
                callback);
        dialog.setConfirmTextColor(0xFFF83193);
        dialog.setCancelTextColor(0xFF000000);
        dialog.show();
    }

    private void requestLocationPermission() {
        // When permission is granted, the no-permission banner is hidden and getPermissions runs
        // again, now reaching getLocation. Denial does nothing.
        PermissionManager.getInstance().requestLocationPermission(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                getPermissions();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
            }

            @Override
            public void onForceDenied(int requestCode) {
            }
        }, false);
    }


    private void getPermissions() {
        // If any location permission is missing, the tip dialog is shown instead of requesting a
        // location.
        if (!PermissionManager.getInstance().hasPermissions(permissions)) {
            showLocationPermissionTip("请在手机设置中开启定位服务来使用附近功能");
        } else {
            getLocation();
        }

    }

    protected void getLocation() {
        RequestDataCallback callback = new RequestDataCallback() {

            @Override
            public void dataCallback(Object data) {
                onLocation((Location) data);
            }

            public void onLocation(Location location) {
                if (location != null) {
                    locationAddress = location.getAddrStr();
                    chatAdapter.setAudioUrl(locationAddress);
                    RuntimeData.getInstance().updateLocation(location);
                }
            }
        };
        // The banner is hidden before the request, whatever its outcome.
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        AppController2.getInstance().getLocation(callback);
    }

    public void showLocationDialog(Context context, String address) {
        // The address is captured when the dialog opens, so confirming sends that value even if a
        // newer location arrives meanwhile.
        LocationDialog locationDialog = new LocationDialog(context);
        AnsenTextView tvContent = (AnsenTextView) locationDialog.findViewById(R.id.tv_content);
        AnsenTextView tvDefault = (AnsenTextView) locationDialog.findViewById(R.id.tv_default);
        locationDialog.setCallback(new LocationDialog.OnLocationActionListener() {
            @Override
            public void onConfirm() {
                presenter.sendLocation(address);
                RuntimeData.getInstance().addStatisticalEvent("swap_location", "聊天");
            }

            @Override
            public void onLocationClick() {
                // With an empty address the default text stays visible and the content view stays
                // hidden.
                if (!TextUtils.isEmpty(address)) {
                    tvDefault.setVisibility(View.GONE);
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(address);
                }
            }
        });
        locationDialog.show();
    }


    @Override
    public void onDialogAction(String type) {
        // Builds a charge-reminder popup with two buttons. Only the first, held in the variable
        // named cancel, carries the client_url "confirm".
        final TipPopup tipPopup = new TipPopup();
        ArrayList<Button> buttonList = new ArrayList<>();
        Button cancel = new Button();
        cancel.setContent("确认");
        cancel.setStyle("background");
        cancel.setClient_url("confirm");
        Button confirm = new Button();
        confirm.setContent("取消");
        confirm.setStyle("close");
        buttonList.add(cancel);
        buttonList.add(confirm);
        tipPopup.setButtons(buttonList);
        tipPopup.setTitle("收费提醒");
        tipPopup.setShow_close(false);
        // Any type other than "audio" is treated as video. The reminder appears only when the
        // partner requires confirmation and the price is non-zero; otherwise the call starts
        // directly. Both direct branches log the same statistics event, and nothing happens while
        // the partner is still unloaded.
        if (!TextUtils.equals(type, "audio")) {
            if (presenter.getChatUser() == null) {
                return;
            }
            if (presenter.getChatUser().getVideo_confirm() && presenter.getChatUser().getVideo_price() != 0) {
                tipPopup.setContent("对方设置收费" + presenter.getChatUser().getVideo_price_text());
                tipPopup.setType("video");
                showTipPopup(tipPopup);
            } else {
                callAfterPermission("video", null);
                RuntimeData.getInstance().addStatisticalEvent("dial_voice", "拨打");
            }

        } else {
            if (presenter.getChatUser() == null) {
                return;
            }
            if (presenter.getChatUser().getAudio_confirm() && presenter.getChatUser().getAudio_price() != 0) {
                tipPopup.setContent("对方设置收费" + presenter.getChatUser().getAudio_price_text());
                tipPopup.setType("audio");
                showTipPopup(tipPopup);
            } else {
                callAfterPermission("audio", null);
                RuntimeData.getInstance().addStatisticalEvent("dial_voice", "拨打");
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first call and reused afterwards.
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    private boolean pendingRefresh = false;

    @Override
    public void openChat(Chat chat) {
    }

    private void playAudio(int position, View itemView) {
    }
}
