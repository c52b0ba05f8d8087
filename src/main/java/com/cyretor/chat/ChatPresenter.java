/*
 * Presents a one-to-one chat screen: it keeps an in-memory message list mirrored in the local
 * ChatMsgDM store, sends outgoing messages to the server and reconciles each one with the reply,
 * and feeds pushed events and view actions back into the ChatView. Text and game messages go
 * straight to sendMessageToServer, while image and audio messages are first uploaded by
 * uploadMediaThenSend. The sendMessageFull path only queues messages in pendingMessages until
 * sendPendingMessages posts them as one batch. Pushed events arrive through onReceive after the
 * constructor registers for the chat, dialog, interaction and order channels, and onDestroy
 * unregisters them. setChatUserId has to run before loading, because group ids, menu items and
 * most requests are keyed on chatUserId, and loadUserInfo has to fill user before the
 * message-building send methods do anything, since they return early while it is null.
 */
package com.cyretor.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.braletia.chatinput.model.InputMenuItem;
import com.app.callback.ActionCallback;
import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.ChatController;
import com.app.controller.ConfigController;
import com.app.greendaoadapter.QueryCallback;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ChatMsgDMDao;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.Remark;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Consetall;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserCard;
import com.app.model.protocol.bean.UserDynamic;
import com.app.presenter.BasePresenter2;
import com.app.push.EventListener;
import com.app.push.MessageManager;
import com.app.thread.MainHandlerHelper;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SPManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.cyretor.util.ClipboardUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Implements EventListener so MessageManager can deliver pushed chat, dialog, interaction and
 * order events to onReceive.
 */
public class ChatPresenter extends BasePresenter2 implements EventListener {
    private ChatView view;
    /**
     * In-memory list the view renders, held in display order. It is appended to by sends and
     * pushes, prepended to by loadOlderMessages, and replaced by loadMessages.
     */
    private List<ChatMsgDM> messages;
    /**
     * Created_at of the last incoming message whose read report succeeded. notifyScrollBottom
     * skips any message at or before this time, so the same message is not reported twice.
     */
    public long lastReportedTime;
    private ConfigController eventController;
    private Handler handler;
    /**
     * what-codes for the handler below. Each code maps to one view callback, and the two item
     * codes carry the adapter index in msg.obj as a boxed int.
     */
    private final int MSG_UPDATE_EMPTY = 1001;
    public final int MSG_REFRESH_ITEM = 1002;
    public final int MSG_NOTIFY_ITEM = 1003;
    private AccosstingController userController;
    private ChatController chatController;
    /**
     * Id of the peer user. Stored messages of this conversation use its negation as group id, so
     * user 42 gives group -42.
     */
    private int chatUserId;
    private User user;
    private Consetall consetAll;
    private Recharge recharge;
    private List<InputMenuItem> inputMenuItems;
    private List<GroupAbilitie> groupAbilities;
    private List<String> pendingStrings;
    /**
     * Messages built by sendMessageFull that wait for sendPendingMessages. The batch reply is
     * matched to this list by position, so its order must not change between queueing and sending.
     */
    private List<ChatMsgDM> pendingMessages;
    /**
     * Greeting texts from the last successful loadUserInfo. They are replaced as a whole, not
     * merged.
     */
    private List<String> greetings;
    /**
     * Last successful abilities reply. It stays null until loadAbilities succeeds, and
     * findTipAbility and getAbilities both return null until then.
     */
    private AbilitiesP abilities;

