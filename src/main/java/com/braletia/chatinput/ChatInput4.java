/*
 * A chat input bar that inflates one of several layouts chosen by a styled attribute and switches
 * the area under the text box among the soft keyboard, a voice button and three bottom panels:
 * emoticons, a "more" grid and useful-expression tags. Opening goes through togglePanel, which
 * either sets bottomLayout's height at once while the keyboard is up or animates it from zero.
 * Closing goes through hidePanelView, which animates the height back down. keyboardVisible and
 * inputState are fed by KeyboardLayout's listener, and the selected flags on the toggle icons
 * record which mode is active. Sends, numeric commits and exchange clicks reach the host through
 * the ChatInputCallback given to setCallback. setCanOpenUEPanelView must come before
 * setHaveUsefulExpressions, because the tag panel is built only if opening is allowed at that
 * moment.
 */
package com.braletia.chatinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.adapter.CommonWordsAdapter;
import com.braletia.chatinput.adapter.KeyboardMenuAdapter;
import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.braletia.chatinput.model.EmoticonBean;
import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.TagAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.braletia.chatinput.voice.VoiceButton;
import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * 聊天输入框控件，包含表情面板、语音按钮、更多面板和常用语面板。
 */
public class ChatInput4 extends FrameLayout implements View.OnLayoutChangeListener {

    /**
     * 子控件
     */
    private View rootView;
    private AnsenLinearLayout contentContainer; //输入框的整个容器
    private EmoticonEditText contentEditText;
    private ImageView voiceToggleIcon;
    private VoiceButton voiceButton;
    private EmoticonLayout emoticonPanel;
    private ImageView emoticonButton;
    private GridView morePanelGrid;
    private AnsenTextView commitButton;
    protected UsefulExpressionsLayout usefulExpressionsPanel;
    private TextView sendButton;
    private ImageView showBottomButton;
    private SwitchButton barrageSwitch;
    private AnsenTextView usefulExpressionsMoreButton;//常用语列表中更多
    private RecyclerView usefulExpressionsList;
    private RelativeLayout usefulExpressionsContainer;
    private KeyboardLayout keyboardLayout;  //键盘布局

    /**
     * 高度
     */
    private RelativeLayout bottomLayout;
    /**
     * Pixel heights converted from dp once per instance; togglePanel writes one of them into
     * bottomLayout's layout height when a panel opens.
     */
    private int emoticonPanelHeight = DisplayHelper.dp2px(220);
    private int usefulPanelHeight = DisplayHelper.dp2px(160);
    /**
     * The more grid opens at gridPanelHeight when its adapter holds more than four items and at
     * smallGridPanelHeight otherwise.
     */
    private int gridPanelHeight = DisplayHelper.dp2px(160);
    private int smallGridPanelHeight = DisplayHelper.dp2px(100);

    /**
     * 动画时长
     */
    private int panelAnimDurationMs = 100;
    /**
     * 键盘显示状态
     */
    private boolean keyboardVisible = false;
    private boolean showBottom = true; //是否显示更多面板按钮
    private boolean showVoiceButton = true; //是否显示语音按钮
    private int lastMenuPosition = -1;
    private int savedPanelState = -1;
    private int defaultValue = -1;

    /**
     * 软键盘弹起 收起状态
     */
    private int stateIdle = 1;
    private int stateKeyboard = 2;
    /**
     * Moves to stateKeyboard when KeyboardLayout reports the keyboard shown and back to stateIdle
     * when it reports it hidden; the delayed onPanelHidden calls in hidePanelView fire only in
     * stateIdle, so a panel closed because the keyboard took over is not reported as hidden.
     */
    private int inputState = stateIdle;

    /**
     * Built only by setupUsefulExpressionTags, which runs only when canOpenUEPanel was true at the
     * time the list was supplied.
     */
    protected TagAdapter<String> usefulExpressionsAdapter;

    //常用语适配器
    private CommonWordsAdapter usefulExpressionsListAdapter;

    //常用语
    protected List<String> usefulExpressions;


    /**
     * 各种回调
     */
    public interface ChatInputCallback {
        /**
         * 发送数据时的回调
         * @param barrage 是否是弹幕
         * @param content 文本内容
         */
        default void onSend(int barrage, String content) {}

        /**
         * 面板显示时的回调
         * @param view 显示的面板
         */
        default void onPanelShown(View view) {}

        /**
         * 文本框字符数量改变的回调。
         * @param sequence 文本内容
         */
        default void onTextChanged3(CharSequence sequence) {}

        /**
         * 面板隐藏回调
         */
        default void onPanelHidden() {}

        /**
         * 键盘显示时的回调
         */
        default void onInputFocused() {}

        /**
         * 交换微信点击回调
         */
        default void onWechatExchangeClick() {}

