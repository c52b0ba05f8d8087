/*
 * Presenter for a group chat screen that keeps the loaded messages in an OrderList, keyed by
 * created_at, and drives the view from it. History arrives page by page through mChatListCallback.
 * Outgoing messages are inserted at once with the local clock, uploaded (media file first, then
 * the chat), and re-keyed to the server's time and id when the reply comes back. Pushed messages,
 * member events and gifts arrive through onDataChanged after the constructor registers with
 * MessageManager; recalls, @-mention positions and audio downloads are tracked on the same list.
 * setGroupChat must run before loading or sending, since those calls read groupChat without a null
 * check.
 */
package com.cyretor.groupchat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.braletia.chatinput.model.FunctionItem;
import com.app.callback.ActionCallback;
import com.app.controller.AppController;
import com.app.controller.ChatRequestService;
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
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserInfo;
import com.app.presenter.BasePresenter2;
import com.app.push.EventListener;
import com.app.push.MessageManager;
import com.app.thread.MainHandlerHelper;
import com.app.util.FileUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.OrderList;
import com.app.util.SPManager;
import com.app.util.WLog;
import com.app.view.BaseView;
import com.cyretor.add_commond_word.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.cyretor.util.ClipboardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 群聊Presenter
 */
public class GroupChatPresenter extends BasePresenter2 implements EventListener {
    /**
     * Set by setGroupChat; its id scopes every request and is used to drop pushed chats and gifts
     * that belong to other groups.
     */
    private GroupChat groupChat;
    private GroupChatView view;
    private ChatRequestService controller;
    /**
     * Each entry is added under its created_at as key. The code treats position 0 as the earliest
     * message and the last position as the newest, and every position handed to or from the view
     * indexes this list.
     */
    private OrderList<Chat> chatList;//聊天数据
    /**
     * Last page response. A null group_chats marks the next response as a fresh latest load, and a
     * non-empty one tells loadMoreChats that older pages may still exist.
     */
    private GroupChatMessageListP messageList;//聊天记录协议类
    /**
     * SharedPreferences key built in setGroupChat from the group id and the user id.
     */
    private String lastChatKey;
    private List<FunctionItem> inputExtras;
    /**
     * Indices into chatList. They must be shifted whenever rows are inserted in front of them, as
     * onChatListLoaded does for older pages.
     */
    private List<Integer> mentionPositions;//我被@的位置
    /**
     * Queue of picked images, sent one at a time. mediaIndex points at the item in flight, and
     * both are reset once the last item has finished.
     */
    private List<LocalMedia> mediaList;
    private final int MSG_REFRESH = 1001;
    public final int MSG_AUDIO_DOWNLOADED = 1002;
    public final int MSG_AUDIO_FAILED = 1003;
    private int mediaIndex = 0;
    /**
     * True only between onResume and onPause.
     */
    private boolean active = false;
    private AbilitiesP abilities;
    /**
     * Audio URLs with a download in progress, so the view can ask isDownloading while a row is
     * bound.
     */
    private List<String> downloadingUrls;//保存正在下载的音频
    /**
     * created_at of the newest message seen when the screen was last left. Mentions at or before
     * it are not flagged on a latest load.
     */
    private long lastReadTime;

