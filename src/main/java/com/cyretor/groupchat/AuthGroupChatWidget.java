/*
 * Drives an authenticated group chat screen: it builds the message list, chat input, gift panel,
 * pinned-message banner and member-join banner, then hands user actions to a GroupChatPresenter.
 * It also receives view callbacks from that presenter to refresh rows and show menus. getPresenter
 * must run before onAfterCreate, because presenter and imageLoader are only assigned there. The
 * group comes from the controller's temp data, and the screen closes when none is stored. Voice
 * playback is chained through playingPosition: finishing, downloading or failing one clip decides
 * which audio row plays next.
 */
package com.cyretor.groupchat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenConstraintLayout;
import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppController;
import com.app.dialog.RedBaoDialog;
import com.app.dialog.UserCategoryDialog;
import com.app.category.CategoryItem;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.permission.PermissionHelper;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SoundManager;
import com.app.views.GiftComboView;
import com.app.views.GiftView;
import com.cyretor.add_commond_word.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.cyretor.dialog.RechargeDialog;
import com.bravatro.cyretor.mention.UserSpanRenderer;
import com.bravatro.cyretor.view.MemberComingView;
import com.bravatro.cyretor.view.ScrollLayoutManager;
import com.bravatro.cyretor.view.TopMessageView;
import com.cyretor.groupchat.totallist.TotalListDialog;

import java.util.ArrayList;
import java.util.List;

