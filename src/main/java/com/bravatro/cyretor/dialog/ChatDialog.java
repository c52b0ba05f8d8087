/*
 * Shows a chat with one sender as a dialog. The constructor seeds a ChatMessageSource presenter
 * with the given messages, wires the message list, an optional horizontal fast-word strip and a
 * ChatInput3 text/voice input, and then asks the presenter to load data. User actions go to the
 * presenter as send calls or typing-status updates: typed text, voice recordings, fast-word taps
 * and CommendWordEventBus events with flag 30. The presenter calls back through the IChatView
 * methods to refresh the adapters, scroll the list and close the dialog. The dialog registers with
 * EventBus in the constructor and unregisters in dismiss, so each instance must be dismissed to
 * stop receiving events.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput3;
import com.braletia.chatinput.voice.VoiceListener;
import com.app.base.R;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.CommendWordEventBus;
import com.app.model.protocol.bean.FastWord;
import com.app.permission.PermissionHelper;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.cyretor.adapter.ChatBottomAdapter;
import com.bravatro.cyretor.adapter.ChatMsgAdapter;
import com.bravatro.cyretor.view.ScrollLayoutManager;
import com.bravatro.iview.IChatView;
import com.bravatro.presenter.ChatMessageSource;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatDialog extends BaseDialog implements IChatView {

    /**
     * Initial messages. They are copied into the presenter's list, and the first one's sender
     * picks the chat partner, so the list must not be empty.
     */
    private List<ChatMsgDM> messages;
    private RecyclerView recyclerView;
    private ScrollLayoutManager layoutManager;
    /**
     * Created lazily by getPresenter7, which the constructor calls before any other use of this
     * field.
     */
    private ChatMessageSource presenter;
    /**
     * Epoch seconds of the last "text" status sent from onTextChanged2. It starts at 0, so the
     * first keystroke always sends a status.
     */
    private long lastTypingTime;
    private ChatInput3 chatInput;
    private ChatMsgAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView bottomRecyclerView;
    /**
     * Stays null when the layout has no rv_bottom view.
     */
    private ChatBottomAdapter fastWordAdapter;

    @Override
    public BasePresenter getPresenter() {
        // Delegates to getPresenter7 so the base class and this dialog share one presenter
        // instance.
        return getPresenter7();
    }

    public ChatDialog(Context context, List<ChatMsgDM> messages) {
        this(context, R.style.base_dialog, messages);
    }

    public ChatDialog(Context context, int themeResId, List<ChatMsgDM> messages) {
        super(context, themeResId);
        setContentView(R.layout.dialog_chat);
        setCanceledOnTouchOutside(false);
        this.messages = messages;
        // Must run before the presenter calls below, which would otherwise hit a null field.
        getPresenter7();
        // An empty messages list throws IndexOutOfBoundsException here.
        presenter.setChatUser(messages.get(0).getSender());
        RelativeLayout closeIv = findViewById(R.id.iv_close);
        setViewClickListener(closeIv, closeClickListener);
        // Paired with the unregister call in dismiss.
        EventBus.getDefault().register(this);
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        chatInput = findViewById(R.id.chat_input);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        View viewBg = findViewById(R.id.view_bg);
        setViewClickListener(viewBg, closeClickListener);
        presenter.setChatUserId(messages.get(0).getSender().getId());
        // Filled before the adapter is built from the presenter, so its first render can show the
        // initial messages.
        presenter.getMessages().addAll(messages);
        adapter = new ChatMsgAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        bottomRecyclerView = (RecyclerView) findViewById(R.id.rv_bottom);
        // rv_bottom is optional. When it is missing the fast-word strip is skipped, and
        // onFastWordsLoaded returns early.
        if (bottomRecyclerView != null) {
            bottomRecyclerView.setLayoutManager(new WLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,
                    false));
            fastWordAdapter = new ChatBottomAdapter(presenter);
            bottomRecyclerView.setAdapter(fastWordAdapter);
        }
        chatInput.initVoice(RuntimeData.getInstance().getCurrentActivity(), FileUtil.getCachePath());
        // The draft is keyed by both the partner's id and the own user's id.
        chatInput.loadDraft(messages.get(0).getSender().getId(), presenter.getSelfUser().getId());
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(inputCallback);
        // Runs last, after every adapter and callback is set, so results reaching
        // onMessagesChanged or onFastWordsLoaded find them in place.
        presenter.loadData();
    }

    /**
     * Shared by the close icon and the background view. Only the close icon dismisses; background
     * taps fall into an empty branch, and setCanceledOnTouchOutside(false) keeps outside taps from
     * closing the dialog.
     */
    private ViewClickListener closeClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.iv_close) {
                dismiss();
            } else if (view.getId() == R.id.view_bg) {
            }
        }
    };

    protected ChatInput3.ChatInputCallback inputCallback = new ChatInput3.ChatInputCallback() {

        @Override
        public void onTextChanged2(CharSequence cs) {
            // Throttles the typing status to at most one every 5 s. With lastTypingTime at 100, a
            // keystroke at 103 sends nothing (3 < 5); one at 105 sends and stores 105.
            long uploadCurrentTime = System.currentTimeMillis() / 1000;
            if (uploadCurrentTime - lastTypingTime >= 5) {
                lastTypingTime = System.currentTimeMillis() / 1000;
                presenter.sendInputStatus("text");
            }
        }

        @Override
        public void onSendMessage(int type, String content) {
            // Drops a second send that arrives within the double-click window.
            if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
                return;
            }
            presenter.sendTextMessage(content);
            if (chatInput != null) {
                // The field is cleared only after the content has been handed to the presenter.
                chatInput.getEtContent().setText("");
            }
        }

        @Override
        public void onLocationExchange() {
        }

        @Override
        public void onWechatExchange() {
        }

        @Override
        public void onCommonWordsClick() {
            presenter.getRouter().openCommonWords();
        }

        @Override
        public void onInputFocused() {
            presenter.sendInputStatus("text");
        }

        @Override
        public void onPanelShown(View panel) {
            // Only the emoticon panel counts as typing; other panels send no status.
            if (panel.getId() == R.id.el_emoticon_panel) {
                presenter.sendInputStatus("text");
            }
        }

        @Override
        public void onPanelHidden() {

        }

    };

    /**
     * Maps the recording lifecycle onto the "audio" input status. Start sends it, while cancel,
     * finish and error each cancel it.
     */
    protected VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onRecordCancel() {
            presenter.cancelInputStatus("audio");
        }

        @Override
        public boolean needRequestPermission() {
            // Returning true means permission is missing and a request has been made. Returning
            // false lets recording proceed.
            boolean isPermission = PermissionHelper.getInstance().hasPermission(android.Manifest.permission.RECORD_AUDIO);
            if (!isPermission) {
                PermissionManager.getInstance().requestPermission(null, true);
                return true;
            }
            return false;
        }

        @Override
        public void onRecordStart() {
            presenter.sendInputStatus("audio");
            // Stops any message audio the adapter is playing before recording begins.
            adapter.stopAudio();
        }

        @Override
        public void showTip(String content) {
            showToast(content);
        }

        @Override
        public void onRecordFinish(String filePath, long duration) {
            MLog.i("DevTag", "录音完成");
            presenter.cancelInputStatus("audio");
            presenter.sendAudioMessage(filePath, duration);
        }

        @Override
        public void onRecordRelease() {

        }

        @Override
        public boolean canRecord() {
            // Recording is refused while a call is active.
            return !CallDialogManager.getInstance().isCalling();
        }

        @Override
        public void onRecordTooShort() {
            MLog.i("DevTag", "录音时间太短了。。。");

        }

        @Override
        public void onRecordCheck() {

        }

        @Override
        public void onRecordError(String msg) {
            MLog.i("DevTag", "录音出错啦! " + msg);
            StringBuffer buffer = new StringBuffer();
            // Report text is "uid:" plus the own id, then "\n\r", then the message, or the fixed
            // fallback text when the message is empty.
            buffer.append("uid:").append(presenter.getSelfUser().getId()).append("\n\r").append(TextUtils.isEmpty(msg) ? "录音出错了" : msg);
            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), buffer.toString());
            showToast("录音出错了");
            presenter.cancelInputStatus("audio");
        }

        @Override
        public void onRecordAbort() {

        }
    };

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    @Override
    public void onSendSuccess(Chat chat) {
        // Clears the red-packet guide in the list before the delayed close.
        adapter.hideRedPacketGuide();
        // The dialog closes 2 s after a successful send. Cancelling the timer also ends its
        // thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                dismiss();
            }
        }, 2000);
    }

    @Override
    public void onMessagesChanged(boolean isReech) {
        if(adapter != null) {
            adapter.refreshChatUser();
            adapter.refreshMessages();
        }
        // After a refresh, scrolls only when the list was already at its end, so a user reading
        // older messages stays in place.
        if (isAtBottom()) {
            scrollToBottom();
        }
    }

    /**
     * 处于底部
     */
    public boolean isAtBottom() {
        // canScrollVertically(1) is false when the list cannot move further down. A list too short
        // to scroll also counts as at the bottom.
        return !recyclerView.canScrollVertically(1);
    }

    @Override
    public void onMessageAdded(boolean isMyMessage, boolean isUpdateBottom) {
        if(adapter != null) {
            adapter.refreshChatUser();
            adapter.refreshMessages();
        }
        // The presenter's flag decides the scroll, whatever the current position.
        if (isUpdateBottom) {
            scrollToBottom();
        }
    }

    public ChatMessageSource getPresenter7() {
        if (presenter == null) {
            presenter = new ChatMessageSource(this);
        }
        return presenter;
    }

    @Override
    public synchronized void dismiss() {
        // Unregisters after the base dismiss, so CommendWordEventBus events stop reaching this
        // instance.
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    // 滚动到最后一条消息的底部
    protected void scrollToBottom() {
        // Index of the last message; it is -1 when the list is empty.
        int messageSize = presenter.getMessages().size() - 1;
        // The first call brings the last item into view so that its view can be found and
        // measured.
        layoutManager.scrollToItem(messageSize, 0);
        View view = layoutManager.findItemView(messageSize);
        if (view != null) {
            int itemHeight = view.getMeasuredHeight();
            int rvHeight = recyclerView.getMeasuredHeight();
            // Repeats with offset rvHeight - itemHeight, for example 1000 - 300 = 700, so the last
            // item can sit at the list's bottom edge. When the item view is not found, only the
            // first call applies.
            layoutManager.scrollToItem(messageSize, rvHeight - itemHeight);
        }
    }

    // 本地发送消息
    @Subscribe
    public void sendContent(CommendWordEventBus event) {
        // Only flag 30 is handled. It is ignored after dismissal and is routed through
        // onSendMessage, so the double-click guard and input clearing apply.
        if (event.getFlag() == 30) {
            if (isDismissed()) {
                return;
            }
            inputCallback.onSendMessage(0, event.getContent());
        }
    }

    @Override
    public void onItemChanged(int position) {
        adapter.updateItem(position);
    }

    @Override
    public void onMessageClick(View view, int position) {
        // Only an audio message tapped during a call returns early; the other branches do nothing.
        ChatMsgDM msg = presenter.getMessage(position);
        if (msg.isAudio()) {
           if(CallDialogManager.getInstance().isCalling()) {
               return;
           }
        } else if (msg.isDialogAudio()) {

        }
    }

    @Override
    public void onFastWordClick(int position) {
        // position indexes the presenter's fast-word list.
        sendText(presenter.getFastWords().get(position).getContent());
    }

    /**
     * Same double-click guard as onSendMessage, but the input field is left untouched.
     */
    public void sendText(String message) {
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendTextMessage(message);
    }

    @Override
    public void onFastWordsLoaded() {
        if (bottomRecyclerView == null) {
            return;
        }
        // A null or empty fast-word list hides the strip.
        if (presenter.getFastWords() != null && presenter.getFastWords().size() > 0) {
            bottomRecyclerView.setVisibility(View.VISIBLE);
            fastWordAdapter.refreshFastWords();
        } else {
            bottomRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Registered on the message list in the constructor; its body does nothing.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        }
    };
}
