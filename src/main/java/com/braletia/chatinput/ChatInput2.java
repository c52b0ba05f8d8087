/*
 * Chat input bar that inflates one of six layouts, chosen by the initialViewStyle attribute, and
 * looks up its views. Every view except the edit text may be absent and is null-checked. The
 * emoticon panel and the menu grid share bottomLayout, which is resized for each panel, and at
 * most one of them is visible. Keyboard, panels and voice mode exclude one another: showPanel
 * hides the keyboard, focusInput closes the panels, and showVoice closes both. Clicks, text
 * changes and panel changes go to a Callback whose default methods chain on to alias methods. A
 * draft for each conversation is read in setUserIds and written in release.
 */
package com.braletia.chatinput;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.app.util.DisplayHelper;
import com.app.util.SPManager;
import com.braletia.chatinput.adapter.KeyboardMenuAdapter;
import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.braletia.chatinput.menu.ChatInputMenuItem2;
import com.braletia.chatinput.model.EmoticonBean;
import com.braletia.chatinput.voice.VoiceButton;
import com.braletia.chatinput.voice.VoiceListener;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * 聊天页的输入栏: 文字、表情面板、按住说话、"更多"菜单面板和一排功能键(图片、拍照、礼物、
 * 交换微信/位置、语音通话、话题、常用语、红包), 以及按会话保存的草稿。
 * 布局由 initialViewStyle 选(与 ChatInput3/4 同一 styleable), 布局里没有的键不出现。
 */
public class ChatInput2 extends FrameLayout {
    // 两次发送的最短间隔(毫秒)
    private static final long SEND_INTERVAL = 800;
    /**
     * Joined with the two user ids with no separator: userId 12 and selfId 3 give the key
     * lastContent123.
     */
    private static final String DRAFT_PREFIX = "lastContent";

    /**
     * Panel heights in pixels, converted once at construction: 220dp for emoticons, 200dp for a
     * menu of more than four items, and 110dp for four or fewer.
     */
    private final int emoticonPanelHeight = DisplayHelper.dp2px(220);
    private final int menuPanelHeight = DisplayHelper.dp2px(200);
    private final int smallMenuPanelHeight = DisplayHelper.dp2px(110);

    private EmoticonEditText etContent;
    private View etContentContainer;
    private View voiceIcon;
    private VoiceButton voiceButton;
    private EmoticonLayout emoticonPanel;
    private View emoticonButton;
    private GridView menuPanel;
    private View moreButton;
    private TextView sendButton;
    private SwitchButton switchButton;
    private KeyboardLayout keyboardLayout;
    private ViewGroup bottomLayout;
    /**
     * Both bottom panels in a fixed order; an entry is null when the layout lacks that panel.
     */
    private View[] panels;

    private KeyboardMenuAdapter menuAdapter;
    private Callback callback;
    /**
     * Updated only by the keyboard layout's listener, so it stays false in layouts without one.
     */
    private boolean keyboardShowing;
    /**
     * Time of the last accepted send in milliseconds; starting at 0 lets the first send through.
     */
    private long lastSendTime;
    /**
     * Null until setUserIds; release saves no draft while it is null.
     */
    private String draftKey;
    private String defaultHint;
    private String checkedHint;

    public ChatInput2(Context context) {
        this(context, null);
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        // Style 0, or any value outside 1 to 5, selects the default layout.
        int style = a.getInt(R.styleable.ChatInput2_initialViewStyle, 0);
        a.recycle();
        int layoutId;
        switch (style) {
            case 1:
                layoutId = R.layout.layout_chat_input_live;
                break;
            case 2:
                layoutId = R.layout.layout_chat_input_dynamic;
                break;
            case 3:
                layoutId = R.layout.layout_chat_input_group;
                break;
            case 4:
                layoutId = R.layout.layout_chat_input_service;
                break;
            case 5:
                layoutId = R.layout.layout_chat_dialog_input_default;
                break;
            default:
                layoutId = R.layout.layout_chat_input_default;
                break;
        }
        LayoutInflater.from(context).inflate(layoutId, this, true);
        etContent = findViewById(R.id.et_content);
        etContentContainer = findViewById(R.id.all_et_content_container);
        voiceIcon = findViewById(R.id.iv_voice);
        voiceButton = findViewById(R.id.btn_voice);
        emoticonPanel = findViewById(R.id.el_emoticon_panel);
        emoticonButton = findViewById(R.id.iv_emoticon);
        menuPanel = findViewById(R.id.gv_more_panel);
        moreButton = findViewById(R.id.iv_show_bottom);
        sendButton = findViewById(R.id.tv_send);
        switchButton = findViewById(R.id.sb_barrage_switch);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        bottomLayout = findViewById(R.id.rl_bottom);
        panels = new View[]{emoticonPanel, menuPanel};
        bindListeners();
    }

