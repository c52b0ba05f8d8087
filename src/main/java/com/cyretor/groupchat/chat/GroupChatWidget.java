/*
 * Drives one group chat screen as the ChatView of a GroupChatPresenter, which holds the group and
 * the message list and does all sending. Setup runs in order: onCreateContent finds the views,
 * then onAfterCreate takes the group from temporary data, gives it to the presenter, builds the
 * adapter over the presenter and asks for the first page. After that, input, voice, menu and gift
 * events go to the presenter, and its results come back through the ChatView methods, many of
 * which simply redraw the whole list. Pull-down loads older messages, and the pinned-message bar
 * runs on its own CountDownTimer, which is canceled on destroy.
 */
package com.cyretor.groupchat.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.category.CategoryItem;
import com.app.dialog.RedBaoDialog;
import com.app.dialog.UserCategoryDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.PictureSelectUtil;
import com.app.views.GiftView;
import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.voice.VoiceListener;
import com.bravatro.cyretor.dialog.RechargeDialog;
import com.bravatro.cyretor.view.MemberComingView;
import com.bravatro.cyretor.view.TopMessageView;
import com.bravatro.cyretor.view.WsTipView;
import com.cyretor.groupchat.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊 (普通版), GroupChatPresenter 与 ChatMessageAdapter 的页面. 群在打开前放在临时数据 "groupChat" 中.
 * 输入栏发文字、图片、语音、猜拳/骰子和群红包; 点头像出成员卡片 (管理员可禁言、设管理员), 长按头像 @TA,
 * 点红包气泡拆红包, 礼物气泡的送礼物/回赠礼物打开礼物面板, 有人进群时显示进场条; 置顶消息、连接提示, 下拉加载更早的消息.
 */
public class GroupChatWidget extends BaseWidget implements ChatView {
    private GroupChatPresenter presenter;
    private ChatMessageAdapter adapter;
    private RecyclerView recyclerView;
    private ChatInput2 chatInput;
    private MemberComingView memberComingView;
    private TopMessageView topMessageView;
    private GiftView giftView;
    private WsTipView tipView;
    /**
     * The pinned message now on show, kept so that a later recall of that same message can be
     * matched by id.
     */
    private Chat topChat;
    /**
     * Hides the pinned bar when the pin expires; each new pin replaces it, and onDestroy cancels
     * it.
     */
    private CountDownTimer topCountDownTimer;

    /**
     * Input bar actions; onSend clears the text box only after the content and the bar's type have
     * been handed to the presenter.
     */
    private final ChatInput2.Callback inputCallback = new ChatInput2.Callback() {
        @Override
        public void onSend(int type, String content) {
            presenter.sendText(content, type);
            chatInput.getEtContent().setText("");
        }

        @Override
        public void onAlbumClick() {
            // The picked images come back through onActivityResult under REQUEST_IMAGE.
            PictureSelectUtil.selectImage(1, false, false, true, PictureSelectUtil.REQUEST_IMAGE);
        }

        @Override
        public void onRedPacketClick() {
            // The red packet dialog is built for this group's id, so initGroupChat must have run
            // first.
            new RedBaoDialog(getContext(), presenter.getGroupChat().getId()).show();
        }
    };