    /**
     * Built with no Looper argument, so it handles messages on the thread that constructs the
     * presenter. Download callbacks post here instead of touching the view directly.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                view.setLoadingState(chatList.isEmpty(), true);
            } else if (msg.what == MSG_AUDIO_DOWNLOADED) {
                // The row position travels as a boxed Integer in msg.obj.
                int position = (Integer) msg.obj;
                view.updateMessage(position);
            } else if (msg.what == MSG_AUDIO_FAILED) {
                int position = (Integer) msg.obj;
                view.scrollToPosition(position);
            }
        }
    };

    public GroupChatPresenter(GroupChatView view){
        this.view = view;
        chatList = new OrderList<>();
        inputExtras = new ArrayList<>();
        messageList = new GroupChatMessageListP();
        mentionPositions = new ArrayList<>();
        controller = AppController.getChatRequestService();
        downloadingUrls = new ArrayList<>();
        // Three pushed tags are handled in onDataChanged. All registrations are under this class
        // and are removed together in onDestroy.
        MessageManager.getInstance().register(getClass(),
                "group",
                true,
                this);
        MessageManager.getInstance().register(getClass(),
                "group_chats",
                true,
                this);
        MessageManager.getInstance().register(getClass(),
                "gift",
                false,
                this);
    }

    @Override
    public void onResume() {
        startEvent("text");
        // active gates pushed group gifts: onDataChanged shows them only while this screen is
        // resumed.
        active = true;
        // Drops any gifts already queued in the gift controller before this screen starts showing
        // new ones.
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

    //得到当前数据
    public OrderList<Chat> getChatList(){
        return chatList;
    }

    //拉去最新的聊天记录数据
    public void loadLatestChats() {
        // Nulling the list marks the coming response as a latest load, so onChatListLoaded clears
        // chatList instead of appending.
        messageList.setGroup_chats(null);
        // An empty message id asks for the newest page instead of a page before a given message.
        controller.getGroupChats(groupChat.getId() + "", "", mChatListCallback);
    }

    //拉取更多的聊天记录
    public void loadMoreChats() {
        view.scrollToBottom();
        // Pages older history by passing the id of the row at position 0 as the cursor. If the
        // last page came back null or empty, it just ends the refresh, because there is nothing
        // older to fetch. This also happens while a latest load is still pending.
        Chat earliestMsg = null;
        if (messageList.getGroup_chats() != null && messageList.getGroup_chats().size() > 0) {
            if (chatList != null && !chatList.isEmpty()) {
                earliestMsg = chatList.get(0);
                String msgId = "";
                if (earliestMsg != null) {
                    msgId = earliestMsg.getId();
                }
                controller.getGroupChats(groupChat.getId() + "", msgId, mChatListCallback);
            } else {
                // No rows to take a cursor from, so it starts over with the newest page.
                loadLatestChats();
            }
        }else{
            view.requestDataFinish();
        }
    }

    // 发送图片
    public void sendImage(String url, String size) {
        // At this point url is a local file path, for example from sendMediaList. uploadMedia
        // uploads it, and the server reply later replaces the preview and big URLs.
        sendMessage("image/normal", "", url, 0, size, 0);
    }

    //发送语音
    public void sendAudio(String audioPath, long duration) {
        sendMessage("audio/normal", "", audioPath, duration, "", 0);
    }

    //发送文本
    public void sendText(String msg, int top) {
        sendMessage("text/normal", msg, "", 0, "", top);
    }

    //发送带@的文本
    public void sendMentionText(String msg, int top, String ids) {
        sendMessageWithMentions("text/normal", msg, "", 0, "", top, ids);
    }

    //发送各种消息类型（无具体数据）
    public void sendMessageOfType(String content) {
        sendMessage(content, "", "", 0, "", 0);
    }

    //发送不带@的消息
    public void sendMessage(String type, String content, String path, long audioLength, String size, int top) {
        sendMessageWithMentions(type, content, path, audioLength, size, top, "");
    }

    //发送消息通用接口
    public void sendMessageWithMentions(String type, String content, String pathOrUrl, long audioLength, String size,
                                        int top, String mentionIds) {
        final Chat chat = new Chat();
        chat.setTop(top);
        chat.setContent_type(type);
        chat.setMention_ids(mentionIds);
        if (chat.isText() || chat.isTextMention()) {
            Content c = new Content();
            c.setContent(content);
            chat.setContent(JSONObject.toJSONString(c));
        } else if (chat.isImage()) {
            Image image = new Image();
            image.setBig_url(pathOrUrl);
            image.setPreview_url(pathOrUrl);
            image.setLocal_url(pathOrUrl);
            image.setSize(size);
            chat.setContent(JSONObject.toJSONString(image));
        } else if (chat.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(pathOrUrl);
            // Duration is stored in whole seconds, with a floor of 1. For example, 3500 ms gives
            // 3, while 800 ms and exactly 1000 ms both give 1, because 1000 is not greater than
            // 1000.
            audio.setDuration(audioLength > 1000 ? audioLength / 1000 : 1); // 小于一秒的，显示1秒
            chat.setContent(JSONObject.toJSONString(audio));
        }

        // Game types match none of the branches above, so their content is set here as a Game with
        // a fixed label. The server supplies the result in the upload reply.
        if (chat.isGameFinger()) {
            Game game = new Game();
            game.setContent("猜拳");
            chat.setContent(JSONObject.toJSONString(game));
        } else if (chat.isGameDice()) {
            Game game = new Game();
            game.setContent("骰子");
            chat.setContent(JSONObject.toJSONString(game));
        }
        // Local time serves as a temporary key. uploadChat remembers it so it can move the entry
        // to the server's created_at.
        chat.setCreated_at(System.currentTimeMillis());
        chat.setSender(getUser2());
        chat.setGroup_id(groupChat.getId());

        MLog.i("dev_one", "插入数据库前的chat：" + chat.toString());

        if (chat.getCreated_at() == 0) {
            chat.setCreated_at(System.currentTimeMillis());
        }

        // Pinned (top == 1) and game messages are not inserted here. A pinned message is added
        // only after the server confirms it, under the server's time.
        if (!chat.isGameDice() && !chat.isGameFinger() && top != 1) {
            chatList.add(chat.getCreated_at(), chat);
        }

        view.resendMessage(chat);

        if (!chat.isGameDice() && !chat.isGameFinger()) {
            view.setRefreshEnabled(chatList.isEmpty());
        }

        // Media needs a remote file URL before the chat itself can be sent.
        if (chat.isImage() || chat.isAudio()) {
            uploadMedia(chat);
        } else {
            if (chat.isGameDice() || chat.isGameFinger()) {
                // The progress indicator shown for games is hidden in the upload callback, whether
                // the upload succeeds or fails.
                view.showProgress(R.string.loading, false, true);
            }
            uploadChat(chat);
        }
    }

    // 群聊上传接口回调
    private void uploadChat(final Chat chat) {
        // Completion handler for every outgoing chat. On success it sets status 1, takes the
        // server's id and created_at, copies the server's media URLs or game result into the local
        // content, and re-keys the list entry. On failure it sets status -1 and shows the server's
        // reason when error_code is -1. Either way, the image queue then moves on to its next
        // item.
        controller.sendChat(chat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat object) {
                onUploadResult(object);
            }

            public void onUploadResult(Chat stat) {
                handleProtocol(stat, true);
                if (stat != null && stat.getError() == 0) {
                    chat.setStatus(1);

                    // The entry was stored under the local time, so the old key is needed for
                    // update to locate it before it moves to the server time.
                    long oldCreatedAt = chat.getCreated_at();
                    chat.setCreated_at(stat.getCreated_at());
                    chat.setId(stat.getId());

                    if (chat.isAudio()) {
                        Audio oaudio = chat.getAudio();
                        Audio sAudio = stat.getAudio();
                        oaudio.setAudio_url(sAudio.getAudio_url());
                        chat.setContent(JSONObject.toJSONString(oaudio));
                    } else if (chat.isImage()) {
                        Image localImage = chat.getImage();
                        Image sentImage = stat.getImage();
                        localImage.setPreview_url(sentImage.getPreview_url());
                        localImage.setBig_url(sentImage.getBig_url());
                        chat.setContent(JSONObject.toJSONString(localImage));
                    } else if (chat.isGameFinger() || chat.isGameDice()) {
                        Game localGame = chat.getGame();
                        Game sentGame = stat.getGame();
                        localGame.setContent(sentGame.getContent());
                        localGame.setResult(sentGame.getResult());
                        chat.setContent(JSONObject.toJSONString(localGame));
                    }

                    // A pinned message was never inserted in sendMessageWithMentions, so it is
                    // added now rather than updated.
                    if (chat.getTop() == 1) {
                        chatList.add(chat.getCreated_at(), chat);
                    } else {
                        chatList.update(oldCreatedAt, chat.getCreated_at(), chat);
                    }
                    view.deleteMessage(stat);
                    RuntimeData.getInstance().addStatisticalEvent("enter_group",
                            "发出消息");
                } else {
                    chat.setStatus(-1);
                    chat.setCreated_at(chat.getCreated_at());
                    view.setLoadingState(chatList.isEmpty(), true);
                    if (stat != null && stat.getError_code() == -1) {
                        view.showToast(stat.getError_reason());
                    }
                    view.hideInputPanel();
                }
                view.setLoadingState(chatList.isEmpty(), true);

                if (chat.isGameDice() || chat.isGameFinger()) {
                    view.hideProgress();
                }

                // Each image is sent only after the previous one has finished, whether it
                // succeeded or failed. With 3 items, finishing index 0 sends index 1, and
                // finishing index 1 sends index 2. When index 2 finishes, 2 is not less than 2, so
                // the queue is reset.
                if (chat.isImage()) {
                    if (mediaList != null && mediaIndex < mediaList.size() - 1) {
                        mediaIndex++;
                        LocalMedia media = mediaList.get(mediaIndex);
                        sendImage(media.getPath(), getMediaSize(mediaList.get(mediaIndex)));
                    } else {
                        mediaList = null;
                        mediaIndex = 0;
                    }
                }
            }

        });
    }

    // 文件上传，需要先上传文件，上传成功后，再上传消息
    public void uploadMedia(final Chat chat) {
        String url = "";
        if (chat.isImage()) {
            Image image = chat.getImage();
            url = image.getBig_url();
        } else if (chat.isAudio()) {
            Audio audio = chat.getAudio();
            url = audio.getAudio_url();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppController.getUploadController().upload(url, "chat", new ActionCallback() {
            @Override
            public void weexCallback(String url, JSONObject resp) {
                if (TextUtils.isEmpty(url)) {
                    MLog.i("dev_one", "阿里云上传失败");
                    chat.setStatus(-1);
                    // The failure is handled on the main executor, which runs the view calls and
                    // the image-queue step there. uploadChat is never reached on this path, so the
                    // queue has to be advanced here as well.
                    MainHandlerHelper.getInstance().mainExecutor().execute(new Runnable() {

                        @Override
                        public void run() {
                            view.setLoadingState(chatList.isEmpty(), true);
                            view.showToast("上传失败");
                            if (chat.isImage()) {
                                if (mediaList != null && mediaIndex < mediaList.size() - 1) {
                                    mediaIndex++;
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
                    MLog.i("dev_one", "阿里云文件1：" + url);
                    if (chat.isImage()) {
                        Image image = chat.getImage();
                        image.setFile_oss_url(url);
                        chat.setContent(JSONObject.toJSONString(image));
                    } else if (chat.isAudio()) {
                        Audio audio = chat.getAudio();
                        audio.setFile_oss_url(url);
                        chat.setContent(JSONObject.toJSONString(audio));
                    }
                    uploadChat(chat);
                }
            }
        }, null);
    }

    //重发消息
    public void resendMessage(int position) {
        Chat chat = getChat(position);
        if (chat == null) {
            return;
        }
        chat.setStatus(0);
        view.removeMessage(position);

        MLog.i("dev_one", "onResendMsg updateItem position:" + position);
        MLog.i("dev_one", "重发消息");
        if ((chat.isAudio() && TextUtils.isEmpty(chat.getAudio().getFile_oss_url()))
                || (chat.isImage() && TextUtils.isEmpty(chat.getImage().getFile_oss_url()))) {
            uploadMedia(chat);
        } else {
            uploadChat(chat);
        }
    }

    //是否需要时间
    public boolean needsTimeHeader(int position) {
        Chat chat = getChat(position);
        return position == 0 || (chat!=null&&getChat(position - 1)!=null&&chat.getCreated_at()-getChat(position - 1).getCreated_at() > 5 * 60 * 1000);
    }

    public void showItemMenu(View anchor, int position) {
        view.showMessageMenu(position, anchor);
    }

    /**
     * Must be called before loading or sending. For group 42 and user 7, the key is
     * "42GroupRedLastChat7". Each call also appends the input extras again.
     */
    public void setGroupChat(GroupChat groupChat) {
        this.groupChat = groupChat;
        lastChatKey = groupChat.getId() + "GroupRedLastChat" + getUser2().getId();
        lastReadTime = SPManager.getInstance().getLong(lastChatKey);
        initInputExtras();
    }