        /**
         * 交换定位点击回调
         */
        default void onLocationExchangeClick() {}

        /**
         * 提交输入的数值
         */
        default void onNumberCommit(int number) {}

        /**
         * 常用语点击
         */
        default void onCommonWordsClick() {}

        /**
         * 非法输入
         */
        default void onInvalidInput(String message) {}
    }

    /**
     * With null attributes initialViewStyle falls to its -1 default unless the theme supplies it,
     * which inflates the fallback layout.
     */
    public ChatInput4(Context context) {
        this(context, null);
    }

    public ChatInput4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * initialViewStyle values 0 to 5 pick a layout; any other value, including the -1 default,
     * inflates the fallback layout. The chosen layout may lack any of the child views, so every
     * lookup below may yield null; this is why later code goes through the null-tolerant helpers.
     * collectBottomPanels must run before any panel toggle, because all panel logic iterates
     * bottomPanels.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        int viewStyle = typedArray.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        int layoutResId;
        switch (viewStyle) {
            case 0: layoutResId = R.layout.layout_chat_input_default; break;
            case 1: layoutResId = R.layout.layout_chat_input_live; break;
            case 2: layoutResId = R.layout.layout_chat_input_dynamic; break;
            case 3: layoutResId = R.layout.layout_chat_input_group; break;
            case 4: layoutResId = R.layout.layout_chat_input_service; break;
            case 5: layoutResId = R.layout.layout_chat_dialog_input_default; break;

            default: layoutResId = R.layout.layout_gift_view_number; break;
        }
        // inflate with attachToRoot true returns the parent passed in, so rootView is this view
        // and rootView.findViewById searches the same tree as findViewById.
        rootView = LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        contentEditText = rootView.findViewById(R.id.et_content);
        contentContainer = rootView.findViewById(R.id.all_et_content_container);
        voiceToggleIcon = findViewById(R.id.iv_voice);
        voiceButton = findViewById(R.id.btn_voice);
        emoticonPanel = rootView.findViewById(R.id.el_emoticon_panel);
        emoticonButton = findViewById(R.id.iv_emoticon);
        sendButton = findViewById(R.id.tv_send);
        showBottomButton = findViewById(R.id.iv_show_bottom);
        morePanelGrid = findViewById(R.id.gv_more_panel);
        barrageSwitch = findViewById(R.id.sb_barrage_switch);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        usefulExpressionsMoreButton = findViewById(R.id.atv_useful_expressions_more);
        usefulExpressionsList = findViewById(R.id.rv_useful_expressions);
        usefulExpressionsContainer = findViewById(R.id.rl_useful_expressions_container);
        usefulExpressionsPanel = findViewById(R.id.uel_useful_expressions_panel);
        bottomLayout = findViewById(R.id.rl_bottom);
        commitButton = findViewById(R.id.tv_commit);
        collectBottomPanels();
        setupListeners();
        typedArray.recycle();
    }

    /**
     * Fixed slots: 0 emoticon panel, 1 more grid, 2 useful-expression tags. A slot stays null when
     * the layout lacks that panel, and isViewVisible treats null as hidden, so the loops skip it.
     * Slot order decides which panel findVisiblePanel and hideVisiblePanel act on when more than
     * one is visible.
     */
    private void collectBottomPanels() {
        bottomPanels = new View[3];
        if (emoticonPanel != null) {
            bottomPanels[0] = emoticonPanel;
        }
        if (morePanelGrid != null) {
            bottomPanels[1] = morePanelGrid;
        }
        if (usefulExpressionsPanel != null) {
            bottomPanels[2] = usefulExpressionsPanel;
        }
    }

    /**
     * 输入法发送键监听
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the send action is handled, and false is returned in every case, so the action
            // is never reported as consumed.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (contentEditText.getText() == null) {
                    return false;
                }
                // Trimmed before sending; text of only spaces becomes empty and sendMessage drops
                // it.
                String content = contentEditText.getText().toString().trim();
                sendMessage(content);
            }
            return false;
        }
    };

    /**
     * Both arrays cap input at 50 characters; hintSwitchListener installs one of them only when
     * applyHintFilters is true, replacing whatever filters the edit text had.
     */
    private InputFilter[] checkedInputFilters = new InputFilter[]{new InputFilter.LengthFilter(50)}; //输入框内容限制50个字符
    private InputFilter[] uncheckedInputFilters = new InputFilter[]{new InputFilter.LengthFilter(50)}; //输入框内容限制50个字符

    /**
     * 监听 hint 切换
     */
    private CompoundButton.OnCheckedChangeListener hintSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked switch shows checkedHintText, unchecked shows defaultHintText; the getters
            // turn null into "", so the hint is cleared rather than left unchanged.
            setHint(isChecked ? getCheckedHintText() : getDefaultHintText());
            if (applyHintFilters) {
                setFilters(isChecked ? checkedInputFilters : uncheckedInputFilters);
            }
        }
    };
    private boolean applyHintFilters = false; //默认不做输入框字符数量限制

    /**
     * 输入框监听
     */
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {


            if (sequence != null) {
                if (sequence.toString().contains("\n\n")) {
                    // A double line break loses one of its two breaks and resets the text; setText
                    // re-enters this watcher with the shorter text, so the listener runs again
                    // before this call finishes.
                    int index = sequence.toString().indexOf("\n\n");
                    // For "a\n\nb", index is 1, so "a" and "\nb" join into "a\nb" and the cursor
                    // goes to position 2, right after the remaining break.
                    sequence = TextUtils.concat(sequence.subSequence(0, index), sequence.subSequence(index + 1, sequence.length()));
                    contentEditText.setText(sequence);
                    contentEditText.setSelection(index + 1);
                }
            }

            // The commit button is selected only for lengths 1 to 3 of the untrimmed text: "12"
            // selects it, "" and "1234" deselect it. The commit click acts only when the button is
            // selected.
            if (sequence != null && sequence.length() > 0) {
                commitButton.setSelected(true);
            }else {
                commitButton.setSelected(false);
            }
            if (sequence != null && sequence.length() > 3) {
                commitButton.setSelected(false);
            }


            // After a double break is collapsed, the nested call has already reported the
            // shortened text and this call reports it again, so the host can see the same text
            // twice.
            if (callback != null) {
                callback.onTextChanged3(sequence);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 点击触发
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every clickable child and also the useful-expression row items
            // (tv_item), so dispatch is by view id.
            if (v.getId() == R.id.tv_send) {
                String content = contentEditText.getText().toString().trim();
                sendMessage(content);
            } else if (v.getId() == R.id.iv_voice) {
                // A selected voice icon means voice mode is active, so the second click goes back
                // to the keyboard.
                if (voiceToggleIcon.isSelected()) {
                    switchToTextInput();
                } else {
                    showVoicePanel();
                }
            } else if (v.getId() == R.id.iv_emoticon) {
                toggleEmoticonPanel();
            } else if (v.getId() == R.id.et_content) {
                // Tapping the text box always returns to keyboard input and closes any panel or
                // voice mode.
                switchToTextInput();
            } else if (v.getId() == R.id.iv_show_bottom) {
                toggleMorePanel();
            } else if (v.getId() == R.id.atv_useful_expressions_more) {
                showUsefulExpressions();
            } else if (v.getId() == R.id.tv_item) {
                // Row items are sent as they are, through the same debounce and empty check,
                // instead of being inserted into the text box.
                TextView view = (TextView) v;
                String content = view.getText().toString().trim();
                sendMessage(content);
            } else if (v.getId() == R.id.iv_exchange_wechat) {
                onExchangeWechatClick();
            } else if (v.getId() == R.id.iv_exchange_location) {
                onExchangeLocationClick();
            } else if (v.getId() == R.id.iv_image) {
                // Simulates a tap on the "image" cell of the more grid so that the grid's own item
                // listener handles it.
                setGvMorePanelViewOnClickListener("image");
            } else if (v.getId() == R.id.atv_common_words) {
                if (null != callback) {
                    callback.onCommonWordsClick();
                }
            } else if (v.getId() == R.id.tv_commit) {
                // The selected state is set by textWatcher, so this branch runs only for 1 to 3
                // characters of input.
                if (commitButton.isSelected()) {
                    if (null != callback) {
                        String content = contentEditText.getText().toString().trim();
                        try {
                            // 尝试将 String 转换为 int
                            int number = Integer.parseInt(content);
                            // Panels close before the host receives the number, so the host sees
                            // the input area already collapsing.
                            hideInputPanels();
                            callback.onNumberCommit(number);
                        } catch (NumberFormatException e) {
                            // Text such as "-" or "1a" fails to parse; the panels stay as they are
                            // and the host gets a fixed message instead of a number.
                            callback.onInvalidInput("输入格式有误");
                        }

                    }
                }
            }
        }
    };

    /**
     * 设置表情点击
     */
    protected EmoticonLayout.EmoticonCallback emoticonCallback = new EmoticonLayout.EmoticonCallback() {
        @Override
        public void onEmoticonClick(EmoticonBean emoticonBean) {
            contentEditText.insertEmoticon(emoticonBean);
        }

        @Override
        public void onDeleteClick() {
            contentEditText.deleteEmoticon();
        }
    };

    /**
     * A single shared instance, posted by switchToTextInput; it hides the visible panel with no
     * animation.
     */
    private Runnable hidePanelsRunnable = new Runnable() {
        @Override
        public void run() {
            hidePanels();
        }
    };

    private String defaultHintText;
    private String checkedHintText;

    /**
     * 获取默认的 hint
     *
     */
    public String getDefaultHintText() {
        // Turns null into an empty string, because setHint ignores null and would leave the
        // previous hint shown.
        return defaultHintText == null ? "" : defaultHintText;
    }

    /**
     * 获取选中时的 hint
     *
     */
    public String getCheckedHintText() {
        return checkedHintText == null ? "" : checkedHintText;
    }


    /**
     * One timestamp shared by sends and both exchange clicks, so a send followed 500 ms later by a
     * WeChat exchange click drops the click.
     */
    private long lastClickTime;

    private static long debounceIntervalMs = 800;

    /**
     * 设置默认值
     */
    public void setDefValue(int value) {
        defaultValue = value;
    }

    /**
     * 交换地址点击
     */
    private void onExchangeLocationClick() {
        if (isRapidClick()) {
            return;
        }
        if (callback == null) {
            return;
        }
        callback.onLocationExchangeClick();
    }

    /**
     * 交换微信点击
     */
    private void onExchangeWechatClick() {
        if (isRapidClick()) {
            return;
        }
        if (callback == null) {
            return;
        }
        callback.onWechatExchangeClick();
    }

    /**
     * 快速点击逻辑
     */
    public boolean isRapidClick() {
        // Only accepted clicks move the timestamp. With taps at 0, 500 and 1000 ms, the tap at 0
        // is accepted, 500 is rejected (500 < 800) and 1000 is accepted (1000 - 0 >= 800). Being
        // public, outside callers share the same timestamp.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < debounceIntervalMs) {
            return true;
        }

        lastClickTime = now;
        return false;
    }

    /**
     * 发送文本
     */
    private void sendMessage(String text) {
        // The debounce runs before the empty check, so an empty send at 0 ms still blocks a real
        // send at 300 ms.
        if (isRapidClick()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (callback == null) {
            return;
        }
        // Reported as 1 only when the switch exists and is checked; layouts without the switch
        // always send 0.
        int barrage = barrageSwitch != null && barrageSwitch.isChecked() ? 1 : 0;
        callback.onSend(barrage, text);
    }

    /**
     * 触发 gvMorePanel 中对应类型菜单项的点击
     *
     * @param type 菜单类型
     */
    private void setGvMorePanelViewOnClickListener(String type) {
        // Looks up the cell position for the type and invokes the grid's own item listener as if
        // that cell were tapped, passing a null view and id 0, so that listener cannot rely on
        // either argument.
        if (null == keyboardMenuAdapter) {
            MLog.r("jdoe", "键盘菜单适配器没有初始化！");
            return;
        }
        int position = keyboardMenuAdapter.getPositionByType(type);
        if (position == -1) {
            MLog.r("jdoe", "type ==" + type + "; position == -1 -->获取键盘菜单点击position异常");
            return;
        }
        if (null != morePanelGrid) {
            if (morePanelGrid.getOnItemClickListener() != null) {
                if (morePanelGrid.getAdapter() != null) {
                    // Guards against a position beyond the menu adapter's count before the
                    // simulated tap.
                    if (keyboardMenuAdapter.getCount() > position) {
                        morePanelGrid.getOnItemClickListener().onItemClick(morePanelGrid, null, position, 0);
                    }
                }
            }
        }
    }


    /**
     * 点击键盘  语音  请求获取焦点
     */
    public void switchToTextInput() {
        // Clears all three toggle icons, then leaves whichever non-keyboard mode is active. A
        // visible panel is hidden 300 ms later with no animation while the keyboard is requested
        // at once; in voice mode the voice button is swapped back for the text container. The
        // keyboard is requested in every case.
        View panel = findVisiblePanel();
        setViewSelected(showBottomButton, false);
        setViewSelected(emoticonButton, false);
        setViewSelected(voiceToggleIcon, false);
        if (panel != null) {
            panel.postDelayed(hidePanelsRunnable, 300);
            setViewSelected(emoticonButton, false);
        } else if (isViewVisible(voiceButton)) {
            setViewSelected(voiceToggleIcon, false);
            setViewVisibility(voiceButton, GONE);
            setContainerVisible(true);
        }
        showSoftKeyboard();
    }

    /**
     * 设置focus
     */
    private void setEditFocusable(boolean isChecked) {
        // The flag is inverted: true makes the text box unfocusable, false makes it focusable and
        // requests focus. Voice mode passes true so the box cannot take focus while hidden;
        // showSoftKeyboard passes false.
        contentEditText.setFocusable(!isChecked);
        contentEditText.setFocusableInTouchMode(!isChecked);

        if (!isChecked) {
            contentEditText.requestFocus();
        }
    }

    /**
     * 手动隐藏软键盘
     *
     */
    public void hideKeyboard() {
        // Passes true, so after a manual hide the text box stays unfocusable until
        // showSoftKeyboard or a panel path restores it.
        hideSoftKeyboard(true);
    }

    /**
     * 隐藏软键盘或当前显示的面板
     */
    public void hideInputPanels() {
        // Hides the keyboard if it is up, otherwise the first visible panel with animation, never
        // both; the icons are cleared either way.
        MLog.i("jdoe", "hideSoftInput");
        if (keyboardVisible) {
            hideKeyboard();
        } else if (findVisiblePanel() != null) {
            hideVisiblePanel(true, panelAnimDurationMs);
        }
        setViewSelected(voiceToggleIcon, false);
        setViewSelected(showBottomButton, false);
        setViewSelected(emoticonButton, false);
    }

    /**
     * 表情面板切换
     */
    protected void toggleEmoticonPanel() {
        // A selected emoticon icon means the panel is open, so a second click returns to the
        // keyboard. Opening passes keepInput true, which keeps the text box focused so that
        // emoticons land at its cursor.
        if (isViewSelected(emoticonButton)) {
            switchToTextInput();
            setViewSelected(emoticonButton, false);
        } else {
            togglePanel(emoticonPanel, emoticonPanelHeight, true);
            setViewSelected(emoticonButton, true);
        }
        setViewSelected(voiceToggleIcon, false);
        setViewSelected(showBottomButton, false);
    }

    /**
     * 常用语逻辑
     */
    private void showUsefulExpressions() {
        setViewSelected(emoticonButton, false);
        setViewSelected(voiceToggleIcon, false);
        setViewSelected(showBottomButton, false);
        // Opens at a fixed 150 dp and selects no icon; keepInput false leaves the text box
        // unfocusable while the tags are shown.
        togglePanel(usefulExpressionsPanel, DisplayHelper.dp2px(150), false);
    }

    /**
     * 切换到更多面板
     */
    private void toggleMorePanel() {
        // The icon flips before togglePanel runs, so after a close it reads as not selected.
        setViewSelected(showBottomButton, !showBottomButton.isSelected());
        setViewSelected(emoticonButton, false);
        setViewSelected(voiceToggleIcon, false);
        // A grid without an adapter opens at 100 dp. More than 4 items opens at 160 dp, otherwise 100 dp; for
        // example, 5 items give 160 dp.
        togglePanel(morePanelGrid, morePanelGrid.getAdapter() != null && morePanelGrid.getAdapter().getCount() > 4 ? gridPanelHeight : smallGridPanelHeight, false);
    }

    /**
     * 显示语音面板
     */
    protected void showVoicePanel() {
        // The text box is made unfocusable before the keyboard is hidden, so it cannot take focus
        // again while voice mode is shown.
        setViewSelected(voiceToggleIcon, true);
        setViewSelected(showBottomButton, false);
        setViewVisibility(voiceButton, VISIBLE);
        setContainerVisible(false);
        setEditFocusable(true);
        if (keyboardVisible) {
            hideKeyboard();
        } else {
            setViewSelected(emoticonButton, false);
            // Does nothing when no panel is visible.
            hideVisiblePanel(true, panelAnimDurationMs);
        }
    }

    protected void setupListeners() {
        rootView.addOnLayoutChangeListener(this);
        // setClickListener skips null views, so the same wiring works for every layout variant.
        setClickListener(showBottomButton, clickListener);
        setClickListener(sendButton, clickListener);
        setClickListener(emoticonButton, clickListener);
        setClickListener(usefulExpressionsMoreButton, clickListener);
        setClickListener(voiceToggleIcon, clickListener);
        setClickListener(contentEditText, clickListener);
        setClickListener(commitButton, clickListener);
        if (emoticonPanel != null) {
            emoticonPanel.setCallback(emoticonCallback);
        }
        if (contentEditText != null) {
            contentEditText.addTextChangedListener(textWatcher);
            contentEditText.setOnEditorActionListener(editorActionListener);
        }
        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(hintSwitchListener);
        }
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean isShow, int height) {
                // Mirrors KeyboardLayout's report; togglePanel, hideInputPanels and showVoicePanel
                // choose their path from it.
                keyboardVisible = isShow;
                // onPanelHidden fires on keyboard hide only when no panel is visible, so moving
                // from the keyboard to a panel is not reported as closing the input.
                if (inputState == stateKeyboard && !isShow) {
                    if (callback != null) {
                        if (findVisiblePanel() == null) {
                            callback.onPanelHidden();
                        }
                    }
                    inputState = stateIdle;
                } else if (inputState == stateIdle && isShow) {
                    inputState = stateKeyboard;
                }
            }
        });
        // These views exist only in some layouts; lookup by id tolerates their absence.
        setClickListenerById(R.id.iv_exchange_wechat, clickListener);
        setClickListenerById(R.id.iv_exchange_location, clickListener);
        setClickListenerById(R.id.iv_image, clickListener);
        setClickListenerById(R.id.atv_common_words, clickListener);
    }

    /**
     * 键盘菜单适配器
     */
    private KeyboardMenuAdapter keyboardMenuAdapter;


    /**
     * 初始化常用语列表
     */
    private void setupUsefulExpressions() {
        // An empty or null list returns before touching any view, so a row shown by an earlier
        // call stays visible with its old adapter.
        if (usefulExpressionsList == null) {
            return;
        }

        if (usefulExpressions == null || usefulExpressions.isEmpty()) {
            return;
        }

        // Horizontal row whose item clicks reach clickListener's tv_item branch and are sent at
        // once.
        usefulExpressionsListAdapter = new CommonWordsAdapter(usefulExpressions, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        usefulExpressionsList.setLayoutManager(layoutManager);
        usefulExpressionsList.setAdapter(usefulExpressionsListAdapter);
        usefulExpressionsListAdapter.setOnItemClickListener(clickListener);
        setViewVisibility(usefulExpressionsContainer, VISIBLE);
        setViewVisibility(usefulExpressionsList, VISIBLE);
        // Reads canOpenUEPanel at this moment; changing it later neither shows the more button nor
        // builds the tags.
        setViewVisibility(usefulExpressionsMoreButton, getCanOpenUEPanelView() ? VISIBLE : GONE);
        if (getCanOpenUEPanelView()) {
            setupUsefulExpressionTags();
        }
    }

    private void setupUsefulExpressionTags() {
        // Each tag inflates its own row and shows the phrase; a tag click sends the string at that
        // position, read from usefulExpressions at click time.
        usefulExpressionsAdapter = new TagAdapter<String>(usefulExpressions) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // The panel is passed as parent only for layout parameters; attachToRoot is false,
                // so the row is not added to the panel here.
                RelativeLayout rl = (RelativeLayout) LayoutInflater.from(ChatInput4.this.getContext()).inflate(R.layout.item_useful_expressions_item, usefulExpressionsPanel, false);
                TextView tvItem = rl.findViewById(R.id.tv_item);
                tvItem.setText(s);
                return rl;
            }
        };
        usefulExpressionsPanel.setAdapter(usefulExpressionsAdapter);
        usefulExpressionsPanel.setOnTagClickListener(new UsefulExpressionsLayout.TagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                sendMessage(usefulExpressions.get(position));
                return true;
            }
        });
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * 切换显示面板
     */
    private void togglePanel(View panel, int height, boolean keepInput) {
        // The path depends on the current mode. With the keyboard up, the panel appears at full
        // height without animation and the keyboard is hidden. If another panel is showing, the
        // panels swap at once with an enter animation. In voice mode the text container returns
        // and the panel grows. Otherwise a panel that is already open closes and returns without
        // notifying the host, and a closed one grows. onPanelShown fires on every opening path.
        if (keyboardVisible) {
            togglePanelWithHeight(false, 0, panel, height);
        } else if (hasOtherVisiblePanel(panel)) {
            setEditFocusable(!keepInput);
            hidePanelViews(true); // 隐藏所有面板
            // hidePanelViews left bottomLayout visible at the old panel's height, so only its
            // height changes here; for example, emoticon to more grid goes from 220 dp to 160 dp
            // or 100 dp.
            ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
            params.height = height;
            bottomLayout.setLayoutParams(params);
            setViewVisibility(panel, VISIBLE); // 显示目标面板
            panel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chatinput_bottom_enter));

        } else if (isViewVisible(voiceButton)) {
            setViewSelected(voiceToggleIcon, false);
            setViewVisibility(voiceButton, GONE);
            setContainerVisible(true);
            setEditFocusable(!keepInput);
            togglePanelWithHeight(true, panelAnimDurationMs, panel, height);
        } else {
            if (isViewVisible(panel)) {
                hidePanelView(true, panelAnimDurationMs, panel);
                return;
            }
            setEditFocusable(!keepInput);
            togglePanelWithHeight(true, panelAnimDurationMs, panel, height);
        }
        if (callback != null) {
            callback.onPanelShown(panel);
        }
    }

    /**
     * Does nothing on empty text; otherwise places the cursor after the last character.
     */
    public void moveCursorToEnd() {
        if (contentEditText.getText() != null && contentEditText.getText().length() > 0) {
            contentEditText.setSelection(contentEditText.getText().length());
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftKeyboard() {
        // The text box is made focusable and focused first, because the input method is shown for
        // the focused view. onInputFocused fires only when the input method service is available.
        setEditFocusable(false);
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.showSoftInput(contentEditText, 0);
        if (callback != null) {
            callback.onInputFocused();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard(boolean requestFocus) {
        // true makes the text box unfocusable and false keeps it focused. togglePanelWithHeight
        // passes false so that the box keeps its cursor under a panel.
        setEditFocusable(requestFocus);
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
    }

    /**
     * 设置输入框内容
     *
     * @param content 文本内容
     */
    public void setContent(String content) {
        // Runs through textWatcher, so double line breaks are collapsed and onTextChanged3 fires.
        contentEditText.setText(content);
    }

    /**
     * 设置输入框提示
     *
     * @param hint 提示文本
     */
    public void setHint(String hint) {
        // A null hint is ignored and leaves the current hint unchanged.
        if (contentEditText == null || hint == null) {
            return;
        }
        contentEditText.setHint(hint);
    }

    /**
     * 设置输入限制器
     *
     * @param filters InputFilter array
     */
    public void setFilters(InputFilter[] filters) {
        if (contentEditText == null || filters == null) {
            return;
        }
        // Replaces the whole filter array, including any length limit from setMaxEms.
        contentEditText.setFilters(filters);
    }

    private boolean haveSwitchButton = false; //默认不启用 Switch

    /**
     * 设置是否启用 Switch ，并默认不启用
     */
    public void setHaveSwitchButton(boolean having) {
        // The flag is kept even when the layout has no switch, so getHaveSwitchButton reports the
        // requested value.
        haveSwitchButton = having;
        if (barrageSwitch == null) {
            return;
        }
        setViewVisibility(barrageSwitch, haveSwitchButton ? VISIBLE : GONE);
    }

    public void setHaveUsefulExpressions(List<String> usefulExpressions) {
        this.usefulExpressions = usefulExpressions;
        // Rebuilds the row at once; setCanOpenUEPanelView must already be set for the tag panel to
        // be built.
        setupUsefulExpressions();
    }

    /**
     * 控制是否可以点开常用语面板
     * @param open false 点击不能展开
     */
    public void setCanOpenUEPanelView(boolean open) {
        // Takes effect only on the next setHaveUsefulExpressions call.
        this.canOpenUEPanel = open;
    }

    private boolean canOpenUEPanel = false;

    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanel;
    }

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    /**
     * 以动画方式把底部布局高度从 0 展开到指定高度，并显示面板
     *
     * @param panel 布局
     * @param heightValue 高度
     * @param duration 动画时长（毫秒）
     */
    private void animateHeight(View panel, int heightValue, long duration) {
        // bottomLayout grows from 0 to the target, for example 0 to 220 dp over 100 ms for
        // emoticons. Both views become visible on the first frame so that the growth is seen.
        ValueAnimator animator = ValueAnimator.ofInt(0, heightValue);
        addHeightUpdateListener(animator, bottomLayout);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setViewVisibility(bottomLayout, VISIBLE);
                setViewVisibility(panel, VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * 以指定高度显示面板
     */
    private void togglePanelWithHeight(boolean animate, long duration, View panel, int heightValue) {
        // ADJUST_NOTHING stops the window from resizing while the keyboard is hidden under the
        // panel; hidePanelView sets ADJUST_RESIZE back.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (animate) {
            animateHeight(panel, heightValue, duration);
        } else {
            ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
            params.height = heightValue;
            bottomLayout.setLayoutParams(params);
            setViewVisibility(bottomLayout, VISIBLE);
            setViewVisibility(panel, VISIBLE);
            // The keyboard is hidden after the panel is in place, with false so that the text box
            // keeps focus.
            hideSoftKeyboard(false);
        }
    }

    /**
     * 隐藏指定面板
     */
    private void hidePanelView(boolean isShow, long duration, View panel) {
        // The animated path shrinks bottomLayout to height 0 but leaves it VISIBLE and hides only
        // the panel. The instant path hides both views, but only when bottomLayout is visible.
        // Both notify after 200 ms, and only if the keyboard has not come up in the meantime.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (isShow) {
            // Starts from the panel's measured height, so the shrink begins where the panel
            // currently is.
            ValueAnimator animator = ValueAnimator.ofInt(panel.getHeight(), 0);
            addHeightUpdateListener(animator, bottomLayout);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setViewVisibility(panel, GONE);
                    postDelayed(() -> notifyPanelHidden(), 200);
                }

                private void notifyPanelHidden() {
                    if (callback != null && inputState == stateIdle) {
                        callback.onPanelHidden();
                    }
                }
            });
            animator.start();
        } else {
            if (bottomLayout.getVisibility() == VISIBLE) {
                setViewVisibility(bottomLayout, GONE);
                setViewVisibility(panel, GONE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (inputState == stateIdle) {
                                callback.onPanelHidden();
                            }
                        }

                    }
                }, 200);
            }
        }
    }

    /**
     * 隐藏候选面板
     */
    private void hidePanels() {
        // Instant hide with no animation; used by the runnable that switchToTextInput posts.
        hideVisiblePanel(false, 0L);
    }

    private View[] bottomPanels;

    /**
     * 隐藏所有候选面板
     */
    public void hidePanelViews(boolean isShow) {
        // Hides only the panels; bottomLayout keeps its visibility and height, which togglePanel's
        // swap branch then overwrites.
        for (View panel : bottomPanels) {
            if (isViewVisible(panel)) {
                setViewVisibility(panel, GONE);
            }
        }
    }

    /**
     * 隐藏可见的候选面板
     */
    private void hideVisiblePanel(boolean isShow, long duration) {
        // Acts on the first visible panel in slot order and stops there.
        for (View panel : bottomPanels) {
            if (isViewVisible(panel)) {
                hidePanelView(isShow, duration, panel);
                return;
            }
        }
    }

    /**
     * Each frame writes the animated int into the view's layout height; the cast holds because
     * callers build the animator with ofInt.
     */
    public void addHeightUpdateListener(ValueAnimator animator, View view) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 设置键盘规则
     */
    private void setSoftInputMode(int softInputMode) {
        // The view's context is used as the hosting activity. The window attributes are written
        // only when the mode actually changes and not while the activity is finishing.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            if (params.softInputMode != softInputMode) {
                params.softInputMode = softInputMode;
                activity.getWindow().setAttributes(params);
            }
        }
    }

    // Helper methods

    private boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * true when any panel other than exclude is visible; null slots count as hidden.
     */
    private boolean hasOtherVisiblePanel(View exclude) {
        for (View panel : bottomPanels) {
            if (panel != exclude && isViewVisible(panel)) {
                return true;
            }
        }
        return false;
    }

    private View findVisiblePanel() {
        for (View panel : bottomPanels) {
            if (isViewVisible(panel)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * Hides the whole text container in voice mode and restores it when leaving voice mode.
     */
    private void setContainerVisible(boolean visible) {
        if (contentContainer != null) {
            setViewVisibility(contentContainer, visible ? VISIBLE : GONE);
        }
    }


    /**
     * Every callback call site checks for null, so passing null silences all notifications.
     */
    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取输入框
     */
    public EmoticonEditText getEtContent() {
        return contentEditText;
    }

    /**
     * 设置是否展现更多面板按钮
     */
    public void setShowBottom(boolean showBottom) {
        // Only toggles the icon; a grid panel that is already open stays open.
        this.showBottom = showBottom;
        if (!this.showBottom) {
            setViewVisibility(showBottomButton, GONE);
        } else {
            setViewVisibility(showBottomButton, VISIBLE);
        }
    }

    /**
     * 设置是否展现语音按钮
     */
    public void setShowVoiceBtn(boolean showVoiceBtn) {
        this.showVoiceButton = showVoiceBtn;
        if (!this.showVoiceButton) {
            setViewVisibility(voiceToggleIcon, GONE);
        } else {
            setViewVisibility(voiceToggleIcon, VISIBLE);
        }
    }

    /**
     * 设置发送按钮的文字
     */
    public void setBtnText(String text) {
        // Empty or null text leaves the current label unchanged.
        if (!TextUtils.isEmpty(text)) {
            sendButton.setText(text);
        }
    }

    /**
     * 设置输入最大字符数
     */
    public void setMaxEms(int length) {
        if (null != contentEditText) {
            // Replaces every filter with one length limit; for example, setMaxEms(20) is undone
            // when the barrage switch installs its 50-character filter with applyHintFilters set.
            InputFilter[] filters = {new InputFilter.LengthFilter(length)};
            contentEditText.setFilters(filters);
        }
    }

    /**
     * 设置语音按键监听
     */
    public void setVoiceListener(VoiceListener listener) {
        voiceButton.setVoiceListener(listener);
    }

    // Helper methods for cleaner view operations

    private void setClickListenerById(int viewId, OnClickListener listener) {
        View view = findViewById(viewId);
        setClickListener(view, listener);
    }

    /**
     * A null view is skipped, so wiring a view that the chosen layout lacks does nothing.
     */
    private void setClickListener(View view, OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    private void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    private boolean isViewSelected(View view) {
        return view != null && view.isSelected();
    }

    private void setViewSelected(View view, boolean selected) {
        if (view == null) {
            return;
        }
        view.setSelected(selected);
    }

    private ChatInputCallback callback;
}
