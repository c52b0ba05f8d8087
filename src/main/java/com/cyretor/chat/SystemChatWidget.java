/*
 * Shows a one-to-one chat screen whose partner id comes from the widget parameter. A ChatPresenter
 * feeds the message list, and an input bar offers text, voice, gallery images, the camera and two
 * menu games. The presenter owns the messages and reports back through ChatView, and the widget
 * refreshes its adapter and keeps the list at the bottom. The input bar is hidden unless the
 * parameter is "2". Audio playback state lives in playingPosition: playNextAudio moves it through
 * later received audio messages after each clip ends, and the download callbacks check it to
 * resume.
 */
package com.cyretor.chat;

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
import com.braletia.chatinput.menu.InputMenuItem;
import com.braletia.chatinput.voice.AudioPlayer;
import com.braletia.chatinput.voice.VoiceListener;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionManager;
import com.app.permission.PermissionUtil;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SoundManager;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.cyretor.view.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SystemChatWidget extends BaseWidget implements ChatView, View.OnClickListener {

    private ChatPresenter presenter;
    private RecyclerView recyclerView;
    private ScrollLayoutManager layoutManager;
    protected AudioPlayer voiceInput;
    private ChatInput2 chatInput;
    private ChatMsgAdapter adapter;
    /**
     * -1 means no clip is playing; otherwise it is the adapter position of the current audio
     * message.
     */
    private int playingPosition = -1;
    /**
     * Time in whole seconds since the epoch when the last typing notice was sent; it starts at 0.
     */
    private long lastTypingTime;



    /**
     * Rescrolls to the bottom after a delay whenever the list's height changes; changes in width
     * alone are ignored.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top,
                                   int right, int bottom,
                                   int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };


    /**
     * Looks up the tapped position in the presenter's menu list, the same list given to
     * setMenuItems, and dispatches by item type; any other type is ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            InputMenuItem item = (InputMenuItem) presenter.getInputMenuItems().get(position);
            String itemId = item.getType();
            if (TextUtils.equals("guessing_game", itemId)) {
                openGuessingGame(); // 猜拳游戏
            } else if (TextUtils.equals("dice", itemId)) {
                openDiceGame();
            }
        }
    };

    private ChatInput2.Callback chatInputCallback = new ChatInput2.Callback() {
        @Override
        public void onMoreClick() {

        }

        @Override
        public void onSendText(int position, String content) {
            // Returns early when DoubleUtils.isFastDoubleClick() is true, the same guard the game
            // entries use.
            if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
                return;
            }
            presenter.sendText(content);
        }

        @Override
        public void onInputClick() {
            // Calls sendImageRequest with "text", locks list scrolling while the input is active,
            // then scrolls to the bottom once the layout has had time to settle.
            presenter.sendImageRequest("text");
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(false);
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onPanelShow(View v) {
            int id = v.getId();
            // Only the emoticon panel makes the "text" request; every panel locks scrolling and
            // scrolls to the bottom.
            if (id == R.id.el_emoticon_panel) {
                presenter.sendImageRequest("text");
            }
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(false);
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onTextChanged(CharSequence s) {
            // 每5秒最多同步一次
            if (System.currentTimeMillis() / 1000 - lastTypingTime >= 5) {
                lastTypingTime = System.currentTimeMillis() / 1000;
                presenter.sendImageRequest("text");
            }
        }

        @Override
        public void onPanelHide() {
            // Scrolling is unlocked 200 ms after the panel hides rather than at once; onInputClick
            // and onPanelShow are what lock it.
            SystemChatWidget.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutManager != null) {
                        layoutManager.setScrollEnabled(true);
                    }
                }
            }, 200);
        }

        @Override
        public void onSelectImage() {
            // Uses REQUEST_IMAGE as the request code, which onActivityResult matches to send the
            // picked images.
            PictureSelectUtil.selectImage(1, false, false, true, PictureSelectUtil.REQUEST_IMAGE);
        }

        @Override
        public void onTakePhoto() {
            openCamera();
        }
    };

    protected VoiceListener recordCallback = new VoiceListener() {

        @Override
        public void onRecordRelease() {

        }

        @Override
        public boolean interceptRecord() {
            // 录音权限
            if (!PermissionUtil.getInstance().hasPermission("android.permission.RECORD_AUDIO")) {
                PermissionManager.getInstance().requestAudioPermission(null, true);
                return true;
            }
            return false;
        }

        @Override
        public void onRecordStart() {
            // Calls sendImageRequest with "audio" and stops the audio player if one exists before
            // recording goes on.
            presenter.sendImageRequest("audio");
            if (voiceInput != null) {
                voiceInput.stop();
            }
        }

        @Override
        public void onRecordCancel() {
            presenter.endInputState("audio");
        }

        @Override
        public void onRecordFinish(String filePath, long tempTime) {
            MLog.i("devlog", "录音完成");
            // Ends the "audio" input state, then sends the file path with its recorded duration.
            presenter.endInputState("audio");
            presenter.sendAudio(filePath, tempTime);
        }


        @Override
        public boolean canRecord() {
            // Recording is refused while a call is in progress.
            if (CallDialogManager.getInstance().isInCall()) {
                return false;
            }
            return true;
        }

        @Override
        public void onRecordTooShort() {
            MLog.i("devlog", "录音时间太短了。。。");
        }

        @Override
        public void onMoveInside() {

        }

        @Override
        public void onRecordError(String error) {
            MLog.i("devlog", "录音出错啦!");
            showToast(R.string.record_error);
            presenter.endInputState("audio");
        }

        @Override
        public void onMoveOutside() {

        }


        @Override
        public void onShowTip(String content) {
            showToast(content);
        }
    };


    private AudioPlayer.PlayListener audioPlayListener = new AudioPlayer.PlayListener() {
        @Override
        public void onPlayStart() {
            SoundManager.getInstance().setAudioLevel(2);
            MLog.i("audiolog", "开启播放动画");
        }

        @Override
        public void onPlayComplete() {
            SoundManager.getInstance().resetLevel();
            // Continues with the next received audio message; playNextAudio reads playingPosition
            // to find where to start.
            playNextAudio();

            MLog.i("audiolog", "结束播放动画");

        }

        @Override
        public void onPlayError(String player) {
            SoundManager.getInstance().resetLevel();
            // 播放错误
            playingPosition = -1;
            showToast("---" + player);
        }

        @Override
        public void onPlayPause() {

        }

        @Override
        public void onPlayProgress(int milliseconds) {

        }
    };

    public SystemChatWidget(Context context) {
        super(context);
    }

    public SystemChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemChatWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.system_chat_widget);
        // smartRefreshLayout is inherited. Load-more is switched off, so only pull-to-refresh
        // fetches messages, and it fetches older ones through onRefresh.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        chatInput = findViewById(R.id.chat_input);
        recyclerView = findViewById(R.id.recyclerview);

        // ScrollLayoutManager lets the input callbacks switch list scrolling off and on.
        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The parameter is the partner id as a number. An empty one closes the screen before the
        // presenter is used, and a non-numeric one makes parseInt throw NumberFormatException.
        String param = getParamStr();
        if (TextUtils.isEmpty(param)) {
            finish();
            return;
        }
        presenter.setChatUserId(Integer.parseInt(param));
        // The adapter is built only after the partner id is set on the presenter.
        adapter = new ChatMsgAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        chatInput.init(getActivity(), FileUtil.getCachePath());
        chatInput.setMenuItems(presenter.getInputMenuItems(), itemClickListener);

        // The input bar stays visible only when the parameter is exactly "2".
        if (!TextUtils.equals(String.valueOf(2),param)) {
            setVisibility(chatInput, View.GONE);
        }
        presenter.loadMessages();
        presenter.loadUserInfo(true);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(recordCallback);
        chatInput.setCallback(chatInputCallback);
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
        presenter.loadOlderMessages();
    }



    @Override
    public void onMessagesAppended(boolean isLoadMore, boolean isLoadHistory) {
        if (adapter != null) {
            adapter.refreshChatPartner();
            adapter.refreshItems();
        }
        if (isLoadHistory) {
            scrollToBottom();
        }
    }

    @Override
    public void onMessagesUpdated(boolean scrollToBottom) {
        if (adapter != null) {
            adapter.refreshChatPartner();
            adapter.refreshItems();
        }
        if (isAtBottom()) {
            scrollToBottom();
        }
    }

    public boolean isAtBottom() {
        // canScrollVertically(1) is false when there is no more content below the visible area.
        return !recyclerView.canScrollVertically(1);
    }

    @Override
    public void onRangeChanged(int positionStart, int itemCount) {

    }


    protected void scrollToBottom() {
        // Works in two passes. First it scrolls so the last item sits at the top with offset 0.
        // Then, if that item's view is laid out, it scrolls again with offset equal to list height
        // minus item height, so the item's bottom lines up with the list's bottom. For example, a
        // 1000 px list and a 200 px last item give an offset of 800.
        final int pos = presenter.getMessages().size() - 1;
        layoutManager.scrollToItem(pos, 0);
        View target = layoutManager.findItemView(pos);
        MLog.i("devlog", "target:" + target + " position:" + pos);
        if (target != null) {
            int offset = recyclerView.getMeasuredHeight() - target.getMeasuredHeight();
            layoutManager.scrollToItem(pos, offset);
        }
    }

    @Override
    public void onRecordingStarted() {

    }

    @Override
    public void notifyItemChanged(int position) {
        adapter.refreshItem(position);
    }

    @Override
    public void onScrollEnd() {

    }

    @Override
    public void onItemClick2(View v, int position) {
        // An audio message plays unless a call is in progress, and an image message opens the
        // preview; any other message type does nothing.
        ChatMsgDM m = presenter.getMessage(position);
        if (m.isAudio()) {
            if (CallDialogManager.getInstance().isInCall()) {
                return;
            }
            playAudio(position, v);
        } else if (m.isImage()) {
            previewImage(position);
        }
    }

    /**
     * Builds a gallery from every image message, each marked as a JPEG with its big URL as the
     * path, and opens it at the tapped message's index. If no image id matches, the preview opens
     * at index 0.
     */
    private void previewImage(int position) {
        if (chatInput != null) {
            chatInput.hideBottomPanel();
        }
        List<ChatMsgDM> allImages = presenter.getAllImageMessages();
        MLog.i("devlog", "图片数量:" + allImages.size());
        List<LocalMedia> picList = new ArrayList<>();
        int targetP = 0;
        for (int i = 0; i < allImages.size(); i++) {
            if (allImages.get(i).getId() == presenter.getMessage(position).getId()) {
                targetP = i;
            }
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            if (!TextUtils.isEmpty(allImages.get(i).getImage().getBig_url())) {
                media.setPath(allImages.get(i).getImage().getBig_url());
            } else {
                media.setPath(allImages.get(i).getImage().getBig_url());
            }
            MLog.i("devlog", "url:" + allImages.get(i).getImage().getBig_url());
            picList.add(media);
        }
        PictureSelectUtil.preview(targetP, picList);
    }

    protected void openGuessingGame() {
        // Ignores a second tap that arrives too fast, so one gesture sends only one game message.
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            return;
        }

        // 直接发送 "猜拳" 消息
        presenter.sendTypedMessage(15);
    }

    private void openDiceGame() {
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            return;
        }
        // Same fast-tap guard as the guessing game, then sends a typed message with code 16.
        presenter.sendTypedMessage(16);
    }

    protected void openCamera() {
        // The camera is refused during a call. Otherwise it calls sendImageRequest with "image"
        // before launching the camera, whose result returns as REQUEST_CAMERA.
        if (CallDialogManager.getInstance().isInCall()) {
            return;
        }

        presenter.sendImageRequest("image");

        PictureSelectUtil.openCamera();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            // The input bar sees every touch first, and normal dispatch then continues, so this
            // hook never consumes the event.
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void scrollToBottomDelayed() {
        // After 150 ms it reuses onMessagesAppended with isLoadHistory true, which refreshes the
        // adapter and scrolls to the bottom.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onMessagesAppended(false, true);
            }
        }, 150);
    }

    @Override
    public void onInputCleared() {

    }

    @Override
    public void onChatLoaded(Chat chat) {

    }

    @Override
    public void onMessageReceived(ChatMsgDM message) {

    }

    @Override
    public void onInteractionReceived(InterAction interAction) {

    }

    @Override
    public void onAbilitiesLoaded(AbilitiesP p) {

    }

    @Override
    public void onTextSent(String content) {

    }

    @Override
    public void onRefreshFinished() {

    }


    @Override
    public void onSendFailed() {

    }

    @Override
    public void onPositionSelected(int position) {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    /**
     * 播放下一个
     */
    private void playNextAudio() {
        // Scans from the message after the one that just finished and plays the first later
        // message that is audio, has status 2 and was not sent by this user. If no such message
        // exists, or the finished message was the last one, playingPosition goes back to -1. For
        // example, with 5 messages and playingPosition 4 it stops at once; with playingPosition 1
        // it scans positions 2 to 4.
        if (playingPosition == -1) {
            return;
        }
        if (playingPosition >= presenter.getMessages().size() - 1) {
            playingPosition = -1;
            return;
        }
        int current = playingPosition + 1;
        boolean aboveNext = false;
        for (int i = current; i < presenter.getMessages().size(); i++) {
            ChatMsgDM m = presenter.getMessage(i);
            if (m.isAudio() && presenter.getMessage(i).getStatus() == 2 && !presenter.getMessage(i).isSelfSend()) {
                MLog.i("playlog", "position:" + i + "layoutManager.findViewByPosition(position):" + layoutManager.findItemView(i));
                playAudio(i, layoutManager.findItemView(i));
                aboveNext = true;
                break;
            }
        }
        if (!aboveNext) {
            playingPosition = -1;
        }
    }

    @Override
    public void onGiftPanelShown() {

    }

    @Override
    public void onLoadMore() {

    }

    private void playAudio(int position, View view) {

    }



    @Override
    public void onItemRemoved(int position) {

    }

    @Override
    public void showUserInfo(User user) {
        // Shows the partner's nickname as the title and a back icon; tapping the back area reaches
        // onClick, which closes the screen.
        setText(R.id.txt_top_center, user.getNickname());
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setViewOnClick(R.id.view_top_left, this);
    }

    @Override
    public void clearInput() {
        // Clears the input bar's text by setting it to an empty string.
        chatInput.setContent("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result is ignored.
        if (resultCode != Activity.RESULT_OK)
            return;

        // Gallery picks are handed to the presenter as a whole list; an empty or null result sends
        // nothing.
        if (requestCode == PictureSelectUtil.REQUEST_IMAGE) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            if (result == null || result.size() <= 0) {
                return;
            }
            presenter.sendSelectedMedia(result);
        } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            if (result == null || result.size() <= 0) {
                return;
            }
            // Only the first camera item is used, and its size is passed as width "X" height, so
            // 1080 by 1920 gives "1080X1920".
            String url = result.get(0).getPath();
            LocalMedia m = result.get(0);
            String s = m.getWidth() + "X" + m.getHeight();
            presenter.sendImageDefault(url, s);
        }

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onResume2() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onDownloadFinished(int position) {
        // Hides the row's progress indicator only if that row is currently laid out, then resumes
        // playback if this message is the one marked as playing.
        View view = layoutManager.findItemView(position);
        if (view != null && view.findViewById(R.id.progress_status) != null)
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        if (playingPosition == position) {
            playAudio(position, view);
        }

    }

    @Override
    public void onDownloadFailedAt(int position) {
        // After the toast and hiding the indicator, it skips ahead to the next received audio
        // message.
        showToast("加载失败，请重试！");
        View view = layoutManager.findItemView(position);
        if (view != null && view.findViewById(R.id.progress_status) != null)
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        playNextAudio();
    }


    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onClick(View v) {
        // Only the top-left back area is registered with this listener, and tapping it closes the
        // screen.
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

}