public class AuthGroupChatWidget extends BaseWidget implements GroupChatView{
    private ChatInput2 chatInput;
    private  AnsenImageView fortuneAvatar;
    /**
     * Created lazily by initMentionHelper once the edit text is posted; openUserProfile
     * dereferences it, so mentions can only be inserted after that post has run.
     */
    private com.bravatro.cyretor.mention.MentionDelegate spanHelper;
    /**
     * Epoch seconds of the last typing notification sent from onTextChanged; starting at 0 makes
     * the first keystroke always notify.
     */
    private long lastSendTime;
    private AnsenConstraintLayout fortuneLayout;
    private RecyclerView recyclerView;
    private ImageView giftGroupIcon;
    private ScrollLayoutManager layoutManager;
    private TopMessageView topMessageView;
    private GiftComboView giftComboView;
    private GiftView giftView;
    private MemberComingView memberComingView;
    private GroupChatAdapter chatAdapter;
    private CountDownTimer topCountDownTimer;
    /**
     * User whose card or menu is currently open; it is also the gift receiver used by the menu and
     * by onSendGift, and is replaced by the member picked in request 29.
     */
    private User targetUser;
    private GroupChat groupChat;
    protected com.braletia.chatinput.voice.VoicePlayer voicePlayer;
    private GroupChatPresenter presenter;
    /**
     * Routes the clicks registered in addViewAction by view id. An unmatched id does nothing.
     */
    private com.app.listener.ViewClickListener viewClickListener = new com.app.listener.ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();

            } else if (v.getId() == R.id.tv_at_own) {
                // Jumps to the first row that mentions the current user. The scrollToBottom call
                // that follows does not move the list; it only hides this indicator and clears the
                // stored mention positions, so the jump stays in place.
                int position = presenter.getFirstMentionPosition();
                layoutManager.scrollToPositionWithOffset(position,0);

                scrollToBottom();
            } else if (v.getId() == R.id.iv_gift_group) {
                resetGiftView();
            } else if (v.getId() == R.id.view_top_right) {
                // 群成员; 选中的送礼对象回到 onActivityResult (29)
                UserForm form = new UserForm();
                form.setGroupChatId(String.valueOf(presenter.getGroupChat().getId()));
                presenter.getController().openGroupMembers(form);
            } else if (v.getId() == R.id.cl_fortune) {
                // 财富 / 魅力榜
                TotalListDialog rankSheet = new TotalListDialog(getContext());
                rankSheet.show();
                rankSheet.reload(1);
            }
        }
    };
    /**
     * Menu items are matched by their displayed string, so each branch must use the same string
     * resource that showUserMenu used to build the item. A null targetUser ignores every choice.
     */
    private UserCategoryDialog.OnItemClickListener dialogClickListener = new UserCategoryDialog.OnItemClickListener() {
        @Override
        public void onItemClick(int position, CategoryItem item) {
            if (targetUser == null) {
                return;
            }
            if (TextUtils.equals(item.getName(), getString(R.string.send_gift))) {// 礼物
                giftView.setReceiver(targetUser.getId(), 0,targetUser);
                giftView.reset();
                giftView.show();
                return;
            }
            if (TextUtils.equals(item.getName(), getString(R.string.find_data))) {// 查找资料
                presenter.getController().openUserDetail(targetUser.getId());
                return;
            }
            if (TextUtils.equals(item.getName(), getString(R.string.private_message))) {// 私信
                presenter.getController().openPrivateChat(targetUser.getId());
                return;
            }
            if (TextUtils.equals(item.getName(), getString(R.string.forbidden))) {//禁言

				presenter.operateMember(targetUser.getId());
                return;
            }

            if (TextUtils.equals(item.getName(), getString(R.string.cancel_forbidden))) {
                // 取消禁言
				presenter.banMember(targetUser.getId());
                return;
            }
            if (TextUtils.equals(item.getName(), getString(R.string.at))) {
                presenter.showUserCard(targetUser);
                return;
            }
        }
    };
    private TopMessageView.OnMessageClickListener topMessageClickListener = new TopMessageView.OnMessageClickListener() {
        @Override
        public void onMessageClick(View view, Chat chat) {
            openUserCard(chat.getSender());
        }
    };
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a height change, such as the keyboard or a panel opening, scrolls to the
            // bottom; a pure horizontal move does not.
            if((bottom-top)!=(oldBottom-oldTop)) {
                scrollToBottomDelayed();
            }
        }
    };
    /**
     * The tapped position indexes presenter.getInputExtras(), which is the same list passed to
     * chatInput.setMenus, so both must stay in the same order. Keys with no branch, and the three
     * grouped keys, do nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            String action = presenter.getInputExtras().get(pos).getKey();
            if (action.equals("image")) {
                PictureSelectUtil.selectImage( 1, false, false, true,PictureSelectUtil.REQUEST_IMAGE);
            } else if (action.equals("camera")) {
                openCamera();

            }else if (action.equals("private_img") || action.equals("private_video") || action.equals("audio_call")) {

            } else if (TextUtils.equals("guessing_game", action)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", action)) {
                sendDice();
            }
        }
    };
    /**
     * When recording starts, presenter.sendTopMessage("audio") is called and any playing clip is
     * stopped. Finish, error and cancel each call sendPlainText("audio"). Only a finished
     * recording also sends the file.
     */
    protected com.braletia.chatinput.voice.VoiceListener voiceRecordListener = new com.braletia.chatinput.voice.VoiceListener() {
        @Override
        public void onRecordFinish(String path, long durationMillis) {
            MLog.i("marlow", "录音完成");
            presenter.sendPlainText("audio");
            presenter.sendAudio(path, durationMillis);


        }

        @Override
        public void onRecordError(String msg) {
            MLog.i("marlow", "录音出错啦!");
                showToast(R.string.record_error);
            presenter.sendPlainText("audio");

        }

        @Override
        public void onToast(String msg) {
            showToast(msg);
        }

        // Returns false when RECORD_AUDIO is already granted. Otherwise it starts a permission
        // request and returns true.
        @Override
        public boolean needRequestPermission() {
            if (PermissionHelper.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                return false;
            }
            PermissionManager.getInstance().requestAudioPermission(null, true);
            return true;
        }

        @Override
        public void onRecordStart() {
            presenter.sendTopMessage("audio");
            if (voicePlayer != null){
                voicePlayer.stop();
            }
        }

        @Override
        public void onRecordCancel() {
            presenter.sendPlainText("audio");
        }

        @Override
        public boolean canRecord() {
            // Recording is refused while CallDialogManager reports an active call.
            return !CallDialogManager.getInstance().isCalling();
        }

        @Override
        public void onTouchDown() {

        }

        @Override
        public void onTouchUp() {

        }

        @Override
        public void onRecordTooShort() {
            MLog.i("marlow", "录音时间太短了。。。");
        }

        @Override
        public void onRecordStop() {

        }
    };
    /**
     * Text sending, focus, panel and toolbar events from the chat input arrive here.
     */
    protected ChatInput2.Callback chatInputListener = new ChatInput2.Callback() {
        @Override
        public void onSend(int action, String s) {

            // A rapid second tap is dropped so the same text is not sent twice.
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            EditText et = chatInput.getEtContent();
            Editable editable = et.getText();
            int length = et.length();
            // Mention spans in the edit box decide the send path. For example, spans with ids "12"
            // and "34" become "12,34", and the text goes through sendMentionText. Without spans it
            // goes through sendText.
            com.bravatro.cyretor.mention.MentionUser[] mentionUsers = editable.getSpans(0, length, com.bravatro.cyretor.mention.MentionUser.class);
            if(mentionUsers!=null && mentionUsers.length>0){
                StringBuilder sb1 = new StringBuilder();
                for (int i = 0; i < mentionUsers.length; i++) {
                    if(i == (mentionUsers.length - 1)) {
                        sb1.append(mentionUsers[i].getId());
                    }else{
                        sb1.append(mentionUsers[i].getId()).append(",");
                    }
                }
                presenter.sendMentionText(s,action,sb1.toString());
            } else {
                presenter.sendText(s, action);
            }
            // The input is cleared after sending unless the action is 1.
            if (chatInput != null && action != 1) {
                chatInput.getEtContent().setText("");
            }
        }
        @Override
        public void onInputFocus() {
            presenter.sendTopMessage("text");
            scrollToBottomDelayed();
        }

        @Override
        public void onPanelOpened(View itemView) {
            if (itemView.getId()==R.id.el_emoticon_panel){
                presenter.sendTopMessage("text");

            }
            scrollToBottomDelayed();
        }

        @Override
        public void onTextChanged(CharSequence s) {
            // Throttled in whole seconds. With lastSendTime 100, a change at second 104 is skipped
            // (4 < 5), and one at 105 sends and stores 105.
            if (System.currentTimeMillis() / 1000 - lastSendTime >= 5) {
                lastSendTime = System.currentTimeMillis() / 1000;
                presenter.sendTopMessage("text");
            }
        }

        @Override
        public void onPanelHidden() {

        }

        @Override
        public void onGiftClick() {
            chatInput.hidePanels();
            resetGiftView();
        }

        @Override
        public void onExtraClick() {
            presenter.getController().openInputExtra();
        }

        @Override
        public void onImageClick() {
            PictureSelectUtil.selectImage(1, false, false, true, PictureSelectUtil.REQUEST_IMAGE);
        }

        @Override
        public void onRedPacketClick() {
            RedBaoDialog redBaoDialog = new RedBaoDialog(getContext(), presenter.getGroupChat().getId());
            redBaoDialog.show();
        }
    };
    /**
     * Playback sets SoundManager's audio level to 2 and restores it on complete or error.
     * Completion chains into playNextAudio. An error resets playingPosition to -1, which ends the
     * chain.
     */
    private com.braletia.chatinput.voice.VoicePlayer.PlayListener voicePlayListener = new com.braletia.chatinput.voice.VoicePlayer.PlayListener() {
        @Override
        public void onPlayStart() {
            SoundManager.getInstance().setAudioLevel(2);
            MLog.i("tamsin","开启播放动画");
        }

        @Override
        public void onPlayComplete() {
            SoundManager.getInstance().resetLevel();
            playNextAudio();
            MLog.i("tamsin","结束播放动画");
        }

        @Override
        public void onPlayStop() {
        }

        @Override
        public void onPlayError(String msg) {
            SoundManager.getInstance().resetLevel();
            playingPosition = -1;
            showToast("---" + msg);
        }

        @Override
        public void onPlayProgress(int position) {
        }
    };
    /**
     * List index of the audio row being played or waited on, or -1 when none is. playAudio sets it
     * before any download starts, so updateMessage can resume that row once it arrives.
     */
    private int playingPosition = -1;
    GiftView.GiftCallback giftViewListener = new GiftView.GiftCallback() {

        @Override
        public void onRecharge(Recharge reward) {
            RechargeDialog rechargeDialog = new RechargeDialog(getContext());
            rechargeDialog.setRecharge(reward);
            rechargeDialog.show();
        }

        @Override
        public void onSendGift(Gift gift) {
            // The gift panel is hidden before the null check, so a send without a receiver still
            // closes it but binds no combo.
            giftView.setVisibility(GONE);
            if (targetUser==null){
                return;
            }
            giftComboView.bindGift(gift, String.valueOf(presenter.getGroupChat().getId()), "groupchat", targetUser.getId());
        }
    };
    private ImagePresenter imageLoader;
    /**
     * Pinned chat shown in topMessageView; appendMessage compares a recall's action chat id
     * against it.
     */
    private  Chat topChat = null;


    public AuthGroupChatWidget(Context context) {
        super(context);
    }

    public AuthGroupChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthGroupChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.group_chat_widget_auth);
        chatInput = findViewById(R.id.chat_input);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Loading more from the bottom is off. Older history is fetched only through
        // pull-to-refresh, in onRefresh.
        smartRefreshLayout.setEnableLoadMore(false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        giftView = (GiftView) findViewById(R.id.giftview);
        topMessageView = (TopMessageView) findViewById(R.id.tmv_message_top_view);
        memberComingView = (MemberComingView) findViewById(R.id.mcv_coming);
        giftComboView = (GiftComboView)findViewById(R.id.gift_combo_view);
        giftGroupIcon = (ImageView)findViewById(R.id.iv_gift_group);
        fortuneAvatar = findViewById(R.id.iv_fortune_avatar);
        fortuneLayout = findViewById(R.id.cl_fortune);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

        // A missing group closes the screen before anything reads groupChat.
        groupChat = (GroupChat) presenter.getAppController().getTempData("groupChat", true);
        if (groupChat == null) {
            finish();
            return;
        }
        presenter.setGroupChat(groupChat);
        // 显示群名称
        showGroupName(groupChat);

        // getFortune_user() is dereferenced without a check, so the group must carry a fortune
        // user. Only the avatar load depends on a non-empty URL.
        if (!TextUtils.isEmpty(groupChat.getFortune_user().getAvatar_url())){
            imageLoader.displayImageWithDefault(groupChat.getFortune_user().getAvatar_url(),fortuneAvatar);
        }

        giftView.setup(mActivity, presenter.getGroupChat().getId(), "groupchat", false);
        giftView.setTypeId(String.valueOf(groupChat.getId()));

        // The adapter is created only here. Callbacks that dereference chatAdapter without a
        // check, such as setLoadingState, assume it has already run.
        chatAdapter = new GroupChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(chatAdapter);

        chatInput.init(getActivity(), FileUtil.getCachePath());
        // Registers the same extras list that itemClickListener indexes by position.
        chatInput.setMenus(presenter.getInputExtras(), itemClickListener);
        chatInput.setHaveSwitchButton(true);
        chatInput.setSwitchHints("", groupChat.getTop_price_text());
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        presenter.loadLatestChats();
        if (chatInput!=null && chatInput.getEtContent()!=null) {
            // Posting delays attaching the mention helper until the edit text has been through the
            // message queue.
            chatInput.getEtContent().post(new Runnable() {
                @Override
                public void run() {
                    initMentionHelper();
                }
            });
        }
    }

    public void showGroupName(GroupChat groupChat1) {

        setText(R.id.txt_top_center,groupChat1.getName());
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(voiceRecordListener);
        chatInput.setCallback(chatInputListener);
        giftView.setCallback(giftViewListener);

        setViewOnClick(R.id.view_top_left, viewClickListener);
        setViewOnClick(R.id.view_top_right, viewClickListener);
        setViewOnClick(R.id.tv_at_own, viewClickListener);
        setViewOnClick(R.id.iv_gift_group, viewClickListener);
        setViewOnClick(R.id.cl_fortune, viewClickListener);
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        presenter.loadMoreChats();
    }

    @Override
    public void openUserCard(User user) {
        if (DisplayHelper.isSoftShowing(getActivity())) {
            return;
        }
        targetUser = user;
        if (user==null){
            return;
        }
        if (user.getId()==presenter.getUser2().getId()){
            presenter.getController().openUserDetail(user.getId());
            return;
        }
        presenter.loadUserInfo(user.getId());

    }

    @Override
    public void showUserMenu(User user) {
        List<CategoryItem> dataList = new ArrayList<>();
        User loginUser = presenter.getUser2();
        if (user.getSex() != loginUser.getSex()) {
            dataList.add(new CategoryItem(getString(R.string.send_gift)));
        }
        if (presenter.getGroupChat().isManager()) {
            if (user.isForbidden()) {
                dataList.add(new CategoryItem(getString(R.string.cancel_forbidden)));
            } else {

                dataList.add(new CategoryItem(getString(R.string.forbidden)));
            }

        }
        if(targetUser!=null && !presenter.isCurrentUser(targetUser.getId())){
            dataList.add(new CategoryItem(getString(R.string.at)));
        }
        if (user.getSex() != presenter.getUser2().getSex()) {
            dataList.add(new CategoryItem(getString(R.string.find_data)));
        }
        targetUser.setAge(user.getAge());
        targetUser.setSex(user.getSex());
        targetUser.setReal_person_status(user.getReal_person_status());
        targetUser.setNoble_icon_url(user.getNoble_icon_url());
        targetUser.setNoble(user.isNoble());
        targetUser.setId(user.getId());
        UserCategoryDialog dialog = new UserCategoryDialog(getContext(), dataList,targetUser);
        dialog.setItemClickListener(dialogClickListener);
        dialog.show();
    }

    @Override
    public void openMemberGroup(MemberGroup memberGroup) {
        // Only join events are shown, and only while presenter.isActive() is true.
        if (memberGroup.isEnter()) {
            if (memberComingView == null) {
                return;
            }
            if (!presenter.isActive()) {
                return;
            }
            memberComingView.setVisibility(VISIBLE);
            memberComingView.setData(memberGroup);
        }
    }

    @Override
    public void openUserProfile(User user) {
        // The "mention" ability is requested before any checks, so it is requested even when
        // nothing gets inserted.
        presenter.getAbility("mention");
        if (user==null || TextUtils.isEmpty(user.getNickname())){
            return;
        }
        EditText et = chatInput.getEtContent();
        Editable editable = et.getText();
        int length = et.length();
        com.bravatro.cyretor.mention.MentionUser[] mentionUsers = editable.getSpans(0, length, com.bravatro.cyretor.mention.MentionUser.class);
        // A user already mentioned in the box is not added again. Ids are compared as strings.
        for (com.bravatro.cyretor.mention.MentionUser mentionUser : mentionUsers) {
            if (TextUtils.equals(mentionUser.getId(), String.valueOf(user.getId()))){
                // 已@，不重新@
                return;
            }
        }

        com.bravatro.cyretor.mention.MentionUser mentionUser = new com.bravatro.cyretor.mention.MentionUser("" + user.getId(), user.getNickname());
        Spannable content = spanHelper.formatMention(mentionUser);
        // The span and a trailing space are appended at the end of the current text, not at the
        // cursor.
        chatInput.getEtContent().getText().append(content).append(" ");

    }

    @Override
    public void reloadMessages() {
        setVisibility(R.id.tv_at_own, VISIBLE);
    }

    @Override
    public void scrollToBottom() {
        setVisibility(R.id.tv_at_own, GONE);
        presenter.saveLastReadTime();
        presenter.getMentionPositions().clear();
    }

    @Override
    public void finishRefresh() {
        if (chatAdapter!=null){
            chatAdapter.onRefreshFinished();
        }
    }

    @Override
    public void dismissDialogs() {

    }

    private void initMentionHelper(){
        // Creates the delegate at most once. An exception while attaching it is caught here.
        if (spanHelper == null && chatInput.getEtContent() != null) {
            spanHelper = new com.bravatro.cyretor.mention.MentionDelegate();
            spanHelper.setListener(UserSpanRenderer.INSTANCE);
            try {
                spanHelper.attachEditText(chatInput.getEtContent());
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void notifyRangeChanged(int positionStart, int itemCount) {
        if (chatAdapter==null){
            return;
        }
        chatAdapter.refreshRange(positionStart,itemCount);
    }

    @Override
    public void setLoadingState(boolean loading, boolean atBottom) {
        MLog.i("marlow", "ChatBaseWidget dataChanged");
        chatAdapter.refreshData();
        if (atBottom) {
            scrollToBottom2();
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        chatAdapter.refreshData();
        if (isAtBottom()){
            scrollToBottom2();
        }
    }

    @Override
    public void removeMessage(int position) {
        chatAdapter.refreshItem(position);
    }

    @Override
    public void resendMessage(Chat chat) {
        if (chat.getTop()!=1){
            chatInput.setContent("");
        }
        resetInputState(chat);
    }

    @Override
    public void deleteMessage(Chat chat) {
        resetInputState(chat);
        if (chat.getTop()==1){
            chatInput.setContent("");
        }
    }

    private void resetInputState(Chat chat){
        if (chatInput!=null && chat!=null &&!chat.isText()){
            chatInput.setSwitchChecked(false);
        }
    }



    @Override
    public void clearMessages() {

    }

    @Override
    public void hideInputPanel() {

    }

    @Override
    public void setUnreadCount(int count) {

    }

    public boolean isAtBottom() {
        // canScrollVertically(1) is false once nothing more lies below, so this is true at the end
        // of the list, and also when the list is too short to scroll.
        return !recyclerView.canScrollVertically(1);
    }


    @Override
    public void appendMessage(Chat chat, boolean topMessage) {
        if (topMessageView == null) {
            return;
        }
        if (topMessage) {
            setVisibility(topMessageView, false);
            return;
        }
        if (topChat != null && TextUtils.equals(chat.getAction_chat_id(), topChat.getId()) && chat.isRecall()) {
            setVisibility(topMessageView, false);
        }
        if (chat.getTop() == 0) {
            return;
        }
        if (TextUtils.isEmpty(chat.getContent())){
            setVisibility(topMessageView, false);
            return;
        }
        topChat = chat;
        // Cancelling alone would leave the old banner state. Calling onFinish hides the view
        // before the new chat decides visibility.
        if (topCountDownTimer != null) {
            topCountDownTimer.cancel();
            topCountDownTimer.onFinish();
        }

        setVisibility(topMessageView, chat.getTop() == 1);
        topMessageView.showMessage(chat, topMessageClickListener);
        long endTime = topChat.getTop_expired_at();
        long currentTime = System.currentTimeMillis() / 1000;
        // Expiry is in epoch seconds. With top_expired_at 1030 and now 1000, the timer runs 30,000
        // ms and then hides the banner. A past expiry gives a non-positive duration.
        topCountDownTimer = new CountDownTimer((endTime - currentTime) * 1000, 1000) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                topMessageView.setVisibility(GONE);
            }
        };
        topCountDownTimer.start();
    }

    @Override
    public void showMessageMenu(int position, View view) {
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        if (chat.isAudio()) {
            if (CallDialogManager.getInstance().isCalling()) {
                return;
            }

            playAudio(position, view);

        } else if (chat.isImage()) {
            previewImage(position);
        }
    }

    @Override
    public void updateMessage(int position) {
        View child = layoutManager.findViewByPosition(position);
        if (child != null && child.findViewById(R.id.progress_status) != null) {
            child.findViewById(R.id.progress_status).setVisibility(GONE);
        }
        if (playingPosition == position) {
            playAudio(position, child);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        showToast("加载失败，请重试！");
        View child = layoutManager.findViewByPosition(position);
        if (child != null && child.findViewById(R.id.progress_status) != null) {
            child.findViewById(R.id.progress_status).setVisibility(GONE);
        }

        playNextAudio();
    }

    protected void scrollToBottom2() {
        // First scrolls the last row into view. If it is now laid out, the offset aligns its
        // bottom with the list bottom, for example 1200 - 200 = 1000 px from the top.
        int position = presenter.getChatList().size() - 1;
        recyclerView.scrollToPosition(position);

        View child = layoutManager.findViewByPosition(position);
        if (child != null) {
            recyclerView.scrollToPositionWithOffset(position, recyclerView.getMeasuredHeight() - child.getMeasuredHeight());
        }
    }

    private void previewImage(int position) {//预览图片，并跳转到当前图片
        if(chatInput != null) {
            chatInput.hidePanels();
        }
        List<LocalMedia> data = new ArrayList<>();
        int select = 0;
        // Collects every image row in list order and records where the tapped one lands. With
        // images at rows 2, 5 and 7 and row 5 tapped, select becomes 1. Chats are matched by
        // reference.
        for (int i = 0; i < presenter.getChatList().size(); i++) {
            Chat chat = presenter.getChat(i);
            if (chat == null || !chat.isImage()) {
                continue;
            }
            if (chat == presenter.getChat(position)) {
                select = data.size();
            }
            LocalMedia localMedia = new LocalMedia();
            localMedia.setMimeType("image/jpeg");
            localMedia.setPath(chat.getImage().getBig_url());
            data.add(localMedia);
        }
        PictureSelectUtil.preview(select, data);
    }

    protected void sendGuessingGame() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendMessageOfType("game/finger");
    }

    private void sendDice() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendMessageOfType("game/dice");
    }

    protected void openCamera() {
        if (CallDialogManager.getInstance().isCalling()) {
            return;
        }

        presenter.sendTopMessage("image");
        PictureSelectUtil.openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result is dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == PictureSelectUtil.REQUEST_IMAGE) { // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            if (selectList != null && selectList.size() > 0) {
                presenter.sendMediaList(selectList);
            }
        } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);

            if (selectList == null || selectList.size() <= 0) {
                return;
            }
            LocalMedia localMedia = selectList.get(0);
            // Builds the size label as width, "X", height, for example "1080X1920".
            String pair = localMedia.getWidth() + "X" + localMedia.getHeight();
            String filePath = localMedia.getPath();
            presenter.sendImage(filePath, pair);
        } else if (requestCode == 28) {
            // This result carries a "str" extra that is sent as plain text with action 0. An empty
            // value is ignored.
            String str = data.getStringExtra("str");
            if (TextUtils.isEmpty(str)) {
                return;
            }
            presenter.sendText(str, 0);
        }else if (requestCode == 29) {
            // The member picked on the group member screen becomes both the gift receiver and
            // targetUser, then the gift panel opens.
            User user = (User) data.getSerializableExtra("user");
            giftView.setReceiver(user.getId(), 0, user);
            targetUser = user;
            giftView.reset();
            giftView.show();
        }
    }

    private void playAudio(int position, View child) {
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }

        // Set before the type checks, so even a non-audio row becomes the chain position.
        playingPosition = position;
        if (!chat.isAudio()) {
            return;
        }
        Audio audio = chat.getAudio();
        if (audio == null) {
            return;
        }
        if (voicePlayer == null) {
            voicePlayer = new com.braletia.chatinput.voice.VoicePlayer(voicePlayListener);
        }
        // playNextAudio only picks chats with status 2, so moving this chat to 10 keeps it from
        // being chosen again.
        if (chat.getStatus() != 10) {
            chat.setStatus(10);
        }
        String audioName = audio.getAudio_url();

        MLog.i("marlow", "文件路径:" + audioName);
        if (TextUtils.isEmpty(audioName)) {
            showToast("音频附件失效，播放失败！");
            return;
        }

        // For a remote URL, a cached file plays from its cache path. A download already in
        // progress returns quietly. Otherwise the row's spinner is shown and a download starts,
        // and playback resumes later through updateMessage. Local paths play directly.
        if (audioName.startsWith("http")) {
            if (presenter.isAudioCached(audioName)) {
            } else {
                if (presenter.isDownloading(audioName)) {
                    return;
                }
                if (child != null && child.findViewById(R.id.progress_status) != null) {
                    child.findViewById(R.id.progress_status).setVisibility(VISIBLE);
                }
                presenter.downloadAudio(position);
                return;
            }
        }
        ImageView iv_voice = null;
        if (child != null) {
            iv_voice = (ImageView) child.findViewById(R.id.iv_audio_sound);
        }

        String playPath = audioName.startsWith("http") ? presenter.getAudioCachePath(audioName) : audioName;
        // Playback always goes through the speaker. The sound icon is animated only when the row
        // view is on screen.
        voicePlayer.setSpeakerOn(true);
        voicePlayer.play(getContext(), playPath, iv_voice, chat.isSelfSend());
    }

    protected void scrollToBottomDelayed() {
        // Waits 100 ms so the scroll happens after the pending layout change has been applied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom2();
            }
        }, 100);
    }

    private void playNextAudio() {
        // Scanning stops when nothing is playing or the played row is already the last one.
        // Otherwise it plays the first later row that is audio, has status 2 and was not sent by
        // the current user. For example, with 6 rows, position 3 playing, row 4 an image and row 5
        // a received status-2 clip, row 5 plays.
        if (playingPosition == -1) {
            return;
        } else if (playingPosition >= presenter.getChatList().size() - 1) {
            playingPosition = -1;
            return;
        }

        boolean canRunNext = false;
        for (int i = playingPosition + 1; i < presenter.getChatList().size(); i++) {
            Chat chat = presenter.getChat(i);
            if (chat == null || !chat.isAudio() || chat.getStatus() != 2 || chat.isSelfSend()) {
                continue;
            }
            MLog.i("orrin", "position:" + i + "layoutManager.findViewByPosition(position):" + layoutManager.findViewByPosition(i));
            playAudio(i, layoutManager.findViewByPosition(i));
            canRunNext = true;
            break;
        }
        if (!canRunNext) {
            playingPosition = -1;
        }
    }

    public void resetGiftView() {
        if (giftView != null) {
            giftView.reset();
            giftView.show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        if (memberComingView != null) {
            memberComingView.release();
        }
        if (topMessageView != null) {
            topMessageView.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onDestroy() {
        // The pinned-banner timer is cancelled first, so its onFinish cannot touch the banner view
        // during teardown.
        if (topCountDownTimer != null) {
            topCountDownTimer.cancel();
        }
        presenter.clearHistory();
        super.onDestroy();
        if (memberComingView != null) {
            memberComingView.release();
        }
        if (topMessageView != null) {
            topMessageView.release();
        }
        AppController.getInstance().onGroupChatDestroy();
        if (chatAdapter!=null){
            chatAdapter.release();
        }

    }



    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once, but a fresh ImagePresenter replaces imageLoader on every
        // call.
        if (presenter == null) {
            presenter = new GroupChatPresenter(this);
        }
        imageLoader = new ImagePresenter(-1);
        return presenter;
    }


}