    public GroupChat getGroupChat(){
        return groupChat;
    }

    /**
     * Expects at least one item. Only the item at mediaIndex is sent here; the rest are chained
     * from the upload callbacks.
     */
    public void sendMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
        LocalMedia media = mediaList.get(mediaIndex);
        String mediaSize = getMediaSize(media);
        sendImage(media.getPath(), mediaSize);
    }

    // 宽高都有时返回"宽X高"，否则读取图片尺寸
    private String getMediaSize(LocalMedia media) {
        // For example, getWidth() 720 and getHeight() 1280 give "720X1280".
        if (media.getWidth() != 0 && media.getHeight() != 0) {
            return media.getWidth() + "X" + media.getHeight();
        } else {
            // Without recorded dimensions, the size is read from the image file at the path.
            return ImageUtil.getBitmapSize(media.getPath());
        }
    }

    /**
     * Start and end are passed to onEvent as 0 and 1.
     */
    public void startEvent(String name) {
        onEvent(0, name);
    }

    public void endEvent(String name) {
        onEvent(1, name);
    }

    public void onEvent(int what, String object) {

    }

    /**
     * Shared by latest and older-page loads. Which kind of load it is depends on whether
     * messageList.getGroup_chats() was null when the response arrived.
     */
    private RequestDataCallback<GroupChatMessageListP> mChatListCallback = new RequestDataCallback<GroupChatMessageListP>() {
        @Override
        public void dataCallback(GroupChatMessageListP object) {
            onChatListLoaded(object);
        }

        public void onChatListLoaded(GroupChatMessageListP p) {
            // Called first so the refresh indicator stops even when handleProtocol rejects the
            // response.
            view.requestDataFinish();
            if (!handleProtocol(p, true)) {
                return;
            }
            if (p.getError() == 0) {
                boolean isLatest = false;
                if (messageList.getGroup_chats() == null) {
                    isLatest = true;
                    chatList.clear();
                }
                messageList = p;
                if (p.getGroup_chats() != null) {
                    Chat topChat = null;
                    // Only the first unread @-mention of the current user is recorded, and only on
                    // a latest load, where it must be newer than lastReadTime.
                    int sizeBefore = chatList.size();
                    for (Chat chat : p.getGroup_chats()) {
                        chatList.add(chat.getCreated_at(), chat);
                        if (mentionPositions.size() == 0 && isLatest
                                && chat.isTextMention()
                                && chat.getCreated_at() > lastReadTime
                                && chat.isAtOwn(getUser2().getId())) {
                            mentionPositions.add(chatList.size() - 1);
                        }
                        // If several messages in the page are pinned, the last one wins and is
                        // handed to the view along with isTopPast.
                        if (chat.getTop() != 0) {
                            topChat = chat;
                        }
                    }
                    if (!isLatest) {
                        // Older rows land in front of the existing ones, so every stored mention
                        // index moves by the number of rows added. For example, a mention at 20
                        // becomes 35 after 15 older rows arrive.
                        int shift = chatList.size() - sizeBefore;
                        for (int i = 0; i < mentionPositions.size(); i++) {
                            mentionPositions.set(i, mentionPositions.get(i) + shift);
                        }
                    }
                    if (topChat != null) {
                        view.appendMessage(topChat, topChat.isTopPast());
                    }
                    if (mentionPositions.size() > 0) {
                        view.reloadMessages();
                    }
                }
                // A latest load refreshes the whole view state, while an older page only notifies
                // the first N positions, where the new rows sit.
                if (isLatest) {
                    view.setLoadingState(chatList.isEmpty(), true);
                } else if (p.getGroup_chats() != null) {
                    view.notifyRangeChanged(0, p.getGroup_chats().size());
                }
            } else {
                view.showToast(p.getError_reason());
            }
        }
    };

    /**
     * Returns 0 when no mention is recorded, which is also the position of the first row.
     */
    public int getFirstMentionPosition() {
        if (mentionPositions == null || mentionPositions.size() == 0) {
            return 0;
        }
        return mentionPositions.get(0);
    }

    public List<Integer> getMentionPositions() {
        return mentionPositions;
    }

    //消息事件回调，收到新消息
    @Override
    public void onDataChanged(String tag, List data) {
        if (TextUtils.equals(tag, "group")) {
            for (int i = 0; i < data.size(); i++) {
                MemberGroup memberGroup = (MemberGroup) data.get(i);
                MLog.i("dev_three", "" + memberGroup.getSender().getSex());
                view.openMemberGroup(memberGroup);
            }
        } else if (TextUtils.equals(tag, "group_chats")) {
            if (groupChat == null) {
                return;
            }
            for (int i = 0; i < data.size(); i++) {
                Chat chat = (Chat) data.get(i);
                if (chat.getGroup_id() != groupChat.getId()) {
                    continue;
                }
                view.appendMessage(chat, chat.isTopPast());
                if (chat.isRecall()) {
                    handleRecall(chat);
                } else if (!chat.isTop() && !isDuplicate(chat)) {
                    chatList.add(chat.getCreated_at(), chat);
                    if (chat.isTextMention()
                            && chat.isAtOwn(getUser2().getId())) {
                        mentionPositions.add(chatList.size() - 1);
                        if (mentionPositions.size() == 1) {
                            view.reloadMessages();
                        }
                    }
                }
            }
            view.setRefreshEnabled(chatList.isEmpty());
        } else if (TextUtils.equals(tag, "gift")) {
            // Only the first gift in the batch is looked at, and it is shown only while this
            // screen is active.
            Gift gift = (Gift) data.get(0);
            if (gift.isGroupGift() && active && groupChat != null
                    && gift.getGroup_id() == groupChat.getId()) {
                AppController.getGiftController().showGift(gift);
            }
        }
    }

    /**
     * Searches from the newest row backwards for the message with the recall's action_chat_id and
     * replaces it in place, keeping the original created_at key. When the recall was sent by the
     * current user, the original content is carried into it. Only the first match is handled.
     */
    private void handleRecall(Chat recall) {
        if (recall != null && recall.isRecall()) {
            for (int i = chatList.size() - 1; i >= 0; i--) {
                Chat old = chatList.get(i);
                if (old == null || !TextUtils.equals(old.getId(),
                        recall.getAction_chat_id())) {
                    continue;
                }
                if (recall.getSender() != null && getUser2() != null
                        && recall.getSender().getId() == getUser2().getId()) {
                    recall.setContent(old.getContent());
                }
                chatList.update(i, old.getCreated_at(), recall);
                view.finishRefresh();
                // 清除@自己的记录
                if (old.isTextMention() && mentionPositions.size() > 0
                        && old.isAtOwn(getUser2().getId())
                        && mentionPositions.get(0) == i) {
                    mentionPositions.remove(0);
                    if (mentionPositions.size() <= 0) {
                        view.scrollToBottom();
                    }
                }
                break;
            }
        }
    }

    /**
     * Compares ids only, and only against rows from the position ltPos returns for a key 10,000 ms
     * before the chat's time through to the end. For example, a chat at 50,000 starts the scan at
     * ltPos(40,000). Negative positions are skipped.
     */
    private boolean isDuplicate(Chat chat) {
        if (chat == null) {
            return false;
        }
        boolean isDuplicate = false;
        int minPos = chatList.ltPos(chat.getCreated_at() - 10 * 1000);
        int maxPos = chatList.size();
        for (int i = minPos; i < maxPos; i++) {
            if (i < 0) {
                continue;
            }
            Chat cached = chatList.get(i);
            if (cached != null && TextUtils.equals(cached.getId(), chat.getId())) {
                isDuplicate = true;
            }
        }
        return isDuplicate;
    }

    // 消息操作：撤回、复制、删除
    public void onMessageAction(String what, Chat chat) {
        if (what.equals("recall")) {
            recallMessage(chat);
        } else if (TextUtils.equals(what, "copy")) {
            // Mention texts carry markup, so it is stripped before copying. The success toast is
            // shown even when nothing was copied because the chat is not text.
            if (chat.isText()) {
                if (chat.isTextMention() || !TextUtils.isEmpty(chat.getMention_ids())) {
                    ClipboardUtil.copy(stripHtml(chat.getContentObject().getContent()));
                } else {
                    ClipboardUtil.copy(chat.getContentObject().getContent());
                }
            }
            view.showToast(R.string.copy_success);
        } else if (TextUtils.equals(what, "delete")) {
            // Removal looks the row up by its created_at key.
            chatList.remove(chat.getCreated_at(), chat);
            view.setRefreshEnabled(chatList.isEmpty());
        }
    }

    private static String stripHtml(String html) {
        return Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE).matcher(html).replaceAll("").trim();
    }

    // 撤回消息
    public void recallMessage(final Chat chat) {
        if (chat == null || groupChat == null) {
            return;
        }
        controller.recallChat(groupChat.getId() + "", chat.getId(), new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat object) {
                onRecallResult(object);
            }

            public void onRecallResult(Chat recall) {
                view.requestDataFinish();
                if (!handleProtocol(recall, false)) {
                    return;
                }
                if (recall.getError() == 0) {
                    recall.setContent(recall.getContentObject().getContent());
                    buildRecallContent(chat, recall);
                    view.setRefreshEnabled(chatList.isEmpty());
                } else {
                    WLog.e("dev_two", "groupChat.getId() " + groupChat.getId());
                    WLog.e("dev_two", "mChat.getId()" + chat.getId());
                    view.showToast(recall.getError_reason());
                }
            }
        });
    }

    // 构造撤回消息
    private void buildRecallContent(Chat source, Chat recall) {
        if (recall == null) {
            Recall bean = new Recall("您撤回了一条消息", source.getContent(), 1);
            source.setContent(JSONObject.toJSONString(bean));
            source.setAction("recall");
        } else {
            Recall bean = new Recall(recall.getContent(), source.getContent(), 1);
            source.setContent(JSONObject.toJSONString(bean));
            source.setAction(recall.getAction());
        }
        source.setContent_type("tip/normal");
    }


    public boolean isAudioCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The cache path is derived from the URL, so the same URL always maps to the same file.
        String audioFilePath = getAudioCachePath(url);
        File audioFile = new File(audioFilePath);
        return audioFile.exists();
    }

    /**
     * Marks the URL as downloading and saves the file under its cache path. When the download
     * ends, the mark is cleared, and the view is notified only if the row at the same position
     * still has the same chat id, because the list may have shifted in the meantime. A successful
     * download refreshes that row, and a failed one scrolls to it.
     */
    public void downloadAudio(final int position) {
        final Chat audioChat = getChat(position);
        if (audioChat == null) {
            return;
        }
        if(!downloadingUrls.contains(audioChat.getAudio().getAudio_url())){
            downloadingUrls.add(audioChat.getAudio().getAudio_url());
        }
        HTTPCaller.Instance().downloadFile(
                audioChat.getAudio().getAudio_url(),
                new DownloadFileHandler(audioChat.getAudio().getAudio_url(),
                        getAudioCachePath(audioChat.getAudio().getAudio_url()),
                        false, null) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] content) {

                        downloadingUrls.remove(audioChat.getAudio().getAudio_url());
                        Chat chat = getChat(position);
                        if (chat != null && TextUtils.equals(chat.getId(), audioChat.getId())) {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = MSG_AUDIO_DOWNLOADED;
                            msg.obj = position;
                            messageHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, byte[] errorResponse) {
                        super.onFailure(statusCode, errorResponse);
                        downloadingUrls.remove(audioChat.getAudio().getAudio_url());
                        Chat chat = getChat(position);
                        if (chat != null && TextUtils.equals(chat.getId(), audioChat.getId())) {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = MSG_AUDIO_FAILED;
                            msg.obj = position;
                            messageHandler.sendMessage(msg);
                        }
                    }
                });
    }

    public String getAudioCachePath(String url) {
        return FileUtil.getCacheFilePath(url);
    }

    public boolean isDownloading(String url) {
        return downloadingUrls.contains(url);
    }

    /**
     * Returns null instead of throwing for a bad position, logging the position and the list size.
     */
    public Chat getChat(int position){
        Chat chat = null;
        try{
            chat = chatList.get(position);
        }catch (Exception exception){
            WLog.e("dev_two", "position " + position + "; list.size "  + chatList.size());
            WLog.e("dev_two", exception.getMessage());
        }
        return chat;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes all three registrations made in the constructor, since they were all made under
        // this class.
        MessageManager.getInstance().unregister(getClass());
        AppController.getGiftController().clearGifts();
    }

    /**
     * Each call appends the two game entries, so the list grows every time setGroupChat runs.
     */
    public void initInputExtras() {
        inputExtras.add(new FunctionItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        inputExtras.add(new FunctionItem("dice", R.mipmap.icon_dice, R.string.dice));
    }

    public List<FunctionItem> getInputExtras() {
        return inputExtras;
    }

    /**
     * Only anchors react. For an anchor with sex 1, any state above 4 is treated as 4, so state 6
     * clears the unread indicator with -1 instead of showing a tip. States 5 to 7 show tip
     * strings, and unlisted states do nothing.
     */
    public void onNetworkState(int state) {
        if (!getUser2().isAnchor()) {
            return;
        }
        if (getUser2().getSex() == 1 && state > 4) {
            state = 4;
        }
        switch (state) {
            case 0:
                view.dismissDialogs();
                break;
            case 3:
                view.clearMessages();
                break;
            case 4:
                view.setUnreadCount(-1);
                break;
            case 5:
                view.setUnreadCount(R.string.ws_connect_tip_net_bad);
                break;
            case 6:
                view.setUnreadCount(R.string.ws_connect_tip_net_too_bad);
                break;
            case 7:
                view.setUnreadCount(R.string.ws_connect_tip_net_wobble);
                break;
            default:
                break;
        }
    }

    // 加载用户信息
    public void loadUserInfo(int id) {
        // Without a group, no request is made. On success the view's user menu opens with the
        // returned user.
        if (groupChat == null) {
            return;
        }
        controller.getMemberInfo(String.valueOf(groupChat.getId()),
                String.valueOf(id), new RequestDataCallback<UserInfo>() {
                    @Override
                    public void dataCallback(UserInfo object) {
                        onUserInfo(object);
                    }

                    public void onUserInfo(UserInfo info) {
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

    // 打开用户名片
    public void openUserCard(User user) {
        view.openUserCard(user);
    }

    public void operateMember(int memId) {
        if (groupChat == null) {
            return;
        }
        controller.operateMember(groupChat.getId() + "",
                memId + "", new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol object) {
                        onOperateResult(object);
                    }

                    public void onOperateResult(BaseProtocol operate) {
                        if (!handleProtocol(operate, true)) {
                            return;
                        }
                        // After handleProtocol accepts the reply, the server's error_reason is
                        // shown whether or not the operation succeeded; banMember does the same.
                        view.showToast(operate.getError_reason());
                    }
                });
    }

    public void banMember(int memId) {
        if (groupChat == null) {
            return;
        }
        controller.banMember(groupChat.getId() + "",
                memId + "", new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol object) {
                        onBanResult(object);
                    }

                    public void onBanResult(BaseProtocol ban) {
                        if (!handleProtocol(ban, true)) {
                            return;
                        }
                        view.showToast(ban.getError_reason());
                    }
                });
    }

    // 获取权限信息
    public GroupAbilitie getAbility(String type) {
        if (abilities == null) {
            return null;
        }
        List<GroupAbilitie> aList = abilities.getAbilities();
        if (aList != null) {
            for (GroupAbilitie ability : aList) {
                if (TextUtils.equals(type, ability.getType())) {
                    return ability;
                }
            }
        }
        return null;
    }

    public void showUserCard(User user){
        view.openUserProfile(user);
    }

    //保存最后一次阅读的时间
    public void saveLastReadTime(){
        Chat lastChat = chatList.get(chatList.size() - 1);
        if (lastChat != null) {
            SPManager.getInstance().putLong(lastChatKey, lastChat.getCreated_at());
        }
    }

    public void clearHistory(){
        if (groupChat == null) {
            return;
        }
        // Passes no callback, so the local list and the view are left unchanged.
        controller.clearGroupChats(groupChat.getId() + "",
                null);
    }

    // AuthGroupChatWidget / GroupChatAdapter 调用的名字: 输入(录音)开始与结束, 点头像
    public void sendTopMessage(String type) {
        startEvent(type);
    }

    public void sendPlainText(String type) {
        endEvent(type);
    }

    public void showUser(User user) {
        openUserCard(user);
    }
}
