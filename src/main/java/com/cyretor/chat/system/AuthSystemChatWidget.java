/*
 * Runs a chat screen inside a BaseWidget, with a message list, an input bar and pull-down history
 * loading, all backed by a ChatPresenter that getPresenter creates lazily. onAfterCreate reads the
 * widget parameter as the chat type, builds the adapter and input bar, and asks the presenter for
 * user info and messages. The presenter then calls back through ChatCallback methods such as
 * setLoadingState, setLoading and openUserDetail. Input bar and recorder callbacks forward text,
 * audio, pictures and typing status to the presenter, while keyboard, panel and list height
 * changes schedule a delayed scroll to the newest message. Picker and camera results return
 * through onActivityResult.
 */
package com.cyretor.chat.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.voice.AudioPlayer;
import com.braletia.chatinput.voice.VoiceListener;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionChecker;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SoundManager;
import com.cyretor.add_commond_word.R;
import com.cyretor.chat.chats.ChatCallback;
import com.cyretor.chat.chats.ChatMsgAdapter;
import com.cyretor.chat.chats.ChatPresenter;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.cyretor.view.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AuthSystemChatWidget extends BaseWidget implements View.OnClickListener, ChatCallback {

    private ChatPresenter chatPresenter;
    private RecyclerView recyclerView;
    private ChatInput2 chatInput;
    private ChatMsgAdapter chatAdapter;
    protected AudioPlayer voiceRecordView;
    private ScrollLayoutManager scrollLayoutManager;
    /**
     * Adapter position of the audio message in play, or -1 for none; playNextAudio and the
     * playback error handler set it back to -1.
     */
    private int audioPlayingPosition = -1;

    public AuthSystemChatWidget(Context context) {
        super(context);
    }

    public AuthSystemChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthSystemChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.system_auth_chat_widget);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Load more stays off because older messages come from pulling down, which onRefresh turns
        // into loadHistory.
        smartRefreshLayout.setEnableLoadMore(false);
        chatInput = findViewById(R.id.chat_input);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(scrollLayoutManager = new ScrollLayoutManager(getContext()));
        // The listener schedules a scroll to the newest message whenever the list's height
        // changes.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();


        // The parameter carries the chat type as a decimal string; an empty one closes the widget
        // before any setup happens.
        String inDex = getParamStr();
        if (TextUtils.isEmpty(inDex)) {
            finish();
            return;
        }

        // Integer.parseInt throws NumberFormatException for text that is not a whole number.
        // chatPresenter must already exist from getPresenter at this point.
        chatPresenter.setChatType(Integer.parseInt(inDex));
        chatAdapter = new ChatMsgAdapter(getContext(), chatPresenter);
        recyclerView.setAdapter(chatAdapter);




        chatInput.init(getActivity(), FileUtil.getCachePath());
        // itemClickListener maps a clicked item back to this same presenter list by position.
        chatInput.setFunctionItems(chatPresenter.getFunctionItems(), itemClickListener);


        // The input bar is only shown for chat type 2
        if (!TextUtils.equals(String.valueOf(2), inDex)) {
            // The check compares strings, so a parameter such as "02" still gives chat type 2
            // through parseInt but hides the input bar.
            setVisibility(chatInput, View.GONE);
        }
        chatPresenter.loadUserInfo();
        chatPresenter.loadMessages(true);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(voiceRecordListener);
        chatInput.setCallback(chatInputCallback);
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Also ends the pull-down spinner, since load more is switched off for this widget.
        if (smartRefreshLayout != null)
            smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pulling down fetches older messages rather than reloading the list.
        chatPresenter.loadHistory();
    }

    @Override
    public void setLoadingState(boolean isEmpty, boolean isLast) {
        if (chatAdapter != null) {
            chatAdapter.refreshCurrentChat();
            chatAdapter.notifyDataSetChanged();
        }
        // A true isLast moves the view to the newest message; scrollToBottomDelayed calls this
        // with isLast true.
        if (isLast) {
            scrollToBottom();
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (chatAdapter != null) {
            chatAdapter.refreshCurrentChat();
            chatAdapter.notifyDataSetChanged();
        }
        // Scrolls down only when the list was already at the bottom, so a user reading older
        // messages stays in place.
        if (isAtBottom())
            scrollToBottom();
    }

    public boolean isAtBottom() {
        // canScrollVertically(1) is false when the list cannot move further down, which includes a
        // list shorter than its view.
        return !recyclerView.canScrollVertically(1);
    }

    protected void scrollToBottom() {
        // The first scroll puts the last message's top at the top edge. If its row is laid out, a
        // second scroll uses the list height minus the row height as offset, aligning the row's
        // bottom with the list's bottom. Example: a 1600 px list and a 300 px row give offset
        // 1300. Otherwise only the first scroll applies.
        int position = chatPresenter.getMessages().size() - 1;
        scrollLayoutManager.scrollToPositionWithOffset(position, 0);
        View target = scrollLayoutManager.findViewByPosition(position);
        MLog.i("nilo", "target:" + target + " position:" + position);
        if (target != null) {
            scrollLayoutManager.scrollToPositionWithOffset(position,
                    recyclerView.getMeasuredHeight() - target.getMeasuredHeight());
        }
    }


    @Override
    public void onDialogAction(String action) {

    }

    @Override
    public void updateMessageStatus(int msgId, int userId) {

    }

    @Override
    public void deleteMessage(int msgId) {
        chatAdapter.notifyItemChanged(msgId);
    }

    @Override
    public void onMessageLongClick(View view, int position) {
        // Audio messages go to playAudio unless a call is active, image messages open the viewer,
        // and other types are ignored.
        ChatMsgDM msgDM = chatPresenter.getMessage(position);
        if (msgDM.isAudio()) {
            if (CallDialogManager.getInstance().isCalling()) return;
            playAudio(position, view);
        } else if (msgDM.isImage()) {
            previewImage(position);
        }
    }

    private void previewImage(int position) {
        if (chatInput != null) chatInput.hideKeyboard();
        List<ChatMsgDM> msgDMList = chatPresenter.getImageMessages();
        MLog.i("nilo", "图片数量:" + msgDMList.size());
        List<LocalMedia> medias = new ArrayList<>();
        // index stays 0 when the clicked message's id is not found among the image messages.
        int index = 0;
        for (int i = 0; i < msgDMList.size(); i++) {
            // Matching by id turns the adapter position into a position within the image-only
            // list; for example, the third image in the chat gives index 2.
            if (msgDMList.get(i).getId() == chatPresenter.getMessage(position).getId()) {
                index = i;
            }
            LocalMedia media = new LocalMedia();
            // Every picture is passed to the viewer as image/jpeg, with its big_url as the path.
            media.setMimeType("image/jpeg");
            if (!TextUtils.isEmpty(msgDMList.get(i).getImage().getBig_url())) {
                media.setPath(msgDMList.get(i).getImage().getBig_url());
            } else {
                media.setPath(msgDMList.get(i).getImage().getBig_url());
            }
            MLog.i("nilo", "url:" + msgDMList.get(i).getImage().getBig_url());
            medias.add(media);
        }
        PictureSelectUtil.preview(index, medias);
    }


    @Override
    public void openUserProfile(int position) {
        // findViewByPosition returns null for rows that are not laid out, so the progress
        // indicator is hidden only for a visible row.
        View view = scrollLayoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null)
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        // When this row is the one in play, playAudio is called again with the same row view.
        if (audioPlayingPosition == position)
            playAudio(position, view);
    }

    @Override
    public void openUserDetail(User user) {
        // Fills the title bar with the nickname and wires the back button, whose click onClick
        // turns into finish.
        setText(R.id.txt_top_center, user.getNickname());
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setViewOnClick(R.id.view_top_left, this);

    }

    @Override
    public void openChat(Chat chat) {

    }

    @Override
    public void onInterAction(InterAction interAction) {

    }

    @Override
    public void resendMessage(int position) {
        showToast("加载失败，请重试！");
        // After the toast, the row's progress indicator is hidden and the chain moves on to the
        // following audio message.
        View view = scrollLayoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null)
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        playNextAudio();
    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void onAvatarClick(int position) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_top_left) {
            finish();
        }
    }


    protected void sendGuessingGame() {
        // A repeated tap in quick succession is dropped, so one tap sends one game message;
        // sendDice uses the same guard with 16.
        if (DoubleUtils.isFastDoubleClick()) return;
        chatPresenter.sendGame(15);
    }

    private void sendDice() {
        if (DoubleUtils.isFastDoubleClick()) return;
        chatPresenter.sendGame(16);
    }

    protected void openCamera() {
        // Does nothing during an active call. The image input status is reported before the camera
        // opens, and onActivityResult handles the PictureConfig.REQUEST_CAMERA result.
        if (CallDialogManager.getInstance().isCalling()) return;
        chatPresenter.startInputStatus("image");
        PictureSelectUtil.openCamera();
    }


    @Override
    public BasePresenter getPresenter() {
        // Created on first call and then reused; onAfterCreate and the callbacks read the field
        // directly.
        if (chatPresenter == null)
            chatPresenter = new ChatPresenter(this);
        return chatPresenter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The input bar sees each touch before normal dispatch, and the value returned is still
        // the one from super.
        if (chatInput != null) chatInput.onDispatchTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item types other than guessing_game and dice do nothing.
            String actionType = chatPresenter.getFunctionItems().get(position).getType();
            if (TextUtils.equals("guessing_game", actionType)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", actionType)) {
                sendDice();
            }
        }
    };

    /**
     * Time of the last typing report, in seconds, starting at 0, so the first text change always
     * reports.
     */
    private long lastToastTime = 0;
    private ChatInput2.Callback chatInputCallback = new ChatInput2.Callback() {
        @Override
        public void onSend(int type, String emoticon) {
            if (DoubleUtils.isFastDoubleClick()) return;
            chatPresenter.sendText(emoticon);
        }

        @Override
        public void onKeyboardShow() {
            chatPresenter.startInputStatus("text");
            if (scrollLayoutManager != null) {
                // List scrolling is locked while the keyboard is up; onPanelHide turns it back on
                // after 200 ms.
                scrollLayoutManager.setScrollEnabled(false);
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onPanelShow(View view) {
            // Only the emoticon panel counts as typing; other panels just lock the list and scroll
            // it down.
            if (view.getId() == R.id.el_emoticon_panel) {
                chatPresenter.startInputStatus("text");
            }
            if (scrollLayoutManager != null) {
                scrollLayoutManager.setScrollEnabled(false);
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onTextChanged(CharSequence s) {
            // Report the typing status at most once every 5 seconds
            long current = System.currentTimeMillis() / 1000;
            // Example: a report at second 100 suppresses changes at 101 to 104, and the next
            // change at 105 or later reports again.
            if (((current - lastToastTime) >= 5)) {
                lastToastTime = System.currentTimeMillis() / 1000;
                chatPresenter.startInputStatus("text");
            }
        }

        @Override
        public void onMoreClick() {

        }

        @Override
        public void onPanelHide() {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollLayoutManager != null) {
                        scrollLayoutManager.setScrollEnabled(true);
                    }
                }
            }, 200);
        }

        @Override
        public void onAlbumClick() {
            // The picked images come back in onActivityResult under
            // PictureSelectUtil.REQUEST_IMAGE and are sent together with sendImages.
            PictureSelectUtil.selectImage(1, false, false, true, PictureSelectUtil.REQUEST_IMAGE);
        }

        @Override
        public void onCameraClick() {
            openCamera();
        }
    };


    private void playAudio(int position, View view) {
    }

    protected void scrollToBottomDelayed() {
        // The no-argument Handler binds to the calling thread's looper. After 100 ms,
        // setLoadingState(false, true) redraws the adapter and scrolls to the newest message.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoadingState(false, true);
            }
        }, 100);
    }


    private AudioPlayer.PlayListener voiceAnimListener = new AudioPlayer.PlayListener() {
        @Override
        public void onPlayStart() {
            // Sets the sound level to 2 for playback; both completion and error reset it.
            SoundManager.getInstance().setAudioLevel(2);
            MLog.i("pevra", "开启播放动画");
        }

        @Override
        public void onPlayComplete() {
            SoundManager.getInstance().resetLevel();
            // Completion moves on to the next audio message, while an error clears
            // audioPlayingPosition and ends the chain.
            playNextAudio();
            MLog.i("pevra", "结束播放动画");
        }

        @Override
        public void onPlayError(String path) {
            SoundManager.getInstance().resetLevel();
            audioPlayingPosition = -1;
            showToast("---" + path);
        }

        @Override
        public void onProgress(int depth) {

        }

        @Override
        public void onPlayStop() {

        }
    };

    // Plays the next received, downloaded audio message after the current one
    private void playNextAudio() {
        // Stops at once when nothing is in play. Stops too when the message in play is already the
        // last one, clearing the position in that case.
        if (audioPlayingPosition == -1) return;
        if (audioPlayingPosition >= chatPresenter.getMessages().size() - 1) {
            audioPlayingPosition = -1;
            return;
        }
        boolean isHasNext = false;
        // Scans forward from the message after the one in play and takes the first audio message
        // with status 2 that was not self-sent; if none matches, the position returns to -1.
        for (int i = audioPlayingPosition + 1; i < chatPresenter.getMessages().size(); i++) {
            if (chatPresenter.getMessage(i).isAudio()
                    && chatPresenter.getMessage(i).getStatus() == 2
                    && !chatPresenter.getMessage(i).isSelfSend()) {
                MLog.i("dorin", "position:" + i + "layoutManager.findViewByPosition(position):" + scrollLayoutManager.findViewByPosition(i));
                playAudio(i, scrollLayoutManager.findViewByPosition(i));
                isHasNext = true;
                break;
            }
        }
        if (!isHasNext) audioPlayingPosition = -1;
    }

    protected VoiceListener voiceRecordListener = new VoiceListener() {
        @Override
        public void onRecordComplete(String path, long second) {
            MLog.i("nilo", "录音完成");
            // The audio input status is stopped before the recording is sent along with the
            // duration value from the recorder.
            chatPresenter.stopInputStatus("audio");
            chatPresenter.sendAudio(path, second);
        }

        @Override
        public void onSlideCancel() {

        }

        @Override
        public void onRecordError(String path) {
            MLog.i("nilo", "录音出错啦!");
            showToast(R.string.record_error);
            chatPresenter.stopInputStatus("audio");
        }

        @Override
        public void onTip(String error) {
            showToast(error);
        }

        @Override
        public boolean needPermission() {
            // Returns false when RECORD_AUDIO is already granted; otherwise it starts the
            // permission request and returns true.
            if (PermissionChecker.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO))
                return false;
            PermissionManager.getInstance().requestAudioPermission(null, true);
            return true;
        }

        @Override
        public void onRecordStart() {
            // Any playback on voiceRecordView is stopped as recording begins.
            chatPresenter.startInputStatus("audio");
            if (voiceRecordView != null) voiceRecordView.stop();
        }

        @Override
        public void onRecordCancel() {
            chatPresenter.stopInputStatus("audio");
        }

        @Override
        public void onSlideBack() {

        }

        @Override
        public boolean canRecord() {
            // Recording is refused while a call is active.
            return !CallDialogManager.getInstance().isCalling();
        }

        @Override
        public void onRecordTooShort() {
            MLog.i("nilo", "录音时间太短了。。。");
        }

        @Override
        public void onRecordTimeout() {

        }
    };

    private View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        // Only a change in height triggers the scroll; a width change or a move at the same height
        // does not. Example: the height going from 1600 to 900 px schedules it.
        if (bottom - top != oldBottom - oldTop) {
            scrollToBottomDelayed();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == PictureSelectUtil.REQUEST_IMAGE) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            if (selectList != null && selectList.size() > 0) {
                chatPresenter.sendImages(selectList);
            }
        } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
            List<LocalMedia> mSelectList = PictureSelectUtil.getSelectResult(data);
            if (mSelectList != null && mSelectList.size() > 0) {
                LocalMedia media = mSelectList.get(0);
                // Only the first camera picture is sent, and its size string joins width and
                // height with an upper-case X, for example 1080X1920.
                String imageSize = media.getWidth() + "X" + media.getHeight();
                chatPresenter.sendImage(media.getPath(), imageSize);
            }
        }
    }

    @Override
    public void refresh() {
        // Empties the input bar's text.
        chatInput.setContent("");
    }

}