    private final VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onRecordFinish(String path, long duration) {
            // The recorded file path and its duration go straight to the presenter.
            presenter.sendAudio(path, duration);
        }
    };

    /**
     * The position indexes the presenter's input extras list, so the menu must be built from that
     * same list, as onAfterCreate does; the key "dice" sends "game/dice" and any other key sends
     * "game/finger".
     */
    private final AdapterView.OnItemClickListener extraClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the extras are 猜拳 and 骰子 (GroupChatPresenter.initInputExtras)
            presenter.sendByType("dice".equals(presenter.getInputExtras().get(position).getKey()) ? "game/dice" : "game/finger");
        }
    };

    public GroupChatWidget(Context context) {
        super(context);
    }

    public GroupChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_group_chat);
        recyclerView = findViewById(R.id.recyclerview);
        // The default vertical, unreversed layout puts index size - 1 at the bottom, which
        // scrollToBottom relies on.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        chatInput = findViewById(R.id.chat_input);
        memberComingView = findViewById(R.id.mcv_coming);
        topMessageView = findViewById(R.id.tmv_message_top_view);
        giftView = findViewById(R.id.giftview);
        tipView = findViewById(R.id.view_ws_tip);
        // the presenter drives the notice (an anchor's only): it doesn't follow the connection by itself
        tipView.showState(WsTipView.STATE_CONNECTED, 0);
        // This refresh layout field comes from the base widget; only pull-down is used, and it
        // reaches onRefresh.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The group is taken out of temporary data; without it the screen closes before the
        // presenter, adapter or input are set up.
        GroupChat groupChat = (GroupChat) presenter.getAppController().getTempData("groupChat", true);
        if (groupChat == null) {
            finish();
            return;
        }
        // The presenter must hold the group before the adapter, the red packet dialog or the gift
        // panel read it.
        presenter.initGroupChat(groupChat);
        setText(R.id.txt_top_center, groupChat.getName());
        adapter = new ChatMessageAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        chatInput.init(getActivity(), FileUtil.getCachePath());
        chatInput.setMenus(presenter.getInputExtras(), extraClickListener);
        chatInput.setHaveSwitchButton(true);
        chatInput.setSwitchHints("", groupChat.getTop_price_text());
        // The gift panel is bound to this group's id under the "groupchat" scene, and setTypeId
        // passes the same id as a string.
        giftView.setup(mActivity, groupChat.getId(), "groupchat", false);
        giftView.setTypeId(String.valueOf(groupChat.getId()));
        // This is asked for last, so the adapter already exists when the first page returns.
        presenter.loadFirstPage();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setCallback(inputCallback);
        chatInput.setVoiceListener(voiceListener);
        // Recharge requests from the gift panel open a recharge dialog filled with the Recharge
        // the panel supplies.
        giftView.setCallback(new GiftView.GiftCallback() {
            @Override
            public void onRecharge(Recharge recharge) {
                RechargeDialog rechargeDialog = new RechargeDialog(getContext());
                rechargeDialog.setRecharge(recharge);
                rechargeDialog.show();
            }
        });
        setViewOnClick(R.id.view_top_left, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful image pick with a non-null result is sent; every other result is
        // ignored.
        if (requestCode == PictureSelectUtil.REQUEST_IMAGE && resultCode == Activity.RESULT_OK && PictureSelectUtil.getSelectResult(data) != null) {
            presenter.sendMediaList(PictureSelectUtil.getSelectResult(data));
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-down fetches earlier messages rather than reloading the list.
        presenter.loadMoreMessages();
    }

    @Override
    public void onDestroy() {
        // The timer is canceled first so it cannot hide the pinned bar after teardown.
        if (topCountDownTimer != null) {
            topCountDownTimer.cancel();
        }
        // The group is marked read before the base class tears down.
        presenter.notifyGroupRead();
        super.onDestroy();
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created on the first call and reused afterwards; the rest of the class
        // reads that same instance through the field.
        if (presenter == null) {
            presenter = new GroupChatPresenter(this);
        }
        return presenter;
    }

    /** The member's card (from loadMemberInfo): profile, @TA, and for managers 禁言 and 管理员. */
    @Override
    public void showUserMenu(final User user) {
        // The items are profile and @, and managers also get a mute toggle, whose label follows
        // the user's current state, and the admin toggle.
        final List<CategoryItem> items = new ArrayList<>();
        items.add(new CategoryItem(getString(R.string.find_data)));
        items.add(new CategoryItem(getString(R.string.at)));
        if (presenter.getGroupChat().isManager()) {
            items.add(new CategoryItem(getString(user.isForbidden() ? R.string.cancel_forbidden : R.string.forbidden)));
            items.add(new CategoryItem(getString(R.string.toggle_admin)));
        }
        UserCategoryDialog dialog = new UserCategoryDialog(getContext(), items, user);
        dialog.setItemClickListener(new UserCategoryDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CategoryItem item) {
                // Items are dispatched by label; the else branch takes the one remaining item,
                // mute or unmute, and both call setMemberMute the same way.
                String name = item.getName();
                if (TextUtils.equals(name, getString(R.string.find_data))) {
                    presenter.getController().openUserDetail(user.getId());
                } else if (TextUtils.equals(name, getString(R.string.at))) {
                    // The @ item reuses the long-press path.
                    openUserProfile(user);
                } else if (TextUtils.equals(name, getString(R.string.toggle_admin))) {
                    presenter.setMemberAdmin(user.getId());
                } else {
                    presenter.setMemberMute(user.getId());
                }
            }
        });
        dialog.show();
    }

    /** An avatar was tapped: the member's card, one's own avatar opens one's profile. */
    @Override
    public void showUser(User user) {
        // Tapping one's own avatar opens the profile directly; for other members, their info is
        // loaded first and comes back through showUserMenu.
        if (presenter.isCurrentUser(user.getId())) {
            presenter.getController().openUserDetail(user.getId());
        } else {
            presenter.loadMemberInfo(user.getId());
        }
    }

    /** An avatar was long-pressed: @TA in the input. */
    @Override
    public void openUserProfile(User user) {
        // Appends to whatever is already typed, with a trailing space, so the nickname Amy adds
        // "@Amy ".
        chatInput.getEtContent().append("@" + user.getNickname() + " ");
    }

    @Override
    public void showMessageView(int position, View view) {
        Chat chat = presenter.getChat(position);
        // Only image messages open a preview, which uses the big URL; a null chat is ignored.
        if (chat != null && chat.isImage()) {
            PictureSelectUtil.preview(chat.getImage().getBig_url());
        }
    }

    @Override
    public void showMemberGroup(MemberGroup memberGroup) {
        // Only entry events show the bar; other events leave it as it is.
        if (memberGroup.isEnter()) {
            memberComingView.setVisibility(VISIBLE);
            memberComingView.setData(memberGroup);
        }
    }

    @Override
    public void setLoadingState(boolean isEmpty, boolean showLoading) {
        // Both flags are ignored, so every call redraws the list and jumps to the newest message.
        refreshList();
        scrollToBottom();
    }

    @Override
    public void setLoading(boolean isLoading) {
        refreshList();
    }

    @Override
    public void showChatMessage(Chat chat) {
        // Each incoming message therefore scrolls to the bottom and records the read time.
        setLoadingState(false, false);
    }

    @Override
    public void refreshList() {
        // Covers calls that arrive before onAfterCreate builds the adapter, or when it never does
        // because the group was missing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void scrollToBottom() {
        // With an empty list there is no scroll and no read-time update; with 20 messages it
        // scrolls to index 19 and saves the read time.
        if (presenter.getChatList().size() > 0) {
            recyclerView.scrollToPosition(presenter.getChatList().size() - 1);
            presenter.saveLastReadTime();
        }
    }

    @Override
    public void showMessageAt(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void removeMessage(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void updateMessageAt(int positionStart, int itemCount) {
        // The range is not used; the whole list is redrawn.
        refreshList();
    }

    @Override
    public void showEmptyState() {
        refreshList();
    }

    @Override
    public void onSendSuccess(Chat chat) {
        refreshList();
    }

    @Override
    public void onSendFailed() {
        refreshList();
    }

    /** As the auth screen's bar: a pinned message shows until it expires, is unpinned or recalled. */
    @Override
    public void updateTopMessage(Chat chat, boolean isPast) {
        // The pinned message counts as recalled when the incoming chat is a recall whose action
        // chat id equals the pinned chat's id.
        boolean pinnedRecalled = topChat != null && chat.isRecall() && TextUtils.equals(chat.getAction_chat_id(), topChat.getId());
        // The bar is hidden when the pin has expired, when the pinned message was recalled, or
        // when a pin arrives with empty content.
        if (isPast || pinnedRecalled || (chat.getTop() != 0 && TextUtils.isEmpty(chat.getContent()))) {
            topMessageView.setVisibility(GONE);
            return;
        }
        // If the chat is not a pin, the current bar and timer are left as they are.
        if (chat.getTop() == 0) {
            return;
        }
        topChat = chat;
        if (topCountDownTimer != null) {
            topCountDownTimer.cancel();
        }
        // The bar is shown only for top value 1; other non-zero values keep it hidden but still
        // restart the timer.
        topMessageView.setVisibility(chat.getTop() == 1 ? VISIBLE : GONE);
        topMessageView.showMessage(chat, new TopMessageView.OnMessageClickListener() {
            @Override
            public void onMessageClick(View view, Chat message) {
                // Tapping the bar treats the sender like a tapped avatar.
                showUser(message.getSender());
            }
        });
        // top_expired_at is in seconds, so a pin that expires 90 s from now gives a 90,000 ms
        // countdown; if that time has already passed, the length is zero or negative and onFinish
        // runs at once.
        topCountDownTimer = new CountDownTimer((chat.getTop_expired_at() - System.currentTimeMillis() / 1000) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                topMessageView.setVisibility(GONE);
            }
        }.start();
    }

    /** A gift bubble's 送礼物/回赠礼物: the gift panel on that receiver (none: to everyone). */
    @Override
    public void removeUser(User user) {
        // The receiver id is -1 when no user is given.
        giftView.setReceiver(user == null ? -1 : user.getId(), 0, user);
        giftView.reset();
        giftView.show();
    }

    @Override
    public void hideNetworkNotice() {
        tipView.showState(WsTipView.STATE_CONNECTED, 0);
    }

    @Override
    public void showReconnecting() {
        tipView.showState(WsTipView.STATE_DISCONNECTED, 0);
    }

    /** -1: the notice's own words. */
    @Override
    public void showNoticeAt(int resId) {
        // resId also goes into showState, and only a positive id replaces the text.
        tipView.showState(WsTipView.STATE_DISCONNECTED, resId);
        if (resId > 0) {
            tipView.setText(resId);
        }
    }

    // ChatView's other operations: GroupChatPresenter and ChatMessageAdapter do not call them

    @Override
    public void showNewMessageTip(int msgCount, View sourceView) {
    }

    @Override
    public void showUnreadCount(int msgCount) {
    }

    @Override
    public void showNewMessageCount(int msgCount, int type) {
    }

    @Override
    public void scrollToPosition(int position) {
    }

    @Override
    public void notifyItemInserted(int position) {
    }

    @Override
    public void addMessage(Chat chat) {
    }

    @Override
    public void addMessage(Chat chat, boolean scroll) {
    }

    @Override
    public void notifyItemRemoved(int position) {
    }

    @Override
    public void refreshChatList() {
    }

    @Override
    public void updateMessage(Chat newChat) {
    }

    @Override
    public void scrollToUnread() {
    }

    @Override
    public void update() {
    }

    @Override
    public void updateMemberStatus(boolean isFreezeAll, boolean isNoMicro) {
    }

    @Override
    public void onMuted() {
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void finishRefresh() {
    }

    @Override
    public void showReturnGift(User returnGiftUser) {
    }

    @Override
    public void showUserCard(User customUser) {
    }

    @Override
    public void showGiftDialog(User customUser) {
    }

    @Override
    public void mentionUser(User user) {
    }
}