    public ChatPresenter(ChatView view) {
        this.view = view;
        messages = new ArrayList<>();
        inputMenuItems = new ArrayList<>();
        userController = AppController.getUserController();
        chatController = AppController.getChatController();
        eventController = AppController.getConfigController();
        groupAbilities = new ArrayList<>();
        pendingStrings = new ArrayList<>();
        greetings = new ArrayList<>();
        pendingMessages = new ArrayList<>();

        // The no-argument Handler binds to the Looper of the constructing thread, so the presenter
        // should be built on the main thread for these view callbacks to run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_UPDATE_EMPTY) {
                    boolean isEmpty = messages.isEmpty();
                    view.onMessagesAppended(isEmpty, true);

                } else if (msg.what == MSG_REFRESH_ITEM) {
                    int index = (int) msg.obj;
                    view.onDownloadFinished(index);

                } else if (msg.what == MSG_NOTIFY_ITEM) {
                    int index = (int) msg.obj;
                    view.onDownloadFailedAt(index);

                }
            }
        };
        // All four channels are registered under this class, which is also the key onDestroy
        // passes to unregisterListener.
        MessageManager.getInstance().registerListener(this.getClass(), "chat", true, this);
        MessageManager.getInstance().registerListener(this.getClass(), "dialog", false, this);
        MessageManager.getInstance().registerListener(this.getClass(), "interaction", false, this);
        MessageManager.getInstance().registerListener(this.getClass(), "order", false, this);
    }

    public void loadAbilities(int userId) {
        // On an accepted reply that has no error, the result is cached in abilities before the
        // view is told, so findTipAbility sees the same data the view was handed.
        chatController.getAbilities("chat", userId, new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP p) {
                if (handleProtocol(p, true)) {
                    if (p.isErrorNone()) {
                        abilities = p;
                        view.onAbilitiesLoaded(p);
                    }
                    // The error reason is shown as a toast whether or not the request succeeded.
                    getController().showToast(p.getError_reason());
                }
            }
        });
    }

    public void loadMessages() {
        // Passes the current list size as the offset before clearing, then replaces the whole list
        // with the result. The first returned element becomes the marker for the oldest loaded
        // message.
        List<ChatMsgDM> temps = ChatMsgDM.getUserMessages(chatUserId, messages.size());
        messages.clear();
        if (temps != null && temps.size() > 0) {
            minCreateAt = temps.get(0).getCreated_at();
            minLocalId = temps.get(0).getLocalId();
            messages.addAll(temps);
        }
        // With a null argument no read status changes; it only recomputes lastSentIndex for the
        // freshly loaded list.
        updateReadStatus(null);
        view.onMessagesAppended(messages.isEmpty(), true);
        view.onInputCleared();
    }

    /**
     * When a read receipt is passed, every loaded message gets read status 3 first. The scan then
     * sets lastSentIndex to the highest index of a self-sent audio, text, image or gift message
     * with read status 3 and status 1. If items 1 and 3 of five qualify, it ends at 3, and if none
     * qualify it keeps its old value.
     */
    private void updateReadStatus(ChatMsgDM message) {
        for (int i = 0; i < messages.size(); i++) {
            ChatMsgDM temp = messages.get(i);
            // The receipt's own fields are not used; only its presence marks the whole list.
            if (message != null) {
                temp.setRead_status(3);
            }
            if (temp.isSelfSend()
                    && (temp.isAudio() || temp.isText() || temp.isImage() || temp.isGift())
                    && temp.getRead_status() == 3
                    && temp.getStatus() == 1) {
                lastSentIndex = i;
            }
        }
    }

    /**
     * Created_at and local id of the first message of the last loaded page, or of the first
     * message sent into an empty list.
     */
    private long minCreateAt = 0;
    private long minLocalId = 0;

    public void loadOlderMessages() {
        MLog.i("haoran", "minCreateAt:" + minCreateAt + "---minLocalId:" + minLocalId);
        // Uses the number of messages already shown as the offset, so each call asks the store for
        // the next page after those.
        List<ChatMsgDM> temps = ChatMsgDM.getUserMessages(chatUserId, messages.size());
        if (temps != null && temps.size() > 0) {
            minCreateAt = temps.get(0).getCreated_at();
            minLocalId = temps.get(0).getLocalId();

            // New rows are inserted at the front and the view is told the exact range 0 to
            // temps.size(), which keeps the existing rows' positions consistent after the shift.
            messages.addAll(0, temps);
            view.onRangeChanged(0, temps.size());
        }
        // Called whether or not anything was found, so a pull-to-refresh indicator always stops.
        view.requestDataFinish();
    }

    /**
     * Cursor into localMedias for a multi-image send. Each image's send callback advances it, and
     * it resets to 0 with localMedias set to null after the last image.
     */
    private int imageIndex = 0;
    private List<LocalMedia> localMedias;

    public void sendImage(String url, String imageSize) {
        sendImage(url, imageSize, false);
    }

    /**
     * Only builds and sends a message when isOriginal is false; with true, no message is created.
     */
    public void sendImage(String url, String imageSize, boolean isOriginal) {
        if (!isOriginal) {
            sendMessage(2, "", url, 0, imageSize);
        }
    }

    public void sendImage(String url, String imageSize, boolean isOriginal, boolean isSending) {
        if (!isOriginal) {
            sendMessageFull(2, "", url, 0, imageSize, isSending);
        }
    }

    /**
     * Routes to the four-argument overload with isOriginal false, so the image goes through
     * sendMessageFull and is queued in pendingMessages instead of being sent now.
     */
    public void sendImage(String url, String imageSize, int type) {
        sendImage(url, imageSize, false, true);
    }

    /**
     * 发送语音消息
     *
     * @param audioUrl 录音文件URL
     * @param duration 播放时长
     */
    public void sendAudio(String audioUrl, long duration) {
        // Duration is in milliseconds here. sendMessage converts it to whole seconds.
        sendMessage(4, "", audioUrl, duration, "");
    }

    public void sendAudio(String audioUrl, long duration, boolean isVip) {
        sendMessageFull(4, "", audioUrl, duration, "", isVip);
    }

    /**
     * 发送文本消息
     *
     * @param content
     */
    public void sendText(String content) {
        sendMessage(0, content, "", 0, "");
    }

    public void sendText(String content, boolean isFree) {
        sendMessageFull(0, content, "", 0, "", isFree);
    }

    public void sendMessage(int type) {
        sendMessage(type, "", "", 0, "");
    }

    /**
     * Builds, shows and stores a message exactly like sendMessage but never sends it. Instead it
     * adds it to pendingMessages for a later sendPendingMessages call. The boolean argument is not
     * read.
     */
    public void sendMessageFull(int type, String content, String url, long duration, String imageSize, boolean isVip) {
        if (user == null) {
            return;
        }
        final ChatMsgDM message = new ChatMsgDM();
        message.setStatus(0);
        message.setType(type);
        if (message.isText()) {
            Content text = new Content();
            text.setContent(content);
            message.setContent(JSONObject.toJSONString(text));
        } else if (message.isImage()) {
            Image image = new Image();
            image.setBig_url(url);
            image.setPreview_url(url);
            image.setLocal_url(url);
            // The local path is also stored as file_oss_url, so resendMessage sees a non-empty
            // value and posts such a message directly without uploading.
            image.setFile_oss_url(url);
            image.setSize(imageSize);
            message.setContent(JSONObject.toJSONString(image));
        } else if (message.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(url);
            audio.setFile_oss_url(url);
            // Converts milliseconds to whole seconds with a floor of 1. For example, 3500 gives 3,
            // while 800 and 1000 both give 1.
            audio.setDuration(duration > 1000 ? duration / 1000 : 1);
            message.setContent(JSONObject.toJSONString(audio));
        } else if (message.isGameFinger()) {
            Game finger = new Game();
            finger.setContent("猜拳");
            message.setContent(JSONObject.toJSONString(finger));
        } else if (message.isGameDice()) {
            Game dice = new Game();
            dice.setContent("骰子");
            message.setContent(JSONObject.toJSONString(dice));
        }
        // A negative peer id marks the conversation. onReceive and the store queries match on the
        // same value.
        message.setGroupId(-chatUserId);
        message.setSender_id(getUser2().getId());
        message.setCreated_at(System.currentTimeMillis());
        message.setSender(getUser2());
        message.setReceiver(user);

        MLog.i("kaiwen", "插入数据库前的chat：" + message.toString());
        // Added to the list before create() so the view shows it at once with status 0.
        messages.add(message);

        view.clearInput();
        // Dice and finger-guessing messages are not refreshed here; they show a progress dialog
        // instead, and the list refreshes when the server reply arrives.
        if (!message.isGameDice() && !message.isGameFinger()) {
            view.onMessagesUpdated(messages.isEmpty());
        }

        message.create();
        // The first message of an empty conversation also becomes the oldest-message marker, read
        // after create() so the local id the store assigned is used.
        if (messages != null && messages.size() == 1) {
            MLog.i("kaiwen", "getLocalId:" + message.getLocalId());
            minLocalId = message.getLocalId();
            minCreateAt = message.getCreated_at();
        }

        if (message.isGameDice() || message.isGameFinger()) {
            view.showProgress(R.string.loading, false, true);
        }

        pendingMessages.add(message);
    }

    /**
     * Creates the message with status 0, shows it, stores it, then sends it. Images and audio are
     * uploaded first, and everything else goes to the server directly. It does nothing while user
     * is null.
     */
    public void sendMessage(int type, String content, String url, long duration, String imageSize) {
        if (user == null) {
            return;
        }
        final ChatMsgDM message = new ChatMsgDM();
        message.setStatus(0);
        message.setType(type);
        if (message.isText()) {
            Content text = new Content();
            text.setContent(content);
            message.setContent(JSONObject.toJSONString(text));
        } else if (message.isImage()) {
            Image image = new Image();
            image.setBig_url(url);
            image.setPreview_url(url);
            image.setLocal_url(url);
            image.setSize(imageSize);
            message.setContent(JSONObject.toJSONString(image));
        } else if (message.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(url);
            audio.setDuration(duration > 1000 ? duration / 1000 : 1);
            message.setContent(JSONObject.toJSONString(audio));
        } else if (message.isGameFinger()) {
            Game finger = new Game();
            finger.setContent("猜拳");
            message.setContent(JSONObject.toJSONString(finger));
        } else if (message.isGameDice()) {
            Game dice = new Game();
            dice.setContent("骰子");
            message.setContent(JSONObject.toJSONString(dice));
        }
        message.setGroupId(-chatUserId);
        message.setSender_id(getUser2().getId());
        message.setCreated_at(System.currentTimeMillis());
        message.setSender(getUser2());
        message.setReceiver(user);

        MLog.i("kaiwen", "插入数据库前的chat：" + message.toString());
        messages.add(message);

        view.clearInput();
        if (!message.isGameDice() && !message.isGameFinger()) {
            view.onMessagesUpdated(messages.isEmpty());
        }

        message.create();
        if (messages != null && messages.size() == 1) {
            MLog.i("kaiwen", "getLocalId:" + message.getLocalId());
            minLocalId = message.getLocalId();
            minCreateAt = message.getCreated_at();
        }

        // Upload happens only for image and audio messages; their content still holds a local path
        // that needs a remote file url.
        if (message.isImage() || message.isAudio()) {
            uploadMediaThenSend(message);
        } else {

            if (message.isGameDice() || message.isGameFinger()) {
                view.showProgress(R.string.loading, false, true);
            }
            sendMessageToServer(message);
        }
    }

    /**
     * Posts all queued messages in one request. The reply's chats list is read by the same index
     * as pendingMessages, so on success it must hold at least as many entries, in the same order.
     */
    public void sendPendingMessages() {
        chatController.sendMessages(pendingMessages, new RequestDataCallback<ChatP>() {
            @Override
            public void dataCallback(ChatP chatP) {
                handleProtocol(chatP, true);
                // Success is error == 0. The first pass copies server time, id and server-side
                // media or game result into each message and reports each chat to the view.
                if (chatP != null && chatP.getError() == 0) {
                    for (int i = 0; i < pendingMessages.size(); i++) {
                        ChatMsgDM message = pendingMessages.get(i);
                        message.setStatus(1);
                        // Server created_at replaces the local clock value, so ordering and the
                        // read checks in notifyScrollBottom use server time.
                        message.setCreated_at(chatP.getChats().get(i).getCreated_at());
                        message.setId(chatP.getChats().get(i).getId());
                        if (message.isAudio()) {
                            Audio audio = message.getAudio();
                            Audio temp = chatP.getChats().get(i).getAudio();
                            audio.setAudio_url(temp.getAudio_url());
                            message.setContent(JSONObject.toJSONString(audio));
                        } else if (message.isImage()) {
                            Image image = message.getImage();
                            Image temp = chatP.getChats().get(i).getImage();
                            image.setPreview_url(temp.getPreview_url());
                            image.setBig_url(temp.getBig_url());
                            message.setContent(JSONObject.toJSONString(image));
                        } else if (message.isGameFinger() || message.isGameDice()) {
                            Game data = message.getGame();
                            Game temp = chatP.getChats().get(i).getGame();
                            data.setContent(temp.getContent());
                            data.setResult(temp.getResult());
                            message.setContent(JSONObject.toJSONString(data));
                        }
                        // The sender's diamond balance is overwritten with each chat's value, so
                        // after the loop it holds the value from the last chat.
                        if (getUser2().getDiamond_info() != null) {
                            getUser2().getDiamond_info().setAmount(chatP.getChats().get(i).getDiamond());
                        }

                        view.onChatLoaded(chatP.getChats().get(i));
                    }

                    // Persisted in a separate pass after all fields are set, then the list is
                    // refreshed once.
                    for (int i = 0; i < pendingMessages.size(); i++) {
                        pendingMessages.get(i).update();
                    }
                    view.onMessagesAppended(messages.isEmpty(), true);

                    // One hideProgress call is made for each game message in the batch.
                    for (int i = 0; i < pendingMessages.size(); i++) {
                        ChatMsgDM message = pendingMessages.get(i);
                        if (message.isGameDice() || message.isGameFinger()) {
                            view.hideProgress();
                        }

                        // For an image, sends the next selected media if any remain, otherwise
                        // resets the multi-image cursor; see the same logic in
                        // sendMessageToServer.
                        if (message.isImage()) {
                            if (localMedias != null && imageIndex < localMedias.size() - 1) {
                                imageIndex++;
                                sendImage(localMedias.get(imageIndex).getPath(), getMediaSize(localMedias.get(imageIndex)));
                            } else {
                                localMedias = null;
                                imageIndex = 0;
                            }
                        }
                    }

                    // The queue is emptied on both the success and failure paths, so a failed
                    // batch is not retried automatically.
                    pendingMessages.clear();
                    return;

                }

                // On failure every queued message is marked -1 so the view can offer a resend. The
                // server time is copied whenever the reply carries a chat at the same position.
                for (int i = 0; i < pendingMessages.size(); i++) {
                    ChatMsgDM message = pendingMessages.get(i);
                    message.setStatus(-1);
                    if (chatP != null && message != null && chatP.getChats() != null
                            && i < chatP.getChats().size()) {
                        message.setCreated_at(chatP.getChats().get(i).getCreated_at());
                    }
                }

                view.onMessagesAppended(messages.isEmpty(), true);
                if (chatP != null && chatP.getError_code() == -1) {
                    view.showToast(chatP.getError_reason());
                }

                pendingMessages.clear();
            }
        });
    }

    /**
     * Posts one message and reconciles it with the reply. On success it gets status 1 plus the
     * server id and time; otherwise it gets status -1 and the server time if any reply came. Both
     * outcomes are persisted and the list is refreshed.
     */
    private void sendMessageToServer(final ChatMsgDM message) {
        chatController.sendMessage(message,
                new RequestDataCallback<Chat>() {
                    @Override
                    public void dataCallback(Chat chat) {
                        handleProtocol(chat, true);
                        if (chat != null && chat.getError() == 0) {
                            // Server-side media urls replace the preview and big urls, and for
                            // games the server's content and result replace the local placeholder.
                            message.setStatus(1);
                            message.setCreated_at(chat.getCreated_at());
                            message.setId(chat.getId());
                            if (message.isAudio()) {
                                Audio audio = message.getAudio();
                                Audio temp = chat.getAudio();
                                audio.setAudio_url(temp.getAudio_url());
                                message.setContent(JSONObject.toJSONString(audio));
                            } else if (message.isImage()) {
                                Image image = message.getImage();
                                Image temp = chat.getImage();
                                image.setPreview_url(temp.getPreview_url());
                                image.setBig_url(temp.getBig_url());
                                message.setContent(JSONObject.toJSONString(image));
                            } else if (message.isGameFinger() || message.isGameDice()) {
                                Game data = message.getGame();
                                Game temp = chat.getGame();
                                data.setContent(temp.getContent());
                                data.setResult(temp.getResult());
                                message.setContent(JSONObject.toJSONString(data));
                            }
                            if (getUser2().getDiamond_info() != null) {
                                getUser2().getDiamond_info().setAmount(chat.getDiamond());
                            }

                            view.onChatLoaded(chat);

                        } else {
                            // A null reply also lands here, leaving the local created_at
                            // unchanged.
                            message.setStatus(-1);
                            if (chat != null && message != null) {
                                message.setCreated_at(chat.getCreated_at());
                            }
                            view.onMessagesAppended(messages.isEmpty(), true);

                            if (chat != null && chat.getError_code() == -1) {
                                view.showToast(chat.getError_reason());
                            }
                        }
                        // Runs for both outcomes so the stored status always matches what the view
                        // shows.
                        message.update();
                        view.onMessagesAppended(messages.isEmpty(), true);

                        if (message.isGameDice() || message.isGameFinger()) {
                            view.hideProgress();
                        }

                        // Advances the multi-image send after success or failure alike. With three
                        // selected images, sendSelectedMedia sends index 0; its callback moves to
                        // 1, the next to 2, and after index 2 the check 2 < 2 fails, so
                        // localMedias is cleared and imageIndex returns to 0.
                        if (message.isImage()) {
                            if (localMedias != null && imageIndex < localMedias.size() - 1) {
                                imageIndex++;
                                sendImage(localMedias.get(imageIndex).getPath(), getMediaSize(localMedias.get(imageIndex)));
                            } else {
                                localMedias = null;
                                imageIndex = 0;
                            }
                        }
                    }
                });
    }

    /**
     * Uploads the message's local file, which is the big url for images or the audio url for
     * audio, stores the returned url as file_oss_url, then hands the message to
     * sendMessageToServer.
     */
    public void uploadMediaThenSend(final ChatMsgDM msg) {
        String tempUrl = "";
        if (msg.isImage()) {
            tempUrl = msg.getImage().getBig_url();
        } else if (msg.isAudio()) {
            tempUrl = msg.getAudio().getAudio_url();
        }
        // With no local path, it returns without touching the message, so its status stays as it
        // was.
        if (TextUtils.isEmpty(tempUrl)) {
            return;
        }
        final String fileName = tempUrl;
        AppController.getConfigController().uploadFile(fileName, "chat", new ActionCallback() {
            @Override
            public void weexCallback(final String url, JSONObject o) {

                // An empty upload url counts as failure. The message is marked -1 and persisted,
                // and the view update is posted through the main executor.
                if (TextUtils.isEmpty(url)) {
                    msg.setStatus(-1);
                    msg.update();
                    MainHandlerHelper.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.onMessagesAppended(messages.isEmpty(), true);
                            view.showToast("上传失败");
                        }
                    });
                } else {
                    MLog.i("kaiwen", "阿里云文件1：" + url);
                    if (msg.isImage()) {
                        Image image = msg.getImage();
                        image.setFile_oss_url(url);
                        msg.setContent(JSONObject.toJSONString(image));
                    } else if (msg.isAudio()) {
                        Audio audio = msg.getAudio();
                        audio.setFile_oss_url(url);
                        msg.setContent(JSONObject.toJSONString(audio));
                    }
                    // The local path stays in the content; only file_oss_url is added before
                    // sending.
                    sendMessageToServer(msg);
                }
            }
        }, null);
    }

    /**
     * Resets the message at position to status 0, flags it as a resend and redraws that row, then
     * retries. Messages still lacking an uploaded file are uploaded again, and all others are
     * posted directly.
     */
    public void resendMessage(int position) {
        ChatMsgDM message = getMessage(position);
        message.setStatus(0);
        message.setRe_send(true);
        view.notifyItemChanged(position);

        // An empty file_oss_url means the earlier upload never finished, so the upload step is
        // retried as well.
        if ((message.isAudio() && TextUtils.isEmpty(message.getAudio().getFile_oss_url())) ||
                (message.isImage() && TextUtils.isEmpty(message.getImage().getFile_oss_url()))) {
            uploadMediaThenSend(message);
        } else {
            sendMessageToServer(message);
        }

    }

    /**
     * Fetches the peer's profile for the card view. On success it stores user and recharge,
     * updates the chat list entry, replaces greetings, shows the profile and creates or refreshes
     * the profile-card message unless the card is hidden.
     */
    public void loadUserInfo(boolean isLoading) {
        if (isLoading) {
            view.showProgress();
        }
        userController.getUserInfo(String.valueOf(chatUserId), "chat_card", new RequestDataCallback<User>(false, false, this) {
            @Override
            public void dataCallback(User data) {
                view.requestDataFinish();
                if (handleProtocol(data, true)) {
                    if (data.getError() == 0) {
                        recharge = data.getRecharge();
                        user = data;
                        ChatListDM.updateUserInfo(user);
                        // Greetings are replaced only when the reply carries a list; a null list
                        // keeps the previous greetings.
                        if (data.getGreet() != null) {
                            if (greetings.size() > 0) greetings.clear();
                            greetings.addAll(data.getGreet());
                        }
                        view.showUserInfo(user);
                        UserCard userCard = buildUserCard();
                        // A hidden card leaves any existing card message as it is; it is not
                        // removed.
                        if (!user.isHidden_card()) {
                            upsertUserCardMessage(userCard);
                        }
                        view.onMessageReceived(null);
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    public Recharge getRecharge() {
        return recharge;
    }

    /**
     * Copies the profile fields of user into a new card. user must be non-null, so call this only
     * after loadUserInfo has succeeded.
     */
    public UserCard buildUserCard() {
        UserCard userCard = new UserCard();
        userCard.setAge(user.getAge());
        userCard.setId(user.getId());
        userCard.setAudio_duration(user.getAudio_duration());
        userCard.setAudio_status(user.getAudio_status());
        userCard.setNickname(user.getNickname());
        userCard.setAvatar_url(user.getAvatar_url());
        userCard.setCover_url(user.getCover_url());
        userCard.setSex(user.getSex());
        userCard.setVip(user.isVip());
        userCard.setId_card_status(user.getIdcard_auth());
        userCard.setReal_person_status(user.getReal_person_status());
        userCard.setHeight(user.getHeight());
        userCard.setAudio_url(user.getAudio_url());
        userCard.setHeight_text(user.getHeight_text());
        userCard.setAudio_status_text(user.getAudio_status_text());
        userCard.setMonologue(user.getMonologue());
        userCard.setHidden_card(user.isHidden_card());
        userCard.setDistance(user.getDistance());
        userCard.setAudios(user.getAudios());
        userCard.setOccupation(user.getOccupation());
        userCard.setAlbums(user.getAlbums());
        userCard.setDegree(user.getDegree());
        userCard.setLocation_description(user.getLocation_description());
        userCard.setOnline(user.getOnline_status());
        return userCard;
    }

    /**
     * Sends a click event named after the peer id; for user 42 the event name ends in
     * video_tip_42. The reply is ignored.
     */
    public void reportVideoTip() {
        if (user == null) {
            return;
        }
        String id = String.valueOf(user.getId());

        eventController.reportEvent("click",
                "single_chat_video_tip_" + id, new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol baseP) {
                    }
                });
    }

    /**
     * Clears the unread counter of this conversation's chat-list entry, if one exists and has
     * unread messages.
     */
    public void markChatListRead() {

        ChatListDM temp = ChatListDM.findByUserId(chatUserId);
        if (temp != null) {
            if (temp.getUnReadCount() > 0) {
                temp.resetUnReadCount();
            }
        }
    }

    /**
     * Starts a call to the loaded peer. It does nothing until user is set.
     */
    public void startCall(String imageSize, String type) {
        if (user == null) {
            return;
        }
        MLog.i("zhiyuan", "拨打类型:video");
        AppController.getAppFunction().dial(user, imageSize, type);
    }

    /**
     * Decides from the cached following flag. The flag changes only after the server confirms, so
     * a second tap before the reply repeats the same request.
     */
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

    /**
     * The toast shows the server's message for both outcomes; the local following flag becomes
     * true only on error == 0.
     */
    public void follow() {
        userController.follow(chatUserId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (handleProtocol(data, true)) {
                    view.showToast(data.getError_reason());
                    if (data.getError() == 0) {
                        user.setFollowing(true);
                        view.onGiftPanelShown();
                    }
                }
            }
        });
    }

    public void unfollow() {
        userController.unfollow(chatUserId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (handleProtocol(baseProtocol, true)) {
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.getError() == 0) {
                        user.setFollowing(false);
                        view.onSendFailed();
                    }
                }
            }
        });
    }

    /**
     * Persists the message at position through the update(false) variant.
     */
    public void updateMessageAt(int position) {
        ChatMsgDM message = getMessage(position);
        message.update(false);
    }

    /**
     * A time header is shown at position 0, when more than five minutes (300000 ms) separate a
     * message from the one before, or at position 1 when position 0 is a user card. For example,
     * 1,400,000 after 1,000,000 differs by 400,000 and gets a header. The position == 0 test comes
     * first, which keeps getMessage(-1) from being called.
     */
    public boolean needsTimeHeader(int position) {
        ChatMsgDM message = getMessage(position);
        return position == 0
                || (message != null && message.getCreated_at() - getMessage(position - 1).getCreated_at() > 5 * 60 * 1000)
                || (position == 1 && getMessage(position - 1).isUsercard());
    }

    public void onMessageItemClick(View v, int position) {
        view.onItemClick2(v, position);
    }

    /**
     * Senders 1 and 2 are the same ids isSystemUser and isFileHelper test for; their avatars do
     * not react.
     */
    public void onAvatarClick(int index) {
        ChatMsgDM message = getMessage(index);
        if (message.getSender_id() == 1
                || message.getSender_id() == 2) {
            return;
        }
        view.onItemRemoved(index);
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    /**
     * Delegates to List.get, so an index outside the current list throws.
     */
    public ChatMsgDM getMessage(int i) {
        return messages.get(i);
    }

    /**
     * chatUserId is assigned before initInputMenu because that method decides from it whether to
     * add menu items. The id is also published to ChatListDM until onDestroy resets it to 0.
     */
    public void setChatUserId(int chatUserId) {
        this.chatUserId = chatUserId;
        initInputMenu();
        MLog.i("haoran", "当前聊天用户：" + chatUserId);
        ChatListDM.setCurrentChatUserId(chatUserId);
        markChatListRead();
    }

    /**
     * Reads from the store, not from messages, so it includes images in pages not yet loaded.
     */
    public List<ChatMsgDM> getAllImageMessages() {
        return ChatMsgDM.getAllImageMessagesByUserId(chatUserId);
    }

    public User getUser5() {
        return user;
    }

    public void sendSelectedMedia(List<LocalMedia> localMedias) {
        sendSelectedMedia(localMedias, false);
    }

    /**
     * Starts a multi-image send at the current imageIndex, normally 0. The rest of the list is
     * sent one by one from each send callback. localMedias must be non-empty.
     */
    public void sendSelectedMedia(List<LocalMedia> localMedias, boolean isSending) {
        this.localMedias = localMedias;
        LocalMedia localMedia = localMedias.get(imageIndex);
        String imageSize = getMediaSize(localMedia);
        sendImage(localMedia.getPath(), imageSize, isSending);
    }

    /**
     * When both getWidth() and getHeight() are nonzero they are joined with "X", for example 720 and 1280 give
     * "720X1280". Otherwise the size comes from ImageUtil.getBitmapSize on the getPath() value.
     */
    private String getMediaSize(LocalMedia localMedia) {
        String imageSize;
        if (localMedia.getWidth() != 0 && localMedia.getHeight() != 0) {
            imageSize = localMedia.getWidth() + "X" + localMedia.getHeight();
        } else {
            imageSize = ImageUtil.getBitmapSize(localMedia.getPath());
        }
        return imageSize;
    }

    /**
     * Index of the latest self-sent message seen as read, computed by updateReadStatus; -1 until
     * one is found.
     */
    private int lastSentIndex = -1;

    /**
     * Reports the last message as read when the user can see it. It exits early when the app is in
     * the background, the list is empty, the message has no server id, is not newer than
     * lastReportedTime, is already read, was sent by the user, or is audio.
     */
    public void notifyScrollBottom() {
        if (RuntimeData.getInstance().isBack()) return;
        if (messages == null || messages.size() <= 0)
            return;
        final ChatMsgDM last = messages.get(messages.size() - 1);
        // A message without a server id has never reached the server, so there is nothing to
        // report.
        if (TextUtils.isEmpty(
                last.getId())) return;
        if (last.getCreated_at() <= lastReportedTime) {
            return;
        }

        if (last.stateIsRead()) {
            MLog.i("kaiwen", "已读消息 已经上报");
            return;
        }

        if (last.isSelfSend()) {
            MLog.i("kaiwen", "自己发送的不上报");
            return;
        }

        if (last.isAudio()) {
            return;
        }

        // The captured message is updated in the callback even if the list has changed since.
        chatController.markRead(last.getId(), new RequestDataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP baseP) {
                if (handleProtocol(baseP, true)) {
                    if (baseP.getError() == 0) {
                        // Only a successful report advances lastReportedTime and marks the message
                        // with status 3 in memory and in the store.
                        lastReportedTime = last.getCreated_at();
                        last.setStatus(3);
                        last.update(false);
                    } else {
                        view.showToast(baseP.getError_reason());
                    }
                }
            }
        });
    }

    public void reportLastRead(String char_id) {
        reportEvent(0, char_id);
    }

    public void reportEvent(String char_id) {
        reportEvent(1, char_id);
    }


    /**
     * Sends the peer id, the type as a string and the caller's tag. reportLastRead passes type 0
     * and reportEvent(String) passes type 1. No callback is given, so the result is ignored.
     */
    public void reportEvent(int type, String char_id) {
        chatController.reportChatEvent(chatUserId, type + "", char_id, null);
    }

    /**
     * Handles pushed events. For chat, each message of another conversation is only checked for a
     * VIP notice; recall, seen, resend and description-update events are skipped; read receipts
     * update read state; and any other message is added unless its id is already listed. The list
     * refresh and the read report run once after the loop.
     */
    @Override
    public void onReceive(String type, List array) {
        if ("chat".equals(type)) {
            for (int i = 0; i < array.size(); i++) {
                ChatMsgDM temp = (ChatMsgDM) array.get(i);
                // Messages of other conversations are not shown, but a VIP-opening action from
                // sender 1 still sets the local VIP flag and triggers a reload.
                if (temp.getGroupId() != -chatUserId) {
                    // 其它用户发来的消息
                    if (temp.getSender().getId() == 1
                            && TextUtils.equals(temp.getAction(), "open_vip")) {
                        getUser2().setVip(true);
                        view.onLoadMore();
                    }
                    continue;
                }

                if (temp.isRecall() || temp.isSee()) {
                    continue;
                }

                // A read receipt marks every loaded message as read through updateReadStatus and
                // is not shown itself.
                if (temp.isRead()) {
                    updateReadStatus(temp);
                    continue;
                }

                if (temp.isRe_send()) {
                    continue;
                }

                if (temp.isUpdateDesc()) {
                    continue;
                }

                // A cupid message is passed to the view and then continues to the duplicate check,
                // so it can also be added to the list.
                if (temp.isCupid()) {
                    view.onMessageReceived(temp);
                }

                // Runs before the duplicate check, so a repeated gift push shows the ring again.
                handleGiftRing(temp);

                // Deduplicates by server id, so a push for a message this client sent and already
                // updated with its id is not shown twice.
                if (!containsMessage(temp.getId())) { // ignore the dup message
                    messages.add(temp);
                    view.onRefreshFinished();
                }
            }

            // Runs even when no message of this conversation was added, then reports the newest
            // message as read if it qualifies.
            view.onMessagesUpdated(messages.isEmpty());
            notifyScrollBottom();

        } else if (TextUtils.equals(type, "dialog")) {

        } else if (TextUtils.equals(type, "interaction")) {
            // Only the first element of an interaction push is read, and it is ignored unless it
            // concerns the current peer.
            InterAction interAction = (InterAction) array.get(0);
            if (interAction.getUser_id() != chatUserId) {
                return;
            }
            MLog.i("zhiyuan", interAction.toString());
            view.onInteractionReceived(interAction);

        } else if (type.equals("order")) {

        }
    }

    /**
     * Shows the gift ring animation only for a gift message that is a ring, carries a gift with a
     * receiver, and is addressed to the current user; every other case returns without effect.
     */
    private void handleGiftRing(ChatMsgDM msg) {
        if (msg == null) {
            return;
        }
        if (!msg.isGift()) {
            return;
        }
        if (!msg.isRing()) {
            return;
        }
        if (msg.getGift() == null) {
            return;
        }
        User receiver = msg.getGift().getReceiver();
        if (receiver == null) {
            return;
        }
        if (receiver.getId() != getUser2().getId()) {
            return;
        }
        Ring ring = new Ring();
        ring.setImage_url(msg.getGift().getImage_url());
        getController().showRing(ring, true);
    }

    /**
     * Linear scan over all loaded messages. TextUtils.equals treats two nulls as equal, so a null
     * id matches any loaded message whose id is also null.
     */
    private boolean containsMessage(String msgId) {
        boolean dup = false;
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(msgId, messages.get(i).getId())) {
                dup = true;
            }
        }
        return dup;
    }

    /**
     * recall goes through recallMessage; copy puts the text on the clipboard for text messages
     * only. Other actions are ignored.
     */
    public void onMessageAction(String action, ChatMsgDM message) {
        if (action.equals("recall")) {
            recallMessage(message);
        } else if (TextUtils.equals(action, "copy")) {
            if (message.isText()) {
                ClipboardUtil.copy(message.getTextContent());
            }
            // The success toast is shown even when the message is not text and nothing was copied.
            view.showToast(R.string.copy_success);
        }
    }

    /**
     * Turns a message into a recall notice. Without a server id the change is only local;
     * otherwise the server must accept the recall first and its returned content and action are
     * used.
     */
    public void recallMessage(final ChatMsgDM chat) {
        if (chat == null) {
            return;
        }

        if (TextUtils.isEmpty(chat.getId())) {
            markRecalled(chat, null);
            view.requestDataFinish();
            view.onMessagesUpdated(messages.isEmpty());
            return;
        }

        chatController.recallMessage(chat.getId(), new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat _data) {
                view.requestDataFinish();
                if (handleProtocol(_data, false)) {
                    if (_data.getError() == 0) {
                        markRecalled(chat, _data);
                        view.onMessagesUpdated(messages.isEmpty());

                    } else {
                        view.showToast(_data.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Wraps the old content and type in a Recall so both are kept, then switches the message to
     * type 1, the same type insertSystemMessage uses, and persists it. With no server data, a
     * fixed local notice and the recall action are used.
     */
    private void markRecalled(ChatMsgDM chat, Chat data) {
        if (data == null) {
            chat.setContent(JSONObject.toJSONString(new Recall("您撤回了一条消息", chat.getContent(), chat.getType())));
            chat.setAction("recall");
        } else {
            chat.setContent(JSONObject.toJSONString(new Recall(data.getContent(), chat.getContent(), chat.getType())));
            chat.setAction(data.getAction());
        }
        chat.setType(1);
        chat.update();
    }

    /**
     * Chooses add or remove from the cached blacklist flag, which changes only after the server
     * confirms.
     */
    public void toggleBlacklist() {
        if (user == null) {
            return;
        }
        if (user.isBlacking()) {
            removeFromBlacklist();
        } else {
            addToBlacklist();
        }
    }

    /**
     * The server's message is toasted in both branches; only error == 0 sets the local flag.
     */
    public void addToBlacklist() {
        userController.addBlacklist(chatUserId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (handleProtocol(data, true)) {
                    if (data.getError() == 0) {
                        user.setBlacking(true);
                        view.showToast(data.getError_reason());
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    public void removeFromBlacklist() {
        userController.removeBlacklist(chatUserId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (handleProtocol(data, true)) {
                    if (data.getError() == 0) {
                        user.setBlacking(false);
                        view.showToast(data.getError_reason());
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Clears history on the server for the given id, which is not necessarily chatUserId. On
     * success the view is told to close; local messages are not cleared here.
     */
    public void clearChat(int chatUserId) {
        userController.clearChatHistory(String.valueOf(chatUserId),
                "chat",
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol data) {
                        if (handleProtocol(data, true)) {
                            if (data.isErrorNone()) {
                                view.onDestroyed();

                            }
                        }
                    }
                });
    }

    /**
     * Returns true while user is not loaded, as well as when the notice text is empty.
     */
    public boolean hasNoChatNotice() {
        if (user == null) {
            return true;
        }
        return TextUtils.isEmpty(user.getChat_notice());
    }

    /**
     * Adds the guessing-game and dice entries unless the peer is id 1 or 2. Items are appended to
     * the existing list, so each call adds two more entries.
     */
    public void initInputMenu() {
        if (isFileHelper() || isSystemUser()) {
            return;
        }
        inputMenuItems.add(new InputMenuItem(
                "guessing_game",
                R.mipmap.icon_guessing_game,
                R.string.guessing_game));

        inputMenuItems.add(new InputMenuItem(
                "dice",
                R.mipmap.icon_dice,
                R.string.dice));
    }

    public boolean isSystemUser() {
        return (1 == chatUserId);
    }

    public boolean isFileHelper() {
        return (2 == chatUserId);
    }

    public List<InputMenuItem> getInputMenuItems() {
        return inputMenuItems;
    }

    public void openUrl(String char_id) {
        AppController.getAppFunction().openUrl(char_id);
    }

    /**
     * Adds a notice message and a dynamic card for a new post of the peer, unless a stored message
     * already has the dynamic's id. Both are stored with status 1 and read status 3, and the list
     * is refreshed once after both are added.
     */
    public void sendDynamicNotice(final UserDynamic userDynamic) {
        if (userDynamic == null) {
            return;
        }
        // The dynamic's id is used as the message id, which is what makes this lookup work as a
        // duplicate check.
        ChatMsgDM exist = ChatMsgDM.dbOperator().findFirstBy(new QueryCallback() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                qb.where(ChatMsgDMDao.Properties.Id.eq(userDynamic.getId()));
            }
        });
        if (exist != null) {
            MLog.i("kaiwen", "动态已存在，不再添加");
            return;
        }

        insertSystemMessage("对方发布了动态");

        ChatMsgDM message = new ChatMsgDM();
        message.setId(userDynamic.getId());
        message.setAction(userDynamic.getClick_url());
        message.setContent(JSONObject.toJSONString(userDynamic));
        message.setStatus(1);
        message.setType(17);
        message.setCreated_at(System.currentTimeMillis());
        message.setGroupId(-chatUserId);
        message.setSender_id(getUser2().getId());
        message.setSender(getUser2());
        message.setReceiver(user);
        message.setRead_status(3);
        message.create();

        messages.add(message);
        view.onMessagesUpdated(messages.isEmpty());
    }

    /**
     * Creates a local, already-read text notice in this conversation. It does not refresh the
     * view, so the caller must do so.
     */
    private void insertSystemMessage(String content) {
        ChatMsgDM message = new ChatMsgDM();
        message.setContent(JSONObject.toJSONString(new Content(content)));
        message.setStatus(1);
        message.setType(1);
        message.setCreated_at(System.currentTimeMillis());
        message.setGroupId(-chatUserId);
        message.setSender_id(getUser2().getId());
        message.setSender(getUser2());
        message.setReceiver(user);
        message.setRead_status(3);
        message.create();

        messages.add(message);
    }

    public void notifyViewRefresh() {
        view.onConnected();
    }

    public int getChatUserId() {
        return chatUserId;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    @Override
    public void onPause() {
        // Leaving the screen sends a type 0 event tagged text.
        reportLastRead("text");
        super.onPause();
    }

    public void loadPage(int page) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pushed events for this class and clears the current-chat marker set by
        // setChatUserId.
        MessageManager.getInstance().unregisterListener(this.getClass());
        ChatListDM.setCurrentChatUserId(0);
    }

    /**
     * Returns the first server ability of the given type that has a tip popup, or null if
     * abilities are not loaded, have no list, or nothing matches.
     */
    public GroupAbilitie findTipAbility(final String type) {
        if (abilities == null) {
            return null;
        }
        List<GroupAbilitie> groupAbilities = abilities.getAbilities();
        if (groupAbilities == null) {
            return null;
        }
        for (GroupAbilitie ability : groupAbilities) {
            if (ability.getTip_popup() != null && TextUtils.equals(type, ability.getType())) {
                return ability;
            }
        }
        return null;
    }

    /**
     * Status 1 means pinned here, so it unpins; any other status pins. The toast is shown without
     * waiting on any result.
     */
    public void toggleTop(ChatListDM chatListDM) {
        if (chatListDM == null) return;
        if (chatListDM.getStatus() == 1) {
            chatListDM.cancelTopChatListDM();
            view.showToast("取消置顶成功");
        } else {
            chatListDM.setTopChatListDM();
            view.showToast("置顶成功");
        }
    }

    /**
     * Sends a location request to the peer with the given location text and toasts the server's
     * message when handleProtocol accepts the reply.
     */
    public void sendLocation(String location) {
        userController.sendLocationRequest("location",
                String.valueOf(chatUserId),
                "",
                location,
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol baseP) {
                        super.dataCallback(baseP);
                        if (handleProtocol(baseP, true)) {
                            getController().showToast(baseP.getError_reason());
                        }
                    }
                });
    }

    /**
     * Sends a WeChat request of the given type to the peer and, when the reply is accepted,
     * notifies the view before showing the server's message.
     */
    public void shareToWeixin(String type) {
        userController.sendWeixinRequest("weixin",
                String.valueOf(chatUserId),
                type,
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol baseP) {
                        if (handleProtocol(baseP, true)) {
                            view.onRecordingStarted();
                            getController().showToast(baseP.getError_reason());
                        }
                    }
                });
    }

    /**
     * Answers the peer's WeChat request with agree and the given content, then toasts the server's
     * message.
     */
    public void agreeWeixin(String type, String content) {
        userController.answerWeixinRequest("weixin", "agree", content,
                String.valueOf(chatUserId),
                type,
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol baseP) {
                        if (handleProtocol(baseP, true)) {

                            getController().showToast(baseP.getError_reason());
                        }
                    }
                });
    }

    /**
     * Answers the peer's location request with agree; content is sent as the location and type as
     * the request type.
     */
    public void agreeLocation(String type, String content) {
        userController.answerLocationRequest("location", "agree", "",
                String.valueOf(chatUserId),
                content,
                type,
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol baseP) {
                        super.dataCallback(baseP);
                        if (handleProtocol(baseP, true)) {
                            getController().showToast(baseP.getError_reason());
                        }
                    }
                });
    }

    public AbilitiesP getAbilities() {
        if (abilities == null) {
            return null;
        }
        return abilities;
    }

    /**
     * Keeps a single profile card as the conversation's oldest message. It looks up the earliest
     * stored message of this conversation; if that is already a card (type 22), its content is
     * refreshed, otherwise a new card is created and the list is reloaded. synchronized keeps
     * concurrent calls on this presenter from both finding no card and inserting two.
     */
    public synchronized ChatMsgDM upsertUserCardMessage(final UserCard userCard) {
        ChatMsgDM dbMsg = ChatMsgDM.dbOperator().findFirstBy(new QueryCallback() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                // Ordering ascending by created_at returns the earliest message, which is where a
                // card with created_at -1 sorts.
                qb.where(ChatMsgDMDao.Properties.GroupId.eq(-chatUserId))
                        .orderAsc(ChatMsgDMDao.Properties.Created_at)
                        .limit(0);
            }
        });
        if (dbMsg == null) {
            ChatMsgDM message = new ChatMsgDM();
            message.setContent(JSONObject.toJSONString(userCard));
            message.setStatus(1);
            message.setType(22);
            // -1 sorts before any real timestamp, so the card always stays first in the
            // conversation.
            message.setCreated_at(-1);
            message.setGroupId(-chatUserId);
            message.setSender_id(chatUserId);
            message.setSender(user);
            message.setReceiver(getUser2());
            message.setRead_status(3);
            message.create();
            // The list is cleared first, so loadMessages uses offset 0 and reloads from the start,
            // now including the card.
            messages.clear();
            loadMessages();
            view.onRangeChanged(0, messages.size());

            // Always null on this branch, since no stored message was found.
            return dbMsg;
        } else {
            MLog.i("user_card", dbMsg.toString());
            // The existing card is rewritten only when a new card is given; a null card leaves it
            // as it is.
            if (dbMsg.getType() == 22) {
                MLog.i("zhiyuan", "动态卡片已存在，不再添加");
                if (userCard != null) {
                    dbMsg.setCreated_at(-1);
                    dbMsg.setContent(JSONObject.toJSONString(userCard));
                    dbMsg.update();
                    view.onMessagesAppended(messages.isEmpty(), true);
                }

            } else {
                ChatMsgDM message = new ChatMsgDM();
                message.setContent(JSONObject.toJSONString(userCard));
                message.setStatus(1);
                message.setType(22);
                message.setCreated_at(-1);
                message.setGroupId(-chatUserId);
                message.setSender_id(chatUserId);
                message.setSender(user);
                message.setReceiver(getUser2());
                message.setRead_status(3);
                message.create();

                messages.clear();
                loadMessages();
                view.onRangeChanged(0, messages.size());
            }
            // Returns the earliest stored message found, which on the insert branch is the
            // non-card message that was previously first.
            return dbMsg;

        }
    }

    public void startVoiceDial(String url) {
        // Passes the url to the view and records a voice-dial statistics event.
        view.onTitleChanged(url);
        RuntimeData.getInstance().addStatisticalEvent("dial_voice", "拨打");
    }

    public void deleteConversation() {
        userController.deleteConversation(chatUserId + "",
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol baseP) {
                        getController().showToast(baseP.getError_reason());
                    }
                });
    }

    /**
     * Sends the new remark name for the loaded peer. The local remark and the view change only
     * after the server succeeds, and user must be non-null.
     */
    public void setRemarkName(final String remarkName) {
        userController.updateRemark(user.getId() + "",
                remarkName,
                new RequestDataCallback<Remark>() {
                    @Override
                    public void dataCallback(Remark remark) {
                        if (handleProtocol(remark, true)) {
                            if (remark.isErrorNone()) {
                                view.onTextSent(remarkName);
                                user.setRemark(remarkName);
                            } else {
                                view.showToast(remark.getError_reason());
                            }
                        }
                    }
                });
    }

    public void notifyItemChanged2() {
        view.onScrollEnd();
    }

    /**
     * The message at position must hold a user card; its id is used to fetch the data, which is
     * cached in consetAll before the view is notified.
     */
    public void loadConsetAll(int position) {
        ChatMsgDM msg = getMessage(position);
        UserCard userCard = msg.getUserCard();
        userController.getConsetall(userCard.getId(), new RequestDataCallback<Consetall>() {
            @Override
            public void dataCallback(Consetall consetall) {
                if (handleProtocol(consetall, true)) {
                    if (consetall.isErrorNone()) {
                        consetAll = consetall;
                        view.onScrollEnd();
                    }
                }
            }
        });
    }

    public List<GroupAbilitie> getGroupAbilities() {
        return groupAbilities;
    }

    public Consetall getConsetAll() {
        return consetAll;
    }

    public void reloadAbilities() {
        // Needs user to be loaded, since its id is the ability owner.
        loadAbilities(user.getId());
    }

    public void selectImage() {
        PictureSelectUtil.selectImage(1, false, false, true, PictureSelectUtil.REQUEST_IMAGE);
    }

    /**
     * A null entry becomes an empty string; an index outside the list throws.
     */
    public String getGreeting(int position) {
        return greetings.get(position) == null ? "" : greetings.get(position);
    }

    public List<String> getGreetings() {
        return greetings;
    }

    public void onItemTapped(int mPlayPosition) {
        view.onPositionSelected(mPlayPosition);
    }

    // ---------- ChatWidget / SystemChatWidget / ChatMsgAdapter 调用的名字 ----------

    public User getChatUser() {
        return user;
    }

    public User getTargetUser() {
        return user;
    }

    public List<GroupAbilitie> getCallAbilities() {
        return groupAbilities;
    }

    // 已解锁时弹出的提示: 第一个带 tip_popup 的通话能力
    public GroupAbilitie getUnlockAbility() {
        // Scans groupAbilities in list order, returns the first entry with a tip popup, or null if
        // none has one.
        for (GroupAbilitie ability : groupAbilities) {
            if (ability.getTip_popup() != null) {
                return ability;
            }
        }
        return null;
    }

    // 视频选项只在服务端给了视频通话能力时显示
    public boolean shouldHideCallOptions() {
        // An empty groupAbilities list also returns true.
        for (GroupAbilitie ability : groupAbilities) {
            if (TextUtils.equals(ability.getType(), "dialog/video")) {
                return false;
            }
        }
        return true;
    }

    public Recharge getVipRecharge() {
        return getRecharge();
    }

    public void handleAbility(GroupAbilitie ability, boolean isError) {
        // The isError argument is not read; a popup is shown only when the ability carries one.
        if (ability != null && ability.getTip_popup() != null) {
            AppController.getRouter().showTipPopup(ability.getTip_popup());
        }
    }

    public void toggleBlack() {
        toggleBlacklist();
    }

    public void reportLastRead() {
        reportLastRead("text");
    }

    // 输入中 / 录音中 (type 1), 结束 (type 0)
    public void sendImageRequest(String type) {
        // Sends a type 1 chat event with the caller's tag.
        reportEvent(type);
    }

    public void sendTextRequest(String type) {
        reportLastRead(type);
    }

    public void endInputState(String type) {
        reportLastRead(type);
    }

    public void sendTypedMessage(int type) {
        sendMessage(type);
    }

    public void sendImageDefault(String url, String imageSize) {
        sendImage(url, imageSize);
    }

    public void sendImageIndexed(String url, String imageSize, int type) {
        sendImage(url, imageSize, type);
    }

    public void sendAudioWithFlag(String audioUrl, int duration, boolean isVip) {
        sendAudio(audioUrl, duration, isVip);
    }

    public void sendTextWithFlag(String content, boolean isFree) {
        sendText(content, isFree);
    }

    // 中间提示条关闭后, 对该用户不再显示 (本地)
    public boolean isChatTipClosed() {
        // Per-peer key: for peer 42 it reads chat_tip_closed_42, defaulting to false.
        return SPManager.getInstance().getBoolean("chat_tip_closed_" + chatUserId, false);
    }

    public void closeChatTip(int userId) {
        // Uses the passed userId, not chatUserId, so the caller decides which peer's tip is
        // closed.
        SPManager.getInstance().putBoolean("chat_tip_closed_" + userId, true);
    }

    public void requestWechatExchange() {
        shareToWeixin("request");
    }

    public void closeGuidance() {
        reportVideoTip();
    }

    public void handleUserAction(int userId) {
        // Opens the profile page of the given user, which can be any user and not only the current
        // peer.
        getAppController().openUserDetail(userId);
    }
}
