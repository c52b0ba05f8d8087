/*
 * Runs a group chat screen. It keeps loaded and pushed messages in one time-ordered list, sends
 * text, image, audio and game messages, and reports every change to a ChatView. A message being
 * sent is shown at once with its local time. An image or audio attachment is uploaded first, then
 * postChat sends the message and copies the server's id, time and URLs into the same object.
 * Pushed events reach onDataChanged after the constructor registers three topics, and onDestroy
 * unregisters them. initGroupChat must run before loading or sending, because those paths read
 * groupChat and the read-time key.
 */
package com.cyretor.groupchat.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.ActionCallback;
import com.app.controller.AppController;
import com.app.controller.ChatRequestService;
import com.app.dialog.RedBaoOpenDialog;
import com.app.dialog.RedBaoSuccessDialog;
import com.app.view.BaseView;
import com.app.thread.MainHandlerHelper;
import com.app.presenter.BasePresenter2;
import com.app.push.EventListener;
import com.app.push.MessageManager;
import com.app.model.RuntimeData;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.RedBao;
import com.app.model.protocol.bean.RedBaoInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserInfo;
import com.app.util.FileUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.OrderList;
import com.app.util.SPManager;
import com.app.util.WLog;
import com.cyretor.groupchat.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.cyretor.util.ClipboardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class GroupChatPresenter extends BasePresenter2 implements EventListener {

    /**
     * Receives every UI update; all list changes are reported through it.
     */
    private ChatView view;
    /**
     * Messages keyed by created_at. Loaded pages, sent messages and pushed messages all go in
     * here, and the positions the view passes back (resend, download, red packet) are indexes into
     * this list.
     */
    private OrderList<Chat> chatList;
    private List<com.braletia.chatinput.menu.ChatInputMenuItem2> inputExtras;
    /**
     * Last page the server returned. A null group_chats here tells messageListCallback that the
     * next reply is a first load, which clears the list and looks for mentions.
     */
    private GroupChatMessageListP messageListPage;
    /**
     * Indexes in chatList of messages that mention the current user. They are shifted when older
     * pages are prepended, and the first one is dropped when that message is recalled.
     */
    private List<Integer> mentionPositions;
    private ChatRequestService chatController;
    /**
     * Audio URLs with a download in flight, queried through isDownloading.
     */
    private List<String> downloadingUrls;
    private GroupChat groupChat;
    /**
     * created_at of the newest message saved on a previous visit. On a first load, only mentions
     * newer than this are recorded.
     */
    private long lastReadTime;
    private String redLastChatKey;
    /**
     * Images picked as one batch. They are sent one at a time; mediaIndex is the image currently
     * being sent, and the batch is reset after the last one finishes.
     */
    private List<LocalMedia> mediaList;
    private int mediaIndex = 0;
    /**
     * True between onResume and onPause; pushed group gifts are only played while this is false.
     */
    private boolean active = false;
    /**
     * Searched by getAbility; when it is null, every lookup returns null.
     */
    private AbilitiesP abilities;

    private final int emptyMessageWhat = 1001;
    public final int itemUpdateWhat = 1002;
    public final int itemErrorWhat = 1003;

    /**
     * Built without a looper argument, so it runs on the looper of the thread that creates the
     * presenter. Download callbacks post here so their view updates run on that thread, with
     * msg.obj carrying the list position.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == emptyMessageWhat) {
                view.setLoadingState(chatList.isEmpty(), true);
            } else if (msg.what == itemUpdateWhat) {
                int position = (int) msg.obj;
                view.showMessageAt(position);
            } else if (msg.what == itemErrorWhat) {
                int position = (int) msg.obj;
                view.notifyItemChanged(position);
            }
        }
    };

    public GroupChatPresenter(ChatView view) {
        this.view = view;
        chatList = new OrderList<>();
        inputExtras = new ArrayList<>();
        messageListPage = new GroupChatMessageListP();
        mentionPositions = new ArrayList<>();
        chatController = AppController.getChatController();
        downloadingUrls = new ArrayList<>();
        // Events for these three topics arrive in onDataChanged; unregister(getClass()) in
        // onDestroy removes them together.
        MessageManager.getInstance().register(getClass(), "group", true, this);
        MessageManager.getInstance().register(getClass(), "group_chats", true, this);
        MessageManager.getInstance().register(getClass(), "gift", false, this);
    }

    public void loadFirstPage() {
        // Nulling group_chats makes messageListCallback treat the reply as a first load. The empty
        // anchor id contrasts with loadMoreMessages, which passes the oldest message's id.
        messageListPage.setGroup_chats(null);
        chatController.getGroupChats(groupChat.getId() + "", "", messageListCallback);
    }

    /**
     * Pages backwards in time. When the last reply held no messages, the refresh indicator is
     * stopped and nothing is requested; with an empty local list it falls back to a first load.
     */
    public void loadMoreMessages() {
        view.showEmptyState();
        if (messageListPage.getGroup_chats() == null || messageListPage.getGroup_chats().size() <= 0) {
            view.requestDataFinish();
        } else {
            if (chatList == null || chatList.isEmpty()) {
                loadFirstPage();
            } else {
                Chat firstChat = chatList.get(0);
                // A null first entry gives an empty anchor id, the same request loadFirstPage
                // makes.
                String firstId = firstChat != null ? firstChat.getId() : "";
                chatController.getGroupChats(groupChat.getId() + "", firstId, messageListCallback);
            }
        }
    }

    /**
     * 发送图片消息
     */
    public void sendImage(String path, String size) {
        buildAndSend("image/normal", "", path, 0, size, 0);
    }

    /**
     * 发送语音消息
     */
    public void sendAudio(String path, long duration) {
        buildAndSend("audio/normal", "", path, duration, "", 0);
    }

    /**
     * 发送文字消息
     */
    public void sendText(String text, int top) {
        buildAndSend("text/normal", text, "", 0, "", top);
    }

    /**
     * Unlike sendText, this passes mentionIds through to the Chat. The content type stays
     * text/normal.
     */
    public void sendTextWithMention(String text, int top, String mentionIds) {
        sendChat("text/normal", text, "", 0, "", top, mentionIds);
    }

    /**
     * For content types that carry no text or attachment, such as the game messages, whose content
     * sendChat fills in itself.
     */
    public void sendByType(String type) {
        buildAndSend(type, "", "", 0, "", 0);
    }

    /**
     * 发送消息
     */
    public void buildAndSend(String type, String text, String path, long duration, String size, int top) {
        sendChat(type, text, path, duration, size, top, "");
    }

    /**
     * 文件上传到阿里云,消息服务器
     */
    public void sendChat(String contentType, String text, String path, long duration, String size, int top, String mentionIds) {
        // The same object is shown, kept in chatList and later updated by postChat, so the
        // server's result changes the row already on screen.
        Chat pendingChat = new Chat();
        pendingChat.setTop(top);
        pendingChat.setContent_type(contentType);
        pendingChat.setMention_ids(mentionIds);
        //文本消息无附件,content部分为text
        if (pendingChat.isText() || pendingChat.isTextMention()) {
            Content content = new Content();
            content.setContent(text);
            pendingChat.setContent(JSONObject.toJSONString(content));
        }
        //图片消息content部分为大小图
        else if (pendingChat.isImage()) {
            Image image = new Image();
            image.setBig_url(path);
            image.setPreview_url(path);
            image.setLocal_url(path);
            image.setSize(size);
            pendingChat.setContent(JSONObject.toJSONString(image));
        }
        //语音消息content部分为路径
        else if (pendingChat.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(path);
            // The caller's milliseconds become whole seconds with a floor of 1: 2500 gives 2, 1000
            // gives 1 (not greater than 1000), and 800 gives 1.
            audio.setDuration(duration > 1000 ? duration / 1000 : 1);
            pendingChat.setContent(JSONObject.toJSONString(audio));
        }
        // Checked apart from the chain above; a game type gets its fixed game content here.
        if (pendingChat.isGameFinger()) {
            Game game = new Game();
            game.setContent("猜拳");
            pendingChat.setContent(JSONObject.toJSONString(game));
        } else if (pendingChat.isGameDice()) {
            Game game = new Game();
            game.setContent("骰子");
            pendingChat.setContent(JSONObject.toJSONString(game));
        }
        pendingChat.setCreated_at(System.currentTimeMillis());
        pendingChat.setSender(getUser2());
        pendingChat.setGroup_id(groupChat.getId());
        MLog.i("tom", "插入数据库前的chat：" + pendingChat.toString());
        if (pendingChat.getCreated_at() == 0) {
            pendingChat.setCreated_at(System.currentTimeMillis());
        }
        // Game messages and messages with top == 1 stay out of chatList for now. postChat adds top
        // messages only after the server accepts them.
        if (!pendingChat.isGameDice() && !pendingChat.isGameFinger()) {
            if (top != 1) {
                chatList.add(pendingChat.getCreated_at(), pendingChat);
            }
        }
        view.showChatMessage(pendingChat);
        if (!pendingChat.isGameDice() && !pendingChat.isGameFinger()) {
            view.setLoading(chatList.isEmpty());
        }
        //图片和语音消息先上传到阿里云
        if (pendingChat.isImage() || pendingChat.isAudio()) {
            uploadAttachment(pendingChat);
        } else {
            if (pendingChat.isGameDice() || pendingChat.isGameFinger()) {
                view.showProgress(R.string.loading, false, true);
            }
            postChat(pendingChat);
        }
    }

    //*****************************************************************************************************************
    // 事件回调 区域
    //*****************************************************************************************************************

    /**
     * 消息数据
     */
    private RequestDataCallback<GroupChatMessageListP> messageListCallback = new RequestDataCallback<GroupChatMessageListP>() {
        @Override
        public void dataCallback(GroupChatMessageListP obj) {
            handleResult(obj);
        }

        public void handleResult(final GroupChatMessageListP chat) {
            view.requestDataFinish();
            // The reply is only processed when handleProtocol accepts it, and its own error field
            // is then checked separately.
            if (handleProtocol(chat, true)) {
                if (chat.getError() != 0) {
                    view.showToast(chat.getError_reason());
                } else {
                    //第一次刷新页面
                    boolean needRefresh = messageListPage
                            .getGroup_chats() == null;
                    if (needRefresh) {
                        chatList.clear();
                    }
                    // Storing the reply means its group_chats decides whether loadMoreMessages
                    // requests another page.
                    messageListPage = chat;
                    //添加到列表末尾
                    Chat topChat = null;
                    if (chat.getGroup_chats() != null) {
                        for (Chat chat1 : chat.getGroup_chats()) {
                            // Insertion is keyed by created_at, so order follows time whatever
                            // order the reply uses.
                            chatList.add(chat1.getCreated_at(), chat1);
                            // Records only one position, the first mention of the current user
                            // newer than lastReadTime on a first load. It takes chatList.size() -
                            // 1 as that message's index.
                            if (mentionPositions.size() == 0 &&
                                    needRefresh &&
                                    chat1.isTextMention() &&
                                    chat1.getCreated_at() > lastReadTime &&
                                    chat1.isAtOwn(getUser2().getId())) {
                                mentionPositions.add(chatList.size() - 1);
                            }
                            // The last message in the page with a nonzero top becomes the pinned
                            // message shown by the view.
                            if (chat1.getTop() != 0) {
                                topChat = chat1;
                            }
                        }

                        // Older messages land before the existing ones, so each recorded index
                        // moves by the page size. A mention at 3 becomes 23 after a 20-message
                        // page.
                        if (!needRefresh) {
                            for (int i = 0; i < mentionPositions.size(); i++) {
                                mentionPositions.set(i, mentionPositions.get(i) + chat.getGroup_chats().size());
                            }
                        }
                        if (topChat != null) {
                            view.updateTopMessage(topChat, topChat.isTopPast());
                        }
                        if (mentionPositions.size() > 0) {
                            view.refreshList();
                        }
                    }

                    // A first load refreshes the whole list; a later page reports only the
                    // inserted range, starting at index 0 with the page's length.
                    if (needRefresh) {
                        view.setLoadingState(chatList.isEmpty(), true);
                    } else if (chat.getGroup_chats() != null) {
                        view.updateMessageAt(0, chat.getGroup_chats()
                                .size());
                    }
                }
            }
        }
    };

    /**
     * 发送消息到服务器,并用返回结果更新本地消息
     */
    private void postChat(final Chat pendingChat) {
        chatController.sendGroupChat(pendingChat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat obj) {
                handleResult(obj);
            }

            public void handleResult(Chat chat) {
                handleProtocol(chat, true);
                if (chat != null && chat.getError() == 0) {
                    // Status 1 marks a sent message, -1 a failed one; resendMessage sets 0 while a
                    // retry is in flight.
                    pendingChat.setStatus(1);
                    long createdAt = pendingChat.getCreated_at();
                    pendingChat.setCreated_at(chat.getCreated_at());
                    pendingChat.setId(chat.getId());
                    if (pendingChat.isAudio()) {
                        Audio audio = pendingChat.getAudio();
                        audio.setAudio_url(chat.getAudio().getAudio_url());
                        pendingChat.setContent(JSONObject.toJSONString(audio));
                    } else if (pendingChat.isImage()) {
                        Image image = pendingChat.getImage();
                        Image serverImage = chat.getImage();
                        image.setPreview_url(serverImage.getPreview_url());
                        image.setBig_url(serverImage.getBig_url());
                        pendingChat.setContent(JSONObject.toJSONString(image));
                    } else if (pendingChat.isGameFinger() || pendingChat.isGameDice()) {
                        Game game = pendingChat.getGame();
                        Game serverGame = chat.getGame();
                        game.setContent(serverGame.getContent());
                        game.setResult(serverGame.getResult());
                        pendingChat.setContent(JSONObject.toJSONString(game));
                    }
                    // Top messages were kept out of chatList by sendChat, so they are added now at
                    // the server's time rather than updated.
                    if (pendingChat.getTop() == 1) {
                        chatList.add(pendingChat.getCreated_at(), pendingChat);
                    } else {
                        chatList.update(createdAt, pendingChat.getCreated_at(), pendingChat);
                    }
                    view.onSendSuccess(chat);
                    RuntimeData.getInstance().addStatisticalEvent("enter_group", "发出消息");
                } else {
                    pendingChat.setStatus(-1);
                    pendingChat.setCreated_at(pendingChat.getCreated_at());
                    view.setLoadingState(chatList.isEmpty(), true);
                    // The server's reason is shown only for error_code -1; other failures just
                    // call onSendFailed.
                    if (chat != null && chat.getError_code() == -1) {
                        view.showToast(chat.getError_reason());
                    }
                    view.onSendFailed();
                }
                view.setLoadingState(chatList.isEmpty(), true);
                if (pendingChat.isGameDice() || pendingChat.isGameFinger()) {
                    view.hideProgress();
                }
                //多张图片依次发送
                if (pendingChat.isImage()) {
                    if (mediaList != null && mediaIndex < mediaList.size() - 1) {
                        mediaIndex = mediaIndex + 1;
                        String path = mediaList.get(mediaIndex).getPath();
                        sendImage(path, getMediaSize(mediaList.get(mediaIndex)));
                    } else {
                        mediaList = null;
                        mediaIndex = 0;
                    }
                }
            }
        });
    }

    /**
     * Uploads the local path that sendChat stored in big_url or audio_url. With no path it returns
     * and leaves the status unchanged. On success the returned URL goes into file_oss_url and the
     * message is posted.
     */
    public void uploadAttachment(final Chat chat) {
        String path = "";
        if (chat.isImage()) {
            path = chat.getImage().getBig_url();
        } else if (chat.isAudio()) {
            path = chat.getAudio().getAudio_url();
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        AppController.getUploadController().uploadFile(path, "chat", new ActionCallback() {

            @Override
            public void weexCallback(String fileOssUrl, JSONObject obj) {
                // An empty URL means the upload failed. The message is marked -1, and the batch
                // still moves on to its next image, so one failed upload does not stop the rest.
                if (TextUtils.isEmpty(fileOssUrl)) {
                    MLog.i("tom", "阿里云上传失败");
                    chat.setStatus(-1);
                    // View and batch state are touched only inside this Runnable, which
                    // MainHandlerHelper runs on the main thread.
                    MainHandlerHelper.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.setLoadingState(chatList.isEmpty(), true);
                            view.showToast("上传失败");
                            //多张图片依次发送
                            if (chat.isImage()) {
                                if (mediaList != null && mediaIndex < mediaList.size() - 1) {
                                    mediaIndex = mediaIndex + 1;
                                    LocalMedia media = mediaList.get(mediaIndex);
                                    sendImage(media.getPath(), getMediaSize(media));
                                } else {
                                    mediaList = null;
                                    mediaIndex = 0;
                                }
                            }
                        }
                    });
                } else {
                    MLog.i("tom", "阿里云文件1：" + fileOssUrl);
                    //图片
                    if (chat.isImage()) {
                        Image image = chat.getImage();
                        image.setFile_oss_url(fileOssUrl);
                        chat.setContent(JSONObject.toJSONString(image));
                    } else if (chat.isAudio()) {
                        Audio audio = chat.getAudio();
                        audio.setFile_oss_url(fileOssUrl);
                        chat.setContent(JSONObject.toJSONString(audio));
                    }
                    postChat(chat);
                }
            }
        }, null);
    }

    /**
     * 重发一条消息
     */
    public void resendMessage(int position) {
        final Chat chat = getChat(position);

        if (chat == null) {
            return;
        }

        chat.setStatus(0);
        view.removeMessage(position);
        MLog.i("tom", "onResendMsg updateItem position:" + position);

        MLog.i("tom", "重发消息");
        boolean needReUpload = (chat.isAudio() && TextUtils.isEmpty(chat.getAudio().getFile_oss_url()))
                || (chat.isImage() && TextUtils.isEmpty(chat.getImage().getFile_oss_url()));
        if (needReUpload) {
            uploadAttachment(chat);
        } else {
            postChat(chat);
        }
    }

    /**
     * 判断是否显示时间
     */
    public boolean shouldShowTime(int position) {
        final Chat chat = getChat(position);
        if (position == 0) {
            return true;
        }

        if (chat != null && getChat(position - 1) != null) {
            long timeInterval = chat.getCreated_at() - getChat(position - 1)
                    .getCreated_at();
            //大于5分钟
            if (timeInterval > 5 * 60 * 1000) {
                return true;
            }
        }

        return false;
    }

    /**
     * 列表item点击事件
     */
    public void onItemViewClick(View view, int position) {
        this.view.showMessageView(position, view);
    }

    //********************************************************************************************************
    // 实用工具 区域
    //********************************************************************************************************

    /**
     * 初始化群信息
     */
    public void initGroupChat(GroupChat groupChat) {
        this.groupChat = groupChat;
        redLastChatKey = groupChat.getId() + "GroupRedLastChat" + getUser2().getId();
        lastReadTime = SPManager.getInstance()
                .getLong(redLastChatKey);
        initInputExtras();
    }

    public GroupChat getGroupChat() {
        return groupChat;
    }

    /**
     * 发送图片
     */
    public void sendMediaList(List<LocalMedia> mediaList) {
        // mediaList must hold at least one item, because the first one is read at once; later
        // items are sent from postChat or from the upload failure path.
        this.mediaList = mediaList;
        // A new batch always starts from its first image.
        mediaIndex = 0;
        LocalMedia media = mediaList.get(mediaIndex);
        String size = getMediaSize(media);
        sendImage(media.getPath(), size);
    }

    private String getMediaSize(LocalMedia media) {
        String size;
        // When getWidth() and getHeight() are both nonzero they are joined with "X". For example, 1080 and 1920
        // give "1080X1920". Otherwise ImageUtil.getBitmapSize supplies the size.
        if (media.getWidth() != 0 && media.getHeight() != 0) {
            size = media.getWidth() + "X" + media.getHeight();
        } else {
            size = ImageUtil.getBitmapSize(media.getPath());
        }
        return size;
    }

    public void showInputHint(String type) {
        setInputHint(0, type);
    }

    public void hideInputHint(String type) {
        setInputHint(1, type);
    }

    /** The push connection's state (WsClient's), on the main thread. */
    @Override
    public void onMessageStatus(int status) {
        onNetworkStateChanged(status);
    }

    /**
     * Only anchors see network notices. For a user with getSex() == 1, any state above 4 is capped
     * to 4, so state 6 shows the generic notice (showNoticeAt(-1)) instead of the specific tip.
     * States not in the switch change nothing.
     */
    public void onNetworkStateChanged(int networkState) {
        if (!getUser2().isAnchor()) {
            return;
        }
        if (getUser2().getSex() == 1 && networkState > 4) {
            networkState = 4;
        }

        switch (networkState) {
            case 0:
                view.hideNetworkNotice();
                break;
            case 3:
                view.showReconnecting();
                break;
            case 4:
                view.showNoticeAt(-1);
                break;
            case 5:
                view.showNoticeAt(R.string.ws_connect_tip_net_bad);
                break;
            case 6:
                view.showNoticeAt(R.string.ws_connect_tip_net_too_bad);
                break;
            case 7:
                view.showNoticeAt(R.string.ws_connect_tip_net_wobble);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到第一个@位置
     */
    public int getFirstMentionPosition() {
        if (mentionPositions == null || mentionPositions.size() == 0) {
            return 0;
        }
        return mentionPositions.get(0);
    }

    /**
     * @return 返回@我的消息位置
     */
    public List<Integer> getMentionPositions() {
        return mentionPositions;
    }

    @Override
    public void onDataChanged(String type, List items) {
        if (TextUtils.equals(type, "group")) {
            for (int i = 0; i < items.size(); i++) {
                MemberGroup memberGroup = (MemberGroup) items.get(i);
                MLog.i("lily", "" + memberGroup.getSender().getSex());
                view.showMemberGroup(memberGroup);
            }
        } else if (TextUtils.equals(type, "group_chats")) {

            // Pushed messages are ignored until initGroupChat has set the group, and messages for
            // other groups are skipped.
            if (groupChat == null) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                Chat chat = (Chat) items.get(i);
                if (chat.getGroup_id() != groupChat.getId()) {
                    continue;
                }
                // Every pushed message for this group, recalls included, goes to updateTopMessage
                // before anything else.
                view.updateTopMessage(chat, chat.isTopPast());
                if (chat.isRecall()) {
                    handleRecall(chat);
                } else if (!chat.isTop() && !isDuplicate(chat)) {
                    chatList.add(chat.getCreated_at(), chat);
                    if (chat.isTextMention() && chat.isAtOwn(getUser2().getId())) {
                        mentionPositions.add(chatList.size() - 1);
                        // The list is refreshed only when the first mention appears; later
                        // mentions just append their index.
                        if (mentionPositions.size() == 1) {
                            view.refreshList();
                        }
                    }
                }
            }
            view.setLoading(chatList.isEmpty());
        } else if (TextUtils.equals(type, "gift")) {
            // Only the first item is read. The gift animation plays only when it is a group gift
            // for this group and the screen is not active.
            Gift gift = (Gift) items.get(0);
            if (gift.isGroupGift() &&
                    !active &&
                    groupChat != null &&
                    gift.getGroup_id() == groupChat.getId()) {
                AppController.getGiftController().playGift(gift);
            }
        }
    }

    /**
     * Searches from the newest message backwards for the one whose id equals action_chat_id, and
     * replaces it with the recall under the original time key. Only the first match is changed;
     * with no match nothing happens.
     */
    private void handleRecall(Chat chat) {
        if (chat == null || !chat.isRecall()) {
            return;
        }
        for (int i = chatList.size() - 1; i >= 0; i--) {
            Chat parentChat = chatList.get(i);
            if (parentChat == null) {
                continue;
            }
            if (TextUtils.equals(parentChat.getId(), chat.getAction_chat_id())) {
                // When the current user sent the recall, it takes the original message's content.
                if (chat.getSender() != null && getUser2() != null && chat.getSender().getId() == getUser2().getId()) {
                    chat.setContent(parentChat.getContent());
                }
                chatList.update(i, parentChat.getCreated_at(), chat);
                view.scrollToBottom();
                // When the recalled message was the first recorded mention, its index is dropped;
                // showEmptyState runs once none are left.
                if (parentChat.isTextMention() &&
                        mentionPositions.size() > 0 &&
                        parentChat.isAtOwn(getUser2().getId()) &&
                        mentionPositions.get(0) == i) {
                    mentionPositions.remove(0);
                    if (mentionPositions.size() <= 0) {
                        view.showEmptyState();
                    }
                }
                break;
            }
        }
    }

    /**
     * Looks for a message with the same id, starting from the position ltPos gives for a time
     * 10000 ms earlier than the message. A message at 50000 is checked against entries from
     * ltPos(40000) to the end, and negative starting positions are skipped.
     */
    private boolean isDuplicate(Chat chat) {
        if (chat == null) {
            return false;
        }
        boolean contains = false;
        int position = chatList.ltPos(chat.getCreated_at() - 10000);
        int length = chatList.size();
        for (int i = position; i < length; i++) {
            if (i < 0) {
                continue;
            }
            Chat localChat = chatList.get(i);
            if (localChat != null && TextUtils.equals(localChat.getId(), chat.getId())) {
                contains = true;
            }
        }
        return contains;
    }

    /**
     * "copy" puts the text on the clipboard, with tags stripped for mention messages, but shows
     * the success toast for any type. "delete" removes the message from chatList only.
     */
    public void onMessageAction(String action, Chat chat) {
        if (action.equals("recall")) {
            recallMessage(chat);
        } else if (TextUtils.equals(action, "copy")) {
            if (chat.isText()) {
                if (chat.isTextMention() || !TextUtils.isEmpty(chat.getMention_ids())) {
                    ClipboardUtil.copyText(stripHtml(chat.getContentObject()
                            .getContent()));
                } else {
                    ClipboardUtil.copyText(chat.getContentObject()
                            .getContent());
                }
            }
            view.showToast(R.string.copy_success);
        } else if (TextUtils.equals(action, "delete")) {
            chatList.remove(chat.getCreated_at(), chat);
            view.setLoading(chatList.isEmpty());
        }
    }

    private String stripHtml(String sourceString) {
        return Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE)
                .matcher(sourceString)
                .replaceAll("")
                .trim();
    }

    /**
     * Asks the server to recall the message. On success the local object is rewritten into a tip
     * in place.
     */
    public void recallMessage(final Chat chat) {
        if (chat == null) {
            return;
        }
        if (groupChat == null) {
            return;
        }
        chatController.recallGroupChat(groupChat.getId() + "", chat.getId(), new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat obj) {
                handleResult(obj);
            }

            public void handleResult(Chat recall) {
                view.requestDataFinish();
                if (handleProtocol(recall, false)) {
                    if (recall.getError() == 0) {
                        // The recall's content is reduced to the inner text of its content object
                        // before buildRecallContent wraps it.
                        recall.setContent(recall.getContentObject().getContent());
                        buildRecallContent(chat, recall);
                        view.setLoading(chatList.isEmpty());
                    } else {
                        WLog.e("mark", "groupChat.getId() " + groupChat.getId());
                        WLog.e("mark", "mChat.getId()" + chat.getId());
                        view.showToast(recall.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Turns the message into a tip/normal item whose content is a Recall that holds the tip text,
     * the original content and 1. A null recall uses the fixed text and the "recall" action.
     */
    private void buildRecallContent(Chat chat, Chat recall) {
        if (recall == null) {
            chat.setContent(JSONObject.toJSONString(new Recall("您撤回了一条消息", chat.getContent(), 1)));
            chat.setAction("recall");
        } else {
            chat.setContent(JSONObject.toJSONString(new Recall(recall.getContent(), chat.getContent(), 1)));
            chat.setAction(recall.getAction());
        }
        chat.setContent_type("tip/normal");
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onResume() {
        showInputHint("text");
        active = true;
        AppController.getGiftController().clearGifts();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public OrderList<Chat> getChatList() {
        return chatList;
    }

    /**
     * Returns null for a position chatList cannot serve, logging the index and size, so callers
     * check for null instead of catching.
     */
    public Chat getChat(int index) {
        Chat chat;
        try {
            chat = chatList.get(index);
        } catch (Exception e) {
            WLog.e("mark", "position " + index + "; list.size " + chatList.size());
            WLog.e("mark", e.getMessage());
            chat = null;
        }
        return chat;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unregister(getClass());
        AppController.getGiftController().clearGifts();
    }

    /**
     * Uses the same cache path that downloadAudio writes to, so a finished download counts as
     * cached.
     */
    public boolean isFileCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String fileName = getCachePath(url);
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Downloads an audio message to its cache path. When it finishes, the row is looked up again
     * and updated only if the same message id is still at that position, because paging or
     * deleting can shift the list while the download runs.
     */
    public void downloadAudio(final int position) {
        final Chat audioChat = getChat(position);
        if (audioChat == null) {
            return;
        }

        // Keeps a URL listed once, but a new download starts on each call.
        if (!downloadingUrls.contains(audioChat.getAudio().getAudio_url())) {
            downloadingUrls.add(audioChat.getAudio().getAudio_url());
        }
        HTTPCaller.Instance()
                .downloadFile(audioChat.getAudio().getAudio_url(),
                        new DownloadFileHandler(audioChat.getAudio().getAudio_url(), getCachePath(audioChat.getAudio()
                                .getAudio_url()), false, null) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                downloadingUrls.remove(audioChat.getAudio().getAudio_url());
                                Chat curChat = getChat(position);
                                if (curChat == null ||
                                        !TextUtils.equals(curChat.getId(), audioChat.getId())) {
                                    return;
                                }
                                Message msg = handler.obtainMessage();
                                msg.what = itemUpdateWhat;
                                msg.obj = position;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(int errorNo, byte[] arg2) {
                                super.onFailure(errorNo, arg2);
                                downloadingUrls.remove(audioChat.getAudio().getAudio_url());
                                Chat curChat = getChat(position);
                                if (curChat == null ||
                                        !TextUtils.equals(curChat.getId(), audioChat.getId())) {
                                    return;
                                }
                                Message msg = handler.obtainMessage();
                                msg.what = itemErrorWhat;
                                msg.obj = position;
                                handler.sendMessage(msg);
                            }
                        });
    }

    public String getCachePath(String url) {
        return FileUtil.getCacheFilePath(url);
    }

    /**
     * 是否正在下载
     */
    public boolean isDownloading(String url) {
        return downloadingUrls.contains(url);
    }

    /**
     * Adds the two game menu entries, keyed "guessing_game" and "dice", that the input panel
     * shows.
     */
    public void initInputExtras() {
        inputExtras.add(new com.braletia.chatinput.menu.ChatInputMenuItem2("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        inputExtras.add(new com.braletia.chatinput.menu.ChatInputMenuItem2("dice", R.mipmap.icon_dice, R.string.dice));
    }

    public List<com.braletia.chatinput.menu.ChatInputMenuItem2> getInputExtras() {
        return inputExtras;
    }

    /**
     * 请求成员详细信息
     */
    public void loadMemberInfo(int memberId) {
        if (groupChat == null) {
            return;
        }

        chatController.getMemberInfo(String.valueOf(groupChat.getId()),
                String.valueOf(memberId),
                new RequestDataCallback<UserInfo>() {
                    @Override
                    public void dataCallback(UserInfo obj) {
                        handleResult(obj);
                    }

                    public void handleResult(final UserInfo info) {
                        if (!handleProtocol(info, true)) {
                            return;
                        }

                        if (info.isSuccess()) {
                            view.showUserMenu(info.getUser());
                        } else {
                            view.showToast(info.getError_reason());
                        }
                    }
                });
    }

    /**
     * 打开用户资料
     */
    public void showUserCard(User user) {
        view.showUser(user);
    }

    /**
     * 取消禁言/禁言
     */
    public void setMemberMute(int memberId) {
        if (groupChat == null) {
            return;
        }

        chatController.toggleMemberMute(String.valueOf(groupChat.getId()),
                String.valueOf(memberId),
                new RequestDataCallback<BaseProtocol>() {

                    @Override
                    public void dataCallback(BaseProtocol obj) {
                        handleResult(obj);
                    }

                    public void handleResult(final BaseProtocol protocol) {
                        if (handleProtocol(protocol, true)) {
                            view.showToast(protocol.getError_reason());
                        }
                    }
                });
    }

    /**
     * 提升/取消提升  管理员
     */
    public void setMemberAdmin(int memberId) {
        if (groupChat == null) {
            return;
        }

        chatController.toggleMemberAdmin(String.valueOf(groupChat.getId()),
                String.valueOf(memberId),
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol obj) {
                        handleResult(obj);
                    }

                    public void handleResult(final BaseProtocol protocol) {
                        if (handleProtocol(protocol, true)) {
                            view.showToast(protocol.getError_reason());
                        }
                    }
                });
    }

    /**
     * Linear search by type; it returns null when no abilities are loaded or none matches.
     */
    public GroupAbilitie getAbility(String abilityId) {
        if (abilities == null) {
            return null;
        }

        List<GroupAbilitie> abilities = this.abilities.getAbilities();

        if (abilities == null) {
            return null;
        }

        for (GroupAbilitie ability : abilities) {
            if (TextUtils.equals(abilityId, ability.getType())) {
                return ability;
            }
        }

        return null;
    }

    public void showUserMenu(User user) {
        view.openUserProfile(user);
    }

    /**
     * 退出时保存最后一条消息的时间
     */
    public void saveLastReadTime() {
        Chat lastChat = chatList.get(chatList.size() - 1);
        if (lastChat != null) {
            SPManager.getInstance()
                    .putLong(redLastChatKey, lastChat.getCreated_at());
        }
    }

    /**
     * Passes null as the callback, so the reply is not handled.
     */
    public void notifyGroupRead() {
        if (groupChat == null) {
            return;
        }
        chatController.notifyGroupRead(String.valueOf(groupChat.getId()), null);
    }

    /**
     * 打开红包
     */
    public void openRedPacket(final int position) {
        String redId = getChat(position).getRedBao().getRed_packet_id() + "";
        chatController.getRedPacketInfo(redId,
                new RequestDataCallback<RedBaoInfo>() {
                    @Override
                    public void dataCallback(RedBaoInfo obj) {
                        handleResult(obj);
                    }

                    public void handleResult(RedBaoInfo redBaoInfo) {
                        if (handleProtocol(redBaoInfo, true) && redBaoInfo.isErrorNone()) {
                            new RedBao();
                            if (redBaoInfo.getStatus() == 0) {
                                RedBaoOpenDialog redBaoOpenDialog = new RedBaoOpenDialog(view.getContext(),
                                        redBaoInfo,
                                        0,
                                        "group");
                                redBaoOpenDialog.show();
                                redBaoOpenDialog.setOnResultListener(new RedBaoOpenDialog.OnResultListener() {
                                    @Override
                                    public void onResult(int result) {
                                        // The position is read again when the dialog returns. If
                                        // it no longer holds a red packet message, the exception
                                        // is printed and only the list refresh happens.
                                        try {
                                            Chat chat = chatList.get(position);
                                            RedBao redBao = chat.getRedBao();
                                            redBao.setStatus(result);
                                            chat.setContent(com.alibaba.fastjson.JSON.toJSONString(redBao));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        view.setLoading(chatList.isEmpty());
                                    }
                                });
                            } else if (redBaoInfo.getStatus() == 1) {
                                RedBaoSuccessDialog successDialog = new RedBaoSuccessDialog(view.getContext(),
                                        redBaoInfo.getRed_packet_id());
                                successDialog.show();
                            } else if (redBaoInfo.getStatus() == 2) {
                                RedBaoOpenDialog redBaoOpenDialog = new RedBaoOpenDialog(view.getContext(),
                                        redBaoInfo,
                                        1,
                                        "group");
                                redBaoOpenDialog.show();
                            }
                        }
                    }
                });
    }

    /**
     * Chooses whom to pass to removeUser. For a gift this user sent, that is the receiver; for a
     * gift to someone else, null; for a gift to this user, the sender.
     */
    public void showGiftReceiver(int position) {
        Chat chat = getChat(position);
        if (chat == null) {
            return;
        }
        Gift gift = chat.getGift();
        if (gift == null) {
            return;
        }
        User user;
        if (chat.isSelfSend()) {
            user = gift.getReceiver();
        } else if (gift.getReceiver().getId() != getUser2().getId()) {
            user = null;
        } else {
            user = chat.getSender();
        }
        view.removeUser(user);
    }

    public void setInputHint(int type, String contentType) {

    }
}