    private void bindListeners() {
        setClick(sendButton);
        setClick(voiceIcon);
        setClick(emoticonButton);
        setClick(moreButton);
        // Tapping the text field also runs focusInput, which closes any open panel.
        setClick(etContent);
        int[] functionIds = {R.id.iv_input_image, R.id.iv_input_camera, R.id.iv_input_gift, R.id.iv_input_wechat,
                R.id.iv_input_location, R.id.iv_input_call, R.id.iv_input_topic, R.id.iv_input_words,
                R.id.iv_input_red_packet};
        // Ids missing from the chosen layout give null views, which setClick skips.
        for (int id : functionIds) {
            setClick(findViewById(id));
        }
        etContent.addTextChangedListener(textWatcher);
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action sends and is consumed; other actions keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
        if (emoticonPanel != null) {
            emoticonPanel.setCallback(new EmoticonLayout.Callback() {
                @Override
                public void onEmoticonClick(EmoticonBean emoticon) {
                    etContent.insertEmoticon(emoticon);
                }

                @Override
                public void onDeleteClick() {
                    etContent.deleteEmoticon();
                }
            });
        }
        if (switchButton != null) {
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A null hint leaves the current hint in place, so the hints take effect only
                    // after setSwitchHints.
                    String hint = isChecked ? checkedHint : defaultHint;
                    if (hint != null) {
                        etContent.setHint(hint);
                    }
                }
            });
        }
        if (keyboardLayout != null) {
            keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
                @Override
                public void onKeyboardChanged(boolean shown, int height) {
                    // Recorded for handleTouchEvent, which closes things only when a panel or the
                    // keyboard is open.
                    keyboardShowing = shown;
                    // 键盘收起且没有面板顶替它时, 整个输入区算收起
                    if (!shown && findVisiblePanel() == null && callback != null) {
                        callback.onPanelHidden();
                    }
                }
            });
        }
        // With the field empty at start, this shows the more key and hides the send key.
        updateSendButton();
    }

    private void setClick(View view) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_send) {
                send();
            } else if (id == R.id.iv_voice) {
                // A selected voice icon marks voice mode, so a second tap goes back to the
                // keyboard.
                if (v.isSelected()) {
                    focusInput();
                } else {
                    showVoice();
                }
            } else if (id == R.id.iv_emoticon) {
                // A second tap on the emoticon key while its panel is open switches back to the
                // keyboard.
                if (isVisible(emoticonPanel)) {
                    focusInput();
                } else {
                    showPanel(emoticonPanel, emoticonPanelHeight);
                }
            } else if (id == R.id.iv_show_bottom) {
                // The more callback fires on every tap, even when no menu items are set and the
                // panel stays shut.
                if (callback != null) {
                    callback.onMoreClick();
                }
                // Example: five items give the 200dp panel and four give the 110dp one; a tap
                // while the menu is open closes both the panels and the keyboard.
                if (menuAdapter != null && menuAdapter.getCount() > 0) {
                    if (isVisible(menuPanel)) {
                        hidePanels();
                    } else {
                        // 一行(4 项以内)用矮面板
                        showPanel(menuPanel, menuAdapter.getCount() > 4 ? menuPanelHeight : smallMenuPanelHeight);
                    }
                }
            } else if (id == R.id.et_content) {
                focusInput();
            } else if (callback != null) {
                onFunctionClick(id);
            }
        }
    };

    private void onFunctionClick(int id) {
        if (id == R.id.iv_input_image) {
            callback.onImageClick();
        } else if (id == R.id.iv_input_camera) {
            callback.onCameraClick();
        } else if (id == R.id.iv_input_gift) {
            callback.onGiftClick();
        } else if (id == R.id.iv_input_wechat) {
            callback.onWechatClick();
        } else if (id == R.id.iv_input_location) {
            callback.onLocationClick();
        } else if (id == R.id.iv_input_call) {
            callback.onAudioCallClick();
        } else if (id == R.id.iv_input_topic) {
            callback.onTopicClick();
        } else if (id == R.id.iv_input_words) {
            callback.onExtraClick();
        } else if (id == R.id.iv_input_red_packet) {
            callback.onRedPacketClick();
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every edit, including setContent and a restored draft.
            if (callback != null) {
                callback.onTextChanged(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSendButton();
        }
    };

    /**
     * 有非空白文字时显示发送键, 否则显示"更多"键
     */
    private void updateSendButton() {
        // Whitespace-only text counts as empty, so the more key stays.
        boolean hasText = etContent.getText().toString().trim().length() > 0;
        setVisible(sendButton, hasText);
        // The more key is switched only in layouts that have a send key; without one it is left as
        // it is.
        if (sendButton != null) {
            setVisible(moreButton, !hasText);
        }
    }

    /**
     * 发送输入框里去掉首尾空白的文字; 空文字不发, 两次发送至少隔 800 毫秒。
     * 类型为开关(置顶/弹幕)是否打开: 1 开, 0 关或没有开关。输入框由调用方清空。
     */
    void send() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content) || callback == null) {
            return;
        }
        // Example: a send accepted at 1000 ms blocks one at 1500 ms (500 < 800) but not one at
        // 1900 ms; only accepted sends move lastSendTime.
        long now = System.currentTimeMillis();
        if (now - lastSendTime < SEND_INTERVAL) {
            return;
        }
        lastSendTime = now;
        int type = switchButton != null && switchButton.isChecked() ? 1 : 0;
        callback.onSend(type, content);
    }

    private void showVoice() {
        // Closing the panels and keyboard first may report onPanelHidden before voice mode shows.
        hidePanels();
        setSelected(voiceIcon, true);
        setVisible(voiceButton, true);
        setVisible(etContentContainer, false);
    }

    private void showPanel(View panel, int height) {
        if (panel == null || bottomLayout == null) {
            // With no panel or no bottom area, nothing changes and no callback fires.
            return;
        }
        // The keyboard is hidden before the panel is shown; hideKeyboard itself never reports to
        // the callback.
        hideKeyboard();
        setSelected(voiceIcon, false);
        setVisible(voiceButton, false);
        setVisible(etContentContainer, true);
        for (View p : panels) {
            // Only the requested panel stays visible; the other is gone.
            setVisible(p, p == panel);
        }
        setSelected(emoticonButton, panel == emoticonPanel);
        setSelected(moreButton, panel == menuPanel);
        // Example: opening the emoticon panel sets this height to the 220dp value.
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        params.height = height;
        bottomLayout.setLayoutParams(params);
        bottomLayout.setVisibility(VISIBLE);
        if (callback != null) {
            callback.onPanelOpened(panel);
        }
    }

    /**
     * 关掉面板, 弹出键盘
     */
    public void focusInput() {
        // The result of hideBottom is ignored, so moving from a panel to the keyboard reports
        // onInputFocus, not onPanelHidden.
        hideBottom();
        setSelected(voiceIcon, false);
        setVisible(voiceButton, false);
        setVisible(etContentContainer, true);
        // Focusability is set on each call before requestFocus, so the field can take focus
        // whatever its earlier state.
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etContent, 0);
        }
        if (callback != null) {
            callback.onInputFocus();
        }
    }

    /**
     * 收起面板; 原来有面板开着才回调 onPanelHidden
     */
    private boolean hideBottom() {
        // Taken before hiding, since afterwards findVisiblePanel would always return null.
        View visible = findVisiblePanel();
        for (View p : panels) {
            setVisible(p, false);
        }
        setSelected(emoticonButton, false);
        setSelected(moreButton, false);
        if (bottomLayout != null) {
            bottomLayout.setVisibility(GONE);
        }
        return visible != null;
    }

    private View findVisiblePanel() {
        // A panel view marked visible doesn't count while bottomLayout is hidden.
        if (bottomLayout == null || bottomLayout.getVisibility() != VISIBLE) {
            return null;
        }
        for (View p : panels) {
            if (isVisible(p)) {
                return p;
            }
        }
        return null;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        }
        etContent.clearFocus();
    }

    /**
     * 收起面板和键盘
     */
    public void hidePanels() {
        boolean wasOpen = hideBottom();
        hideKeyboard();
        // Closing only the keyboard is reported by the keyboard listener, so this reports only
        // when a panel was open.
        if (wasOpen && callback != null) {
            callback.onPanelHidden();
        }
    }

    /**
     * 即 hidePanels
     */
    public void hidePanel() {
        hidePanels();
    }

    /**
     * 即 hidePanels
     */
    public void hideBottomPanel() {
        hidePanels();
    }

    /**
     * 页面把每个触摸先交给输入栏: 面板或键盘开着时, 在输入栏外按下就收起它们
     */
    public void handleTouchEvent(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        // With no panel and no keyboard open, there is nothing to close.
        if (findVisiblePanel() == null && !keyboardShowing) {
            return;
        }
        // Raw touch coordinates are compared with this bar's bounds on screen. Example: with the
        // bar at y 1700 and a height of 200, a touch at y 1650 closes everything, and one at y
        // 1750 doesn't.
        int[] location = new int[2];
        getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        boolean inside = x >= location[0] && x < location[0] + getWidth()
                && y >= location[1] && y < location[1] + getHeight();
        if (!inside) {
            hidePanels();
        }
    }

    /**
     * 即 handleTouchEvent
     */
    public void onDispatchTouch(MotionEvent ev) {
        handleTouchEvent(ev);
    }

    /**
     * @param saveDir 录音文件目录
     */
    public void init(Activity activity, String saveDir) {
        // Layouts without the voice button skip the recording setup.
        if (voiceButton != null) {
            voiceButton.init(activity, saveDir);
        }
    }

    /**
     * 会话双方, 决定草稿的键("lastContent" + 对方 id + 自己 id, 会话列表也按它读); 有草稿就填入输入框
     */
    public void setUserIds(int userId, int selfId) {
        // Calling this again for another conversation loads that conversation's draft, but leaves
        // the field as it is when there is none.
        draftKey = DRAFT_PREFIX + userId + selfId;
        String draft = SPManager.getInstance().getString(draftKey);
        if (!TextUtils.isEmpty(draft)) {
            etContent.setEmoticonText(draft);
            // Puts the cursor after the restored text.
            etContent.setSelection(etContent.getText().length());
        }
    }

    /**
     * 即 setUserIds
     */
    public void setUsers(int userId, int selfId) {
        setUserIds(userId, selfId);
    }

    /**
     * 离开会话: 存下(或清掉)草稿, 停掉未完成的录音
     */
    public void release() {
        if (draftKey != null) {
            String text = etContent.getText().toString();
            // Whitespace-only text removes the draft; any other text is stored untrimmed.
            if (text.trim().length() > 0) {
                SPManager.getInstance().putString(draftKey, text);
            } else {
                SPManager.getInstance().remove(draftKey);
            }
        }
        if (voiceButton != null) {
            // Runs whether or not a draft key is set.
            voiceButton.release();
        }
    }

    /**
     * "更多"面板的菜单; 点一项时 listener 收到它在 items 里的位置
     */
    public void setMenus(List<? extends ChatInputMenuItem2> items, AdapterView.OnItemClickListener listener) {
        if (menuPanel == null) {
            return;
        }
        // A new adapter on each call; its item count decides whether the more key opens a panel
        // and how tall it is.
        menuAdapter = new KeyboardMenuAdapter(getContext(), items);
        menuPanel.setAdapter(menuAdapter);
        menuPanel.setOnItemClickListener(listener);
    }

    /**
     * 即 setMenus
     */
    public void setMenuItems(List<? extends ChatInputMenuItem2> items, AdapterView.OnItemClickListener listener) {
        setMenus(items, listener);
    }

    /**
     * 即 setMenus
     */
    public void setFunctionItems(List<? extends ChatInputMenuItem2> items, AdapterView.OnItemClickListener listener) {
        setMenus(items, listener);
    }

    /**
     * 女用户(true)不显示送礼键
     */
    public void setSexFlag(boolean female) {
        // Looks up the gift key on each call; layouts without it ignore this.
        setVisible(findViewById(R.id.iv_input_gift), !female);
    }

    public void setVoiceListener(VoiceListener listener) {
        if (voiceButton != null) {
            voiceButton.setVoiceListener(listener);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setContent(String content) {
        // Plain setText, which fires the text watcher, so the send key and onTextChanged update.
        etContent.setText(content);
    }

    public EmoticonEditText getEtContent() {
        return etContent;
    }

    /**
     * 是否显示开关(群聊置顶、直播弹幕)
     */
    public void setHaveSwitchButton(boolean haveSwitchButton) {
        setVisible(switchButton, haveSwitchButton);
    }

    /**
     * 开关关闭/打开时输入框的提示文字
     */
    public void setSwitchHints(String defaultHint, String checkedHint) {
        this.defaultHint = defaultHint;
        this.checkedHint = checkedHint;
        // Applies the matching hint now; the switch listener uses the stored hints on later
        // changes.
        boolean checked = switchButton != null && switchButton.isChecked();
        String hint = checked ? checkedHint : defaultHint;
        if (hint != null) {
            etContent.setHint(hint);
        }
    }

    /**
     * 打开或关闭开关
     */
    public void setSwitchChecked(boolean checked) {
        if (switchButton != null) {
            switchButton.setChecked(checked);
        }
    }

    private static boolean isVisible(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so hidden keys and panels take no space in the bar.
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private static void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * 输入栏的回调。输入栏只调下列"主名", 其余是各页面用的别名, 默认由主名转来:
     * onSend, onInputFocus, onPanelOpened, onPanelHidden, onTextChanged, onMoreClick, onImageClick,
     * onCameraClick, onGiftClick, onWechatClick, onLocationClick, onAudioCallClick, onTopicClick,
     * onExtraClick, onRedPacketClick。
     */
    public interface Callback {
        /**
         * @param type 开关打开为 1, 否则 0
         */
        default void onSend(int type, String content) {
            // Each default passes to the next alias: overriding either onSend or onSendText
            // receives sends, but overriding onSend stops onSendText from being called.
            onSendText(type, content);
        }

        default void onSendText(int type, String content) {
        }

        /**
         * 输入框获得焦点, 键盘弹出
         */
        default void onInputFocus() {
            // Chain: onInputFocus, onEditClick, onInputClick, onKeyboardShow; overriding any link
            // cuts off the ones after it.
            onEditClick();
        }

        default void onEditClick() {
            onInputClick();
        }

        default void onInputClick() {
            onKeyboardShow();
        }

        default void onKeyboardShow() {
        }

        /**
         * 表情或菜单面板打开
         */
        default void onPanelOpened(View panel) {
            // The opened panel view is passed on to onPanelShow.
            onPanelShow(panel);
        }

        default void onPanelShow(View panel) {
        }

        /**
         * 面板和键盘都收起了
         */
        default void onPanelHidden() {
            // Chain: onPanelHidden, onPanelHide, onKeyboardHidden.
            onPanelHide();
        }

        default void onPanelHide() {
            onKeyboardHidden();
        }

        default void onKeyboardHidden() {
        }

        default void onTextChanged(CharSequence text) {
        }

        /**
         * "更多"键; 设了菜单时它还会开关菜单面板
         */
        default void onMoreClick() {
        }

        /**
         * 选图片/视频
         */
        default void onImageClick() {
            // Chain: onImageClick, onVideoClick, onSelectImage, onAlbumClick, so a page may
            // override whichever name it uses.
            onVideoClick();
        }

        default void onVideoClick() {
            onSelectImage();
        }

        default void onSelectImage() {
            onAlbumClick();
        }

        default void onAlbumClick() {
        }

        default void onCameraClick() {
            // onCameraClick passes to onTakePhoto by default.
            onTakePhoto();
        }

        default void onTakePhoto() {
        }

        default void onGiftClick() {
        }

        default void onWechatClick() {
        }

        default void onLocationClick() {
        }

        default void onAudioCallClick() {
        }

        default void onTopicClick() {
        }

        default void onUserActionClick() {
        }

        /**
         * 常用语
         */
        default void onExtraClick() {
        }

        default void onRedPacketClick() {
        }
    }

    /**
     * 即 Callback
     */
    public interface InputCallback extends Callback {
    }

}
