/*
 * Drives one chat conversation: it keeps the in-memory message list the view renders by position,
 * sends outgoing messages, takes in pushed ones and reports read state. Outgoing text and audio
 * become ChatMsgDM records that are appended to the list, saved locally with create(), and then
 * sent; audio is uploaded first by uploadFile, which calls sendToServer only after the upload
 * succeeds. sendToServer stores the server's id, time and status (1 sent, -1 failed) and saves
 * again with update(). Pushed messages reach onEvent, are filtered to the current chat user and
 * then trigger reportLastRead. setChatUserId and setReceiver must be called before sending,
 * because the group id comes from chatUserId and sendMessage returns early while the receiver is
 * null.
 */
package com.bravatro.presenter;

import android.text.TextUtils;
import android.view.View;

import com.app.callback.ActionCallback;
import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.ChatController;
import com.app.view.BaseView;
import com.app.push.EventListener;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.User;
import com.app.handler.MainHandlerHelper;
import com.app.presenter.BasePresenter2;
import com.app.push.MessageManager;
import com.app.util.MLog;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.util.ClipboardHelper;
import com.bravatro.view.ChatView;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageSource extends BasePresenter2 implements EventListener {
    /**
     * 接受消息的用户ID
     */
    private int chatUserId;
    /**
     * While this is null, sendMessage drops every message without saving or showing it.
     */
    private User receiver;
    private ChatController chatController;
    private AccosstingController userController;
    private ChatView view;

    /**
     * The list the view reads through getMessage; sendMessage and onEvent append to it, and
     * positions passed in by the view index into it.
     */
    private List<ChatMsgDM> messages;

    private List<FastWord> fastWords;

    /**
     * These two hold the created time and local id of the message sent when the list held exactly
     * one entry.
     */
    private long fistCreatedAt = 0L;
    private long firstLocalId = 0L;


    public ChatMessageSource(ChatView view) {
        this.view = view;
        messages = new ArrayList<>();
        chatController = AppController.getChatController();
        userController = AppController.getAccosstingController();
        // Subscribes to four push channels; onEvent acts only on "chat" and ignores the others.
        MessageManager.getInstance().register(getClass(), "chat",
                true, this);
        MessageManager.getInstance().register(getClass(), "dialog",
                false, this);
        MessageManager.getInstance().register(getClass(), "interaction",
                false, this);
        MessageManager.getInstance().register(getClass(), "order",
                false, this);
    }

    /**
     * 发送文本消息
     *
     * @param content
     */
    public void sendText(String content) {
        sendMessage(0, content, "", 0, "");
    }

    /**
     * 发送音频消息
     *
     * @param audioUrl
     */
    public void sendAudio(String audioUrl, long duration) {
        // Type 4 is audio; audioUrl is the local file that uploadFile later uploads, and duration
        // is in milliseconds.
        sendMessage(4, "", audioUrl, duration, "");
    }

    public void refreshMessage(int position){
        // Re-saves the stored record for that position; the list and the view are left untouched.
        getMessage(position).update(false);
    }
    /**
     * 发送消息，不完全与服务器同步，本地先插入数据库保存
     */
    public void sendMessage(int type, String content, String audioUrl, long duration, String imageUrl) {
        if (receiver == null){
            return;
        }
        ChatMsgDM message = new ChatMsgDM();
        // Status 0 marks the message as pending until the server answers with 1 (sent) or -1
        // (failed).
        message.setStatus(0);
        message.setType(type);
        if (message.isText()) {
            Content data = new Content();
            data.setContent(content);
            message.setContent(com.alibaba.fastjson.JSONObject.toJSONString(data));
        } else if (message.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(audioUrl);
            // Converts milliseconds to whole seconds with a floor of 1: 3500 gives 3, 800 gives 1,
            // and exactly 1000 also gives 1 because the test is strictly greater.
            audio.setDuration(duration > 1000 ? duration / 1000 : 1);
            message.setContent(com.alibaba.fastjson.JSONObject.toJSONString(audio));
        }
        // The group id is the negated chat user id, for example user 42 gives -42; onEvent filters
        // pushes with the same rule, so the two must stay in step.
        message.setGroupId(-chatUserId);
        message.setSender_id(getUser2().getId());
        message.setCreated_at(System.currentTimeMillis());
        message.setSender(getUser2());
        message.setReceiver(receiver);
        MLog.i("alice", "插入数据库前的chat：" + message.toString());
        // Appending and refreshing before saving and sending makes the pending bubble appear at
        // once.
        messages.add(message);

        view.notifyDataChanged();
        // 数据库添加
        message.create();
        // Runs after create() so the local id already exists; it records only when this is the
        // first message in the list.
        if(messages!=null&&messages.size()==1){
            MLog.i("alice","getLocalId:"+message.getLocalId());
            firstLocalId=message.getLocalId();
            fistCreatedAt=message.getCreated_at();
        }
        // Audio must be uploaded before the chat request; dice and finger game messages show a
        // blocking progress that onSendResult hides again.
        if (message.isAudio()) {
            uploadFile(message);
        } else {
            if (message.isGameDice() || message.isGameFinger()){
                view.showProgress(R.string.loading,false,true);
            }
            sendToServer(message);
        }
    }

    /**
     * 将消息发送给服务器，发送结果写入DM对象中，并通知界面更新（包括图片和语音的上传结果）
     */
    private void sendToServer(final ChatMsgDM message) {
        chatController.sendChat(message, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onSendResult((Chat) obj);
            }

            public void onSendResult(Chat result) {
                // Every reply, including a null one, passes through handleProtocol before its
                // status is decided.
                handleProtocol(result, true);
                // On success, the server's time and id replace the local values, an audio message
                // takes the server's audio URL, and the user's diamond balance is set from the
                // reply.
                if (result != null && result.getError() == 0) {
                    message.setStatus(1);
                    message.setCreated_at(result.getCreated_at());
                    message.setId(result.getId());
                    if (message.isAudio()) {
                        Audio audio = message.getAudio();
                        audio.setAudio_url(result.getAudio().getAudio_url());
                        message.setContent(com.alibaba.fastjson.JSONObject.toJSONString(audio));
                    }
                    if (getUser2().getDiamond_info() != null) {
                        getUser2().getDiamond_info().setAmount(result.getDiamond());
                    }
                    view.onMessageSent(result);
                } else {
                    // A failed send keeps its local time unless a reply object came back with its
                    // own time.
                    message.setStatus(-1);
                    if(result!=null&&message!=null){
                        message.setCreated_at(result.getCreated_at());
                    }
                    view.setEmptyState(messages.isEmpty(), true);
                    // 异常提示
                    if (result != null && result.getError_code() == -1) {
                        view.showToast(result.getError_reason());
                    }
                }
                // Saves the outcome either way, then refreshes the empty state and hides the
                // progress opened for game messages.
                message.update();
                view.setEmptyState(messages.isEmpty(), true);
                if(message.isGameDice() || message.isGameFinger()){
                    view.hideProgress();
                }
            }
        });
    }

    /**
     * 重发指定位置的的消息
     */
    public void resendMessage(int position) {
        ChatMsgDM message = getMessage(position);
        // Returns the message to pending and flags it as resent; onEvent skips pushed messages
        // that carry the resent flag.
        message.setStatus(0);
        message.setRe_send(true);
        view.notifyItemChanged(position);
        // Because && binds tighter than ||, each media type is checked against its own
        // file_oss_url; a missing URL means the earlier upload never finished, so the upload is
        // repeated, otherwise only the chat request is sent again.
        if (message.isAudio() && TextUtils.isEmpty(message.getAudio().getFile_oss_url())
                || message.isImage() && TextUtils.isEmpty(message.getImage().getFile_oss_url())) {
            uploadFile(message);
        } else {
            // 需要发送Chat请求
            sendToServer(message);
        }
    }


    /**
     * 展示某个聊天记录的菜单
     *
     * @param selectIndex
     */
    public void showMessageMenu(View v, int selectIndex) {
        view.showPopupMenu(v, selectIndex);
    }

    public void onMenuAction(String action, ChatMsgDM message) {
        // The action must not be null, because equals is called on it.
        if (action.equals("recall")) {
            recallMessage(message);
        } else if(TextUtils.equals(action,"copy")){
            if(message.isText()){
                ClipboardHelper.copy(message.getTextContent());
            }
            view.showToast(R.string.copy_success);
        }
    }

    /**
     * 消息撤回
     *
     * @param message
     */
    public void recallMessage(final ChatMsgDM message) {
        if (message == null) return;
        // A message with no server id was never sent, so it is recalled locally without a request.
        if (TextUtils.isEmpty(message.getId())) {
            markRecalled(message, null);
            view.requestDataFinish();
            view.setEmpty(messages.isEmpty());
            return;
        }
        chatController.recall(message.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onRecallResult((Chat) obj);
            }

            public void onRecallResult(Chat response) {
                view.requestDataFinish();
                // A server error is shown as a toast and the message is left unchanged.
                if (handleProtocol(response, false)) {
                    if (response.getError() == 0) {
                        markRecalled(message, response);
                        view.setEmpty(messages.isEmpty());
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Wraps the old content and type in a Recall record that becomes the new content, then
     * switches the type to 1 and saves; a local recall uses fixed notice text and the action
     * "recall", while a server recall takes both from the response.
     */
    private void markRecalled(ChatMsgDM message, Chat response) {
        if (response == null) {
            Recall recall = new Recall("您撤回了一条消息", message.getContent(), message.getType());
            message.setContent(com.alibaba.fastjson.JSONObject.toJSONString(recall));
            message.setAction("recall");
        } else {
            Recall recall = new Recall(response.getContent(), message.getContent(), message.getType());
            message.setContent(com.alibaba.fastjson.JSONObject.toJSONString(recall));
            message.setAction(response.getAction());
        }
        message.setType(1);
        message.update();
    }

    /**
     * 文件上传
     */
    public void uploadFile(final ChatMsgDM message) {
        // The upload source is the image's big_url or the audio's audio_url; any other type, or an
        // empty URL, returns without uploading and leaves the status at pending.
        String url = "";
        if (message.isImage()) {
            url = message.getImage().getBig_url();
        } else if (message.isAudio()) {
            url = message.getAudio().getAudio_url();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppController.getConfigController().upload(url, "chat", new ActionCallback() {
            @Override
            public void weexCallback(String s, com.alibaba.fastjson.JSONObject data) {
                // An empty result string means the upload failed, so the message is marked -1 and
                // saved.
                if (TextUtils.isEmpty(s)) {
                    message.setStatus(-1);
                    message.update();
                    // The failure's view calls are posted through the main handler's executor,
                    // while the success path calls sendToServer directly.
                    MainHandlerHelper.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.setEmptyState(messages.isEmpty(), true);
                            view.showToast("上传失败");
                        }
                    });
                } else {
                    MLog.i("alice","阿里云文件1："+s);
                    if (message.isImage()) {
                        Image image = message.getImage();
                        // The uploaded URL is stored as file_oss_url, which resendMessage checks
                        // to decide whether another upload is needed.
                        image.setFile_oss_url(s);
                        message.setContent(com.alibaba.fastjson.JSONObject.toJSONString(image));
                    } else if (message.isAudio()) {
                        Audio audio = message.getAudio();
                        audio.setFile_oss_url(s);
                        message.setContent(com.alibaba.fastjson.JSONObject.toJSONString(audio));
                    }
                    sendToServer(message);
                }
            }
        }, null);
    }

    /**
     * Also records this user as the global current chat partner and clears that conversation's
     * unread count.
     */
    public void setChatUserId(int chatUserId) {
        this.chatUserId = chatUserId;
        MLog.i("bob", "当前聊天用户：" + chatUserId);
        // 当前正在聊天
        ChatListDM.setCurrentChatUserId(chatUserId);
        markAsRead();
    }

    public int getChatUserId() {
        return chatUserId;
    }

    public ChatMsgDM getMessage(int position) {
        return messages.get(position);
    }

    /**
     * 将与该用户聊天的列表清零
     */
    public void markAsRead() {
        ChatListDM chatList = ChatListDM.findByUserId(chatUserId);
        // Resets only when a conversation record exists and has unread messages.
        if (chatList != null && chatList.getUnReadCount() > 0) {
            chatList.resetUnReadCount();
        }
    }

    /**
     * 判断是否需要显示时间
     *
     * @param position
     * @return
     */
    public boolean shouldShowTime(int position) {
        ChatMsgDM message = getMessage(position);

        // Shows a time for the first message, or when the gap from the previous one exceeds 5
        // minutes (300000 ms); 10:00:00 then 10:06:00 is 360000 ms and shows a time, while exactly
        // 5 minutes does not.
        if (position == 0 || (message != null && message.getCreated_at() - getMessage(position - 1).getCreated_at() > 5 * 60 * 1000)) {
            return true;
        }
        return false;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    @Override
    public void onMessageStatus(int status) {

    }

    @Override
    public void onEvent(String chanel, List messages) {
        if ("chat".equals(chanel)) {
            // Each pushed item is skipped if it belongs to another group or is a recall or see
            // event; read receipts update read state, and anything else is appended unless it is
            // resent, a description update, or an id already in the list.
            for (int i = 0; i < messages.size(); i++) {
                ChatMsgDM chat = (ChatMsgDM) messages.get(i);
                // 过滤掉不属于当前聊天用户的推送
                if (chat.getGroupId() != -chatUserId) {
                    continue;
                }
                if (chat.isRecall() || chat.isSee()) continue;

                if (chat.isRead()) {
                    updateReadStatus(chat);
                } else if (!chat.isRe_send() && !chat.isUpdateDesc() && !containsMessage(chat.getId())) {
                    this.messages.add(chat);
                }
            }
            // The empty state and the read report run once per batch, not once per message.
            view.setEmpty(this.messages.isEmpty());
            reportLastRead();
        }
    }

    /**
     * 更新阅读状态，并记录自己发送的最后一条已读消息的位置
     */
    private void updateReadStatus(ChatMsgDM data) {
        // With a non-null argument, every message's read_status becomes 3; lastReadIndex then ends
        // at the last self-sent audio, text, image or gift message that has read_status 3 and
        // status 1, for example index 2 in [own sent text, other's message, own sent image].
        for (int i = 0; i < messages.size(); i++) {
            ChatMsgDM message = messages.get(i);
            if (data != null) {
                message.setRead_status(3);
            }
            if (message.isSelfSend()) {   //获取最后阅读的消息
                if ((message.isAudio() || message.isText() || message.isImage() || message.isGift() )
                && message.getRead_status() == 3 && message.getStatus() == 1){
                    lastReadIndex = i;
                }
            }
        }
    }

    /**
     * Created time of the last message reported successfully; a last message whose time is not
     * later than this is not reported again.
     */
    private long lastReportedAt;

    /* 上报最后一条消息为已读状态 */
    public void reportLastRead() {
        // Nothing is reported while the app is in the background.
        if (RuntimeData.getInstance().isBack()){
            return;
        }
        if (messages!=null&&messages.size()>0) {
            // Only the newest message in the list is considered for the report.
            final ChatMsgDM last = messages.get(messages.size() - 1);
            if (TextUtils.isEmpty(last.getId())) return; // 发送失败的消息不上报
            if (last.getCreated_at() <= lastReportedAt) return;  //  已经上报过的消息
            if (last.stateIsRead()) {
                MLog.i("alice", "已读消息 已经上报");
                return;
            }
            if (last.isSelfSend()) {
                MLog.i("alice", "自己发送的不上报");
                return; // 自己发的消息不上报
            }
            chatController.reportRead(last.getId(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    onReportResult((GeneralResultP) obj);
                }

                public void onReportResult(GeneralResultP result) {
                    if (handleProtocol(result, true)) {
                        if (result.getError() == 0) {
                            // On success the time is remembered so the message is not reported
                            // twice, and the message is saved with status 3.
                            lastReportedAt = last.getCreated_at();
                            last.setStatus(3);
                            last.update(false);
                        } else {
                            view.showToast(result.getError_reason());
                        }
                    }
                }
            });
        }
    }

    /**
     * Stays -1 until updateReadStatus finds a qualifying message.
     */
    private int lastReadIndex = -1;

    /**
     * 返回自己发送的最后一条已读消息位置，为-1时表示没有
     *
     * @return
     */
    public int getLastReadIndex() {
        return lastReadIndex;
    }

    private boolean containsMessage(String id) {
        boolean contains = false;
        for (int i = 0; i < messages.size(); i++) {
            ChatMsgDM message = messages.get(i);
            // TextUtils.equals treats two nulls as equal, so a null id matches any local message
            // that has no server id yet.
            if (TextUtils.equals(id, message.getId())) {
                contains = true;
            }
        }
        return contains;
    }


    public void sendPresetText(String message) {
        sendTypedMessage(0, message);
    }

    public void sendPresetImage(String url) {
        sendTypedMessage(1, url);
    }

    public void sendTypedMessage(final int type, final String message) {
        // Sends straight to the server by user id and type string ("0" for preset text, "1" for a
        // preset image) without a local record or a view update, and passes no callback, so the
        // result is not observed.
        chatController.sendByType(chatUserId, "" + type, message, null);
    }


    public void scrollTo(int position){
        view.scrollToPosition(position);
    }
    /**
     * 加载预设的文本和图片
     */
    public void loadFastWords() {
        userController.requestFastWords(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onFastWordsLoaded((FastWordListP) obj);
            }

            public void onFastWordsLoaded(FastWordListP response) {
                // A null reply leaves the old list in place; otherwise the list is replaced as a
                // whole, not appended to.
                if (response != null) {
                    fastWords = response.getFast_words();
                    view.refreshFastWords();
                }
            }
        });
    }

    public List<FastWord> getFastWords() {
        return fastWords;
    }

    /** 快捷回复弹窗: 聊天对象即第一条消息的发送者 */
    public void setChatUser(User user) {
        // Sets only the receiver; chatUserId must still be set through setChatUserId.
        setReceiver(user);
    }

    public User getSelfUser() {
        return getUser2();
    }

    public int getUserId() {
        return getChatUserId();
    }

    /** 弹窗打开后: 快捷语, 并上报已读 */
    public void loadData() {
        loadFastWords();
        reportLastRead();
    }

    public void sendTextMessage(String content) {
        sendText(content);
    }

    public void sendAudioMessage(String filePath, long duration) {
        sendAudio(filePath, duration);
    }

    /** 告诉对方正在输入 (type "text" / "audio") */
    public void sendInputStatus(String type) {
        // "1" reports that typing has started and cancelInputStatus sends "0" to stop; both are
        // sent without a callback.
        chatController.reportChatEvent(chatUserId, "1", type, null);
    }

    public void cancelInputStatus(String type) {
        chatController.reportChatEvent(chatUserId, "0", type, null);
    }

    public boolean isShowTime(int position) {
        return shouldShowTime(position);
    }

    public int getLastReadPosition() {
        return getLastReadIndex();
    }

    public void onMenuClick(String action, ChatMsgDM message) {
        onMenuAction(action, message);
    }

    public void updateMessage(int position) {
        refreshMessage(position);
    }

    public void onContentClick(View v, int position) {
        showMessageMenu(v, position);
    }

    /** 点快捷语即发出 */
    public void selectFastWord(int position) {
        // A tap before the words have loaded, or outside the list, is ignored.
        if (fastWords != null && position >= 0 && position < fastWords.size()) {
            sendText(fastWords.get(position).getContent());
        }
    }
}
