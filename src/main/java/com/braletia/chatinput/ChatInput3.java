/*
 * Builds a chat input bar that inflates one of several layouts and then coordinates the soft
 * keyboard with three bottom panels (emoticons, the more grid and the useful-expressions tag
 * panel) and a voice button. Opening or closing a panel changes the height of one shared bottom
 * container, either at once or through a ValueAnimator. It also switches the window's soft input
 * mode between adjust-nothing while a panel opens and adjust-resize while one closes.
 * KeyboardLayout reports keyboard visibility, which flips currentMode between default and keyboard
 * mode, and that mode decides when onPanelHidden fires. All sends go through sendMessage, which is
 * debounced by isFastClick and reports the switch state to the callback registered with
 * setCallback.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import com.app.util.SPManager;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * Registers itself as a layout-change listener on rootView in bindListeners, but onLayoutChange
 * does nothing. Host code drives it through setCallback, the setters, loadDraft and the keyboard
 * and focus methods.
 */
public class ChatInput3 extends FrameLayout implements View.OnLayoutChangeListener {
    /**
     * Static, so every instance uses the same 800 ms window. lastClickTime is per instance, and
     * sendMessage, onExchangeLocation and onExchangeWechat all share it, so a send within 800 ms
     * of an exchange tap is dropped.
     */
    private static long animDuration = 800; // 防快速点击间隔（毫秒）
    // 面板默认高度（dp）
    private int emoticonPanelHeight = DisplayHelper.dp2px(220); // 表情面板高度
    private int usefulPanelHeight = DisplayHelper.dp2px(160);
    private int moreGridHeight = DisplayHelper.dp2px(160); // 更多面板高度
    /**
     * showBottomPanel picks this height when the more grid's adapter has four or fewer items, and
     * moreGridHeight when it has more.
     */
    private int voicePanelHeight = DisplayHelper.dp2px(100); // 更多面板选项较少时的高度
    // 面板和键盘切换持续时间（毫秒）
    private int hideDuration = 100; // 面板动画持续时间
    /**
     * Only the KeyboardLayout listener writes this. showPanel reads it to switch panels without
     * animation, and showVoicePanel reads it to hide the keyboard instead of the panels.
     */
    private boolean keyboardShowing = false; // 键盘是否显示
    private boolean showBottom = true; // 是否显示底部面板按钮
    private boolean showVoiceButton = true; // 是否显示语音按钮

    // 草稿标识
    private int lastType = -1; // 聊天类型
    /**
     * Set by loadDraft together with lastType; both are part of the draft key read from SPManager.
     */
    private int lastPosition = -1;
    private int defValue = -1; // 默认值

    // 输入框模式
    private int modeDefault = 1; // 默认模式
    private int modeKeyboard = 2; // 键盘模式
    /**
     * Moves from default to keyboard mode when the keyboard appears, and back when it hides. The
     * delayed onPanelHidden callbacks in hidePanel fire only in default mode.
     */
    private int currentMode = modeDefault; // 当前模式

    // UI组件
    private View rootView; // 根视图
    /**
     * setEditFocusable, showKeyboard, hideSoftInput and the text watcher dereference this without
     * a null check, so every inflated layout must contain et_content.
     */
    private EmoticonEditText etContent; // 输入框
    private AnsenLinearLayout etContentContainer;
    private ImageView voiceIcon; // 语音图标
    private EmoticonLayout emoticonPanel; // 表情面板
    private ImageView emoticonButton; // 表情按钮
    private GridView moreGridView; // 更多面板
    private VoiceButton voiceButton; // 语音按钮
    private TextView sendButton; // 发送按钮
    private ImageView showBottomButton; // 底部按钮
    private SwitchButton switchButton; // 开关按钮
    /**
     * bindListeners calls setKeyboardListener on this without a null check, so the layout must
     * include keyboard_layout.
     */
    private KeyboardLayout keyboardLayout; // 键盘布局
    // 常用语面板
    private AnsenTextView usefulExpressionsMoreButton; // 更多常用语按钮
    protected UsefulExpressionsLayout usefulExpressionsPanel; // 常用语面板
    private RelativeLayout usefulExpressionsContainer;
    private RecyclerView usefulExpressionsRecycler;
    /**
     * Shared bottom container whose height is set or animated when a panel opens or closes.
     * showPanel and switchPanel use it without a null check.
     */
    private RelativeLayout bottomLayout;

    // 布局面板视图
    private View[] panels;
    // 底部面板按钮点击切换用
    private KeyboardMenuAdapter keyboardMenuAdapter;
    private CommonWordsAdapter commonWordsAdapter;
    /**
     * Built by initTagFlow from usefulExpressions only when canOpenUEPanel is true.
     */
    protected TagAdapter<String> tagAdapter;
    protected List<String> usefulExpressions;

    // 回调接口
    private ChatInputCallback callback;
    // 防快速连续点击时间戳
    private long lastClickTime;
    // 输入提示文本
    private String defaultHintText; // 默认提示文本
    /**
     * Used as the hint while the switch is checked; getCheckedHintText turns null into an empty
     * string.
     */
    private String checkedHintText; // 选中开关后的提示文本

    // 编辑器操作监听（回车发送）
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME send action is handled. Returning false leaves the editor's default
            // handling for the action in place.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (etContent.getText() != null) {
                    // Trimming turns whitespace-only text into an empty string, which sendMessage
                    // ignores.
                    String etContentStr = etContent.getText().toString().trim();
                    sendMessage(etContentStr);
                }
            }
            return false;
        }
    };

    // 输入长度过滤器（限制50字符）
    private InputFilter[] checkedFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};
    /**
     * Both arrays cap input at 50 characters. The switch listener swaps between them only when
     * filtersEnabled is true.
     */
    private InputFilter[] defaultFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};

    // 开关按钮状态监听
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The getters never return null, so an unset hint becomes an empty string and clears
            // the current hint instead of being skipped by setHint.
            setHint(isChecked ? getCheckedHintText() : getDefaultHintText());
            if (filtersEnabled) {
                setFilters(isChecked ? checkedFilters : defaultFilters);
            }
        }
    };

    /**
     * Starts false; while it stays false, toggling the switch changes only the hint and never the
     * filters.
     */
    private boolean filtersEnabled = false;

    // 文本变化监听
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Once the text holds two newlines in a row, one of the two newlines is dropped and the
            // text set again. setText calls this watcher again with the shorter text, so
            // onTextChanged2 is called for both.
            if (s != null && s.toString().contains("\n\n")) {
                // 过滤连续换行
                int index = s.toString().indexOf("\n\n");
                // Only the first pair is removed on each pass. For example, "ab\n\ncd" gives index
                // 2 and becomes "ab" + "\ncd" = "ab\ncd". A run such as "\n\n\n" shrinks by one
                // newline on each re-entry until a single newline is left.
                s = TextUtils.concat(s.subSequence(0, index), s.subSequence(index + 1, s.length()));
                etContent.setText(s);
                // Places the cursor just after the kept newline, at 3 in the example above.
                // Because the nested call has already run, the callback gets the fully collapsed
                // text first and this outer call's text after it.
                etContent.setSelection(index + 1);
            }
            if (null != callback) {
                callback.onTextChanged2(s);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable) && editable.toString().trim().length() > 0) {
                // The send button appears only when the trimmed text is non-empty, so spaces or
                // newlines alone keep it hidden.
                setVisibilitySafe(sendButton, VISIBLE);
            } else {
                setVisibilitySafe(sendButton, GONE);
            }
        }
    };

    // 点击事件监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Branches by view id. tv_item clicks come from the CommonWordsAdapter items, which
            // receive this listener in initUsefulExpressions, while the tag panel uses its own
            // listener.
            if (view.getId() == R.id.tv_send) {
                String etContentStr = etContent.getText().toString().trim();
                sendMessage(etContentStr);
            } else if (view.getId() == R.id.iv_voice) {
                // A selected voice icon means voice mode is active, so a second tap goes back to
                // text input with the keyboard.
                if (voiceIcon.isSelected()) {
                    focusInput();
                } else {
                    showVoicePanel();
                }
            } else if (view.getId() == R.id.iv_emoticon) {
                toggleEmoticonPanel();
            } else if (view.getId() == R.id.et_content) {
                focusInput();
            } else if (view.getId() == R.id.iv_show_bottom) {
                showBottomPanel();
            } else if (view.getId() == R.id.atv_useful_expressions_more) {
                showUsefulExpressions();
            } else if (view.getId() == R.id.tv_item) {
                // The item's displayed text is trimmed and sent directly, so it never passes
                // through the edit box.
                String itemStr = ((TextView) view).getText().toString().trim();
                sendMessage(itemStr);
            } else if (view.getId() == R.id.iv_exchange_wechat) {
                onExchangeWechat();
            } else if (view.getId() == R.id.iv_exchange_location) {
                onExchangeLocation();
            } else if (view.getId() == R.id.iv_image) {
                // Forwards to the more grid's item click listener at the position the menu adapter
                // gives for "image".
                setGvMorePanelViewOnClickListener("image");
            } else if (view.getId() == R.id.atv_common_words && null != callback) {
                callback.onCommonWordsClick();
            }
        }
    };

    // 表情面板回调
    protected EmoticonLayout.Callback emoticonCallback = new EmoticonLayout.Callback() {
        @Override
        public void onEmoticonClick(EmoticonBean emoticon) {
            // Both operations delegate to EmoticonEditText, which handles insertion at the cursor
            // and deletion.
            etContent.insertEmoticon(emoticon);
        }

        @Override
        public void onDeleteClick() {
            etContent.deleteEmoticon();
        }
    };

    private boolean haveSwitchButton = false;
    private boolean reservedFlag = false;
    /**
     * Read by initUsefulExpressions, so setCanOpenUEPanelView must be called before
     * setHaveUsefulExpressions for the more button and the tag panel to be set up.
     */
    private boolean canOpenUEPanel = false;

    // 延迟隐藏面板
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // focusInput posts this with a 300 ms delay. It closes the first visible panel in slot
            // order without animation.
            hidePanels();
        }
    };

    // 构造方法
    public ChatInput3(Context context) {
        this(context, null);
    }

    public ChatInput3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers such as the listeners and panel heights have already run at this
        // point, so bindListeners inside initView can attach them.
        initView(context, attrs, defStyleAttr);
    }

    /**
     * 初始化视图
     *
     * @param context  上下文环境
     * @param attrs    属性集
     * @param defStyle 默认样式
     */
    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        // The attribute comes from the ChatInput2 styleable. A missing or unknown value falls to
        // the default branch, which uses the same dialog layout as style 5.
        int initialViewStyle = a.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        int layoutId;
        switch (initialViewStyle) {
            case 0:
                layoutId = R.layout.layout_chat_input_default;
                break;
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
            default: // 默认样式
                layoutId = R.layout.layout_chat_dialog_input_default;
                break;
        }

        // 加载布局
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, this, true);

        // 初始化视图组件
        etContent = rootView.findViewById(R.id.et_content); // 输入框
        etContentContainer = rootView.findViewById(R.id.all_et_content_container);
        voiceIcon = findViewById(R.id.iv_voice); // 语音图标
        voiceButton = findViewById(R.id.btn_voice); // 语音按钮
        emoticonPanel = rootView.findViewById(R.id.el_emoticon_panel); // 表情面板
        emoticonButton = findViewById(R.id.iv_emoticon); // 表情按钮
        sendButton = findViewById(R.id.tv_send); // 发送按钮
        showBottomButton = findViewById(R.id.iv_show_bottom); // 底部按钮
        moreGridView = findViewById(R.id.gv_more_panel); // 更多面板
        switchButton = findViewById(R.id.sb_barrage_switch); // 开关按钮
        keyboardLayout = findViewById(R.id.keyboard_layout); // 键盘布局
        usefulExpressionsMoreButton = findViewById(R.id.atv_useful_expressions_more); // 常用语更多按钮
        usefulExpressionsRecycler = findViewById(R.id.rv_useful_expressions); // 常用语列表
        usefulExpressionsContainer = findViewById(R.id.rl_useful_expressions_container);
        usefulExpressionsPanel = findViewById(R.id.uel_useful_expressions_panel);
        // Views absent from the chosen layout stay null; most helpers below skip null views.
        bottomLayout = findViewById(R.id.rl_bottom);

        // 初始化面板数组
        initPanels();
        // 绑定事件监听
        bindListeners();
        // 回收属性
        a.recycle();
    }

    /**
     * 初始化面板数组
     */
    private void initPanels() {
        // The fixed slot order (emoticon, more grid, useful expressions) decides which panel
        // findVisiblePanel and hideVisiblePanel pick first. A view missing from the layout leaves
        // its slot null, which isViewVisible treats as hidden.
        panels = new View[3];
        if (null != emoticonPanel) {
            panels[0] = emoticonPanel; // 表情面板
        }
        if (null != moreGridView) {
            panels[1] = moreGridView; // 更多面板
        }
        if (null != usefulExpressionsPanel) {
            panels[2] = usefulExpressionsPanel; // 常用语面板
        }
    }

    /**
     * 切换表情面板显示状态
     */
    protected void toggleEmoticonPanel() {
        // A selected emoticon button means the emoticon panel is open, so tapping it again returns
        // to the keyboard.
        if (isViewSelected(emoticonButton)) {
            focusInput(); // 获取焦点
            setSelectedSafe(emoticonButton, false);
        } else {
            showPanel(emoticonPanel, emoticonPanelHeight, true); // 显示表情面板
            setSelectedSafe(emoticonButton, true);
        }
        // The voice icon and the more button are always deselected, since only one mode is shown
        // at a time.
        setSelectedSafe(voiceIcon, false);
        setSelectedSafe(showBottomButton, false);
    }

    private void showUsefulExpressions() {
        setSelectedSafe(emoticonButton, false);
        setSelectedSafe(voiceIcon, false);
        setSelectedSafe(showBottomButton, false);
        // Uses a fixed 150 dp height. isEmoticonPanel is false, so showPanel makes the edit box
        // non-focusable while this panel is open.
        showPanel(usefulExpressionsPanel, DisplayHelper.dp2px(150), false);
    }

    /**
     * 切换底部面板显示状态
     */
    private void showBottomPanel() {
        // Flips the button's selected state, but showPanel alone decides whether the grid opens or
        // closes. The grid and its adapter must exist, because both are dereferenced here.
        setSelectedSafe(showBottomButton, !showBottomButton.isSelected());
        setSelectedSafe(emoticonButton, false);
        setSelectedSafe(voiceIcon, false);
        // For example, an adapter with 6 items gives 160 dp, while 4 items give 100 dp.
        showPanel(moreGridView, moreGridView.getAdapter().getCount() > 4 ? moreGridHeight : voicePanelHeight, false);
    }

    /**
     * 显示语音面板
     */
    protected void showVoicePanel() {
        setSelectedSafe(voiceIcon, true);
        setSelectedSafe(showBottomButton, false);
        // 显示语音按钮
        setVisibilitySafe(voiceButton, VISIBLE);
        // The voice button replaces the edit box container, and setEditFocusable(true) below makes
        // the edit box non-focusable.
        setEtContentContainerVisible(false);
        // 设置输入框不可获取焦点
        setEditFocusable(true);
        // 键盘显示中，先隐藏键盘
        if (keyboardShowing) {
            // While the keyboard is up, only the keyboard is hidden. Panels are closed only in the
            // branch where it is down.
            hideKeyboard();
        } else {
            // 隐藏其他面板
            setSelectedSafe(emoticonButton, false);
            hideVisiblePanel(true, hideDuration);
        }
    }

    /**
     * 绑定事件监听
     */
    protected void bindListeners() {
        // 布局变化监听
        rootView.addOnLayoutChangeListener(this);
        // 按钮点击监听
        setClickListenerSafe(showBottomButton, clickListener);
        setClickListenerSafe(sendButton, clickListener);
        setClickListenerSafe(emoticonButton, clickListener);
        setClickListenerSafe(usefulExpressionsMoreButton, clickListener);
        setClickListenerSafe(voiceIcon, clickListener);
        setClickListenerSafe(etContent, clickListener);
        // 表情面板回调
        if (null != this.emoticonPanel) {
            this.emoticonPanel.setCallback(emoticonCallback);
        }
        if (null != this.etContent) {
            this.etContent.addTextChangedListener(textWatcher);
            this.etContent.setOnEditorActionListener(editorActionListener);
        }
        // 开关按钮监听
        if (null != this.switchButton) {
            this.switchButton.setOnCheckedChangeListener(checkedChangeListener);
        }
        // 键盘状态监听
        this.keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean shown, int height) {
                // Stored before the mode checks so that showPanel and showVoicePanel see the new
                // state.
                ChatInput3.this.keyboardShowing = shown;
                // A keyboard closing in keyboard mode reports onPanelHidden only when no panel is
                // visible, so closing the keyboard to open a panel does not count as hiding. Other
                // combinations of mode and visibility leave currentMode unchanged.
                if (currentMode == modeKeyboard && !shown) {
                    // 收起键盘
                    if (ChatInput3.this.callback != null && findVisiblePanel() == null) {
                        ChatInput3.this.callback.onPanelHidden();
                    }
                    currentMode = modeDefault;
                } else if (currentMode == modeDefault && shown) {
                    currentMode = modeKeyboard;
                }
            }
        });
        // 交换微信、交换位置、图片和常用语按钮的监听
        setClickListenerById(R.id.iv_exchange_wechat, clickListener);
        setClickListenerById(R.id.iv_exchange_location, clickListener);
        setClickListenerById(R.id.iv_image, clickListener);
        setClickListenerById(R.id.atv_common_words, clickListener);
    }

    /**
     * 初始化常用语面板
     */
    private void initUsefulExpressions() {
        // With no recycler or no expressions, the whole strip is hidden and an open tag panel is
        // closed at once without animation.
        if (usefulExpressionsRecycler == null || usefulExpressions == null || usefulExpressions.isEmpty()) {
            setVisibilitySafe(usefulExpressionsContainer, GONE);
            setVisibilitySafe(usefulExpressionsRecycler, GONE);
            setVisibilitySafe(usefulExpressionsMoreButton, GONE);
            if (isViewVisible(usefulExpressionsPanel)) {
                hidePanel(false, 0, usefulExpressionsPanel);
            }
            return;
        }
        // A new adapter is created on every call, so calling setHaveUsefulExpressions again
        // replaces the list shown.
        commonWordsAdapter = new CommonWordsAdapter(usefulExpressions, getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Lays the expressions out as a single horizontal strip.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        usefulExpressionsRecycler.setLayoutManager(manager);
        usefulExpressionsRecycler.setAdapter(commonWordsAdapter);
        commonWordsAdapter.setItemClickListener(clickListener);
        setVisibilitySafe(usefulExpressionsContainer, VISIBLE);
        setVisibilitySafe(usefulExpressionsRecycler, VISIBLE);
        // The more button appears only when canOpenUEPanel is true, and only then is the tag
        // adapter built.
        setVisibilitySafe(usefulExpressionsMoreButton, getCanOpenUEPanelView() ? VISIBLE : GONE);

        if (getCanOpenUEPanelView()) {
            initTagFlow();
        }
    }

    /**
     * 初始化标签流式布局
     */
    private void initTagFlow() {
        tagAdapter = new TagAdapter<String>(usefulExpressions) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each tag is inflated against the panel with attachToRoot false, so it gets the
                // panel's layout params without being added here.
                RelativeLayout view = (RelativeLayout) LayoutInflater.from(ChatInput3.this.getContext())
                        .inflate(R.layout.item_useful_expressions_item, usefulExpressionsPanel, false);
                TextView textView = view.findViewById(R.id.tv_item);
                textView.setText(s);
                return view;
            }
        };
        usefulExpressionsPanel.setAdapter(tagAdapter);
        usefulExpressionsPanel.setOnTagClickListener(new UsefulExpressionsLayout.TagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position indexes the same list given to the adapter. The expression is sent
                // untrimmed, unlike strip items, which are trimmed text.
                sendMessage(usefulExpressions.get(position));
                return true;
            }
        });
    }

    public String getDefaultHintText() {
        // Never returns null, which lets the switch listener pass the result straight to setHint.
        if (this.defaultHintText == null) {
            return "";
        }
        return this.defaultHintText;
    }

    public String getCheckedHintText() {
        if (this.checkedHintText == null) {
            return "";
        }
        return this.checkedHintText;
    }

    private void onExchangeLocation() {
        // Debounced first, so a fast tap is dropped even when no callback is set.
        if (isFastClick()) return;
        if (this.callback == null) return;
        this.callback.onLocationExchange();
    }

    private void onExchangeWechat() {
        if (isFastClick()) return;
        if (this.callback == null) return;
        this.callback.onWechatExchange();
    }

    /**
     * 发送消息处理
     */
    private void sendMessage(String etContentStr) {
        // isFastClick runs before the emptiness check, so an empty send still starts a new 800 ms
        // window. Tapping send on empty text and then sending real text 500 ms later drops the
        // real message.
        if (isFastClick()) return;
        if (!TextUtils.isEmpty(etContentStr) && null != this.callback) {
            // Reports 1 only when the switch exists and is checked; a layout without a switch
            // always sends 0.
            int isInternal = switchButton == null ? 0 : (switchButton.isChecked() ? 1 : 0);
            this.callback.onSendMessage(isInternal, etContentStr);
        }
    }

    /**
     * 模拟点击面板按钮
     *
     * @param type 按钮类型
     */
    private void setGvMorePanelViewOnClickListener(String type) {
        if (this.keyboardMenuAdapter == null) {
            MLog.r("ChatInput", "键盘菜单适配器没有初始化！");
            return;
        }
        // findPosition returns -1 when the menu has no entry of that type, which stops the call
        // here.
        int position = this.keyboardMenuAdapter.findPosition(type);
        if (position == -1) {
            MLog.r("ChatInput", "type ==" + type + "; position == -1 -->获取键盘菜单点击position异常");
            return;
        }
        if (this.moreGridView != null && this.moreGridView.getOnItemClickListener() != null && this.moreGridView.getAdapter() != null && this.keyboardMenuAdapter.getCount() > position) {
            // Calls the grid's listener with a null item view and id 0, so that listener must work
            // from the position alone.
            this.moreGridView.getOnItemClickListener().onItemClick(this.moreGridView,
                    null,
                    position,
                    0);
        }
    }

    /**
     * 聚焦输入框，显示键盘
     */
    public void focusInput() {
        // The visible panel is looked up before the selection states are cleared.
        View panel = findVisiblePanel();
        setSelectedSafe(showBottomButton, false);
        setSelectedSafe(emoticonButton, false);
        setSelectedSafe(voiceIcon, false);
        if (null != panel) {
            // The panel is hidden 300 ms after the keyboard is requested, so it stays in place
            // while the keyboard opens.
            panel.postDelayed(hideRunnable, 300);
            setSelectedSafe(emoticonButton, false);
        } else {
            // With no panel open but voice mode active, the text input is restored before the
            // keyboard is shown.
            if (isViewVisible(voiceButton)) {
                setSelectedSafe(voiceIcon, false);
                setVisibilitySafe(voiceButton, GONE); // 隐藏语音按钮
                setEtContentContainerVisible(true);
            }
        }
        // Always runs, whichever branch was taken above.
        showKeyboard();
    }

    /**
     * 显示指定面板
     */
    private void showPanel(View targetPanel, int height, boolean isEmoticonPanel) {
        // Order of checks: an open keyboard leads to an instant switch; another open panel is
        // swapped at once with an enter animation; voice mode is left and the panel animated in;
        // an already open target is closed; otherwise the target is animated open.
        if (keyboardShowing) {
            // The unanimated switch sets the height, shows the panel, then hides the keyboard
            // while leaving the edit box focusable.
            switchPanel(false, 0, targetPanel, height);
        } else if (hasOtherVisiblePanel(targetPanel)) {
            // 非表情面板时输入框不可获取焦点
            setEditFocusable(!isEmoticonPanel);
            // 其他面板显示，不需要等待
            hideAllPanels(true);
            // hideAllPanels only sets the panels to GONE, so the container stays visible and here
            // just takes the new height.
            ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
            params.height = height;
            bottomLayout.setLayoutParams(params);
            setVisibilitySafe(targetPanel, VISIBLE);
            Animation bottomEnterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.chatinput_bottom_enter);
            targetPanel.startAnimation(bottomEnterAnim);
        } else if (isViewVisible(voiceButton)) {
            setSelectedSafe(voiceIcon, false);
            setVisibilitySafe(voiceButton, GONE); // 隐藏语音按钮
            setEtContentContainerVisible(true);
            setEditFocusable(!isEmoticonPanel);
            // 切换面板
            switchPanel(true, hideDuration, targetPanel, height);
        } else if (isViewVisible(targetPanel)) {
            // Returning here skips onPanelShown, since this branch closes the panel instead of
            // showing it.
            hidePanel(true, hideDuration, targetPanel);
            return;
        } else {
            // 非表情面板时输入框不可获取焦点
            setEditFocusable(!isEmoticonPanel);
            switchPanel(true, hideDuration, targetPanel, height);
        }
        // 回调
        if (null != this.callback) {
            this.callback.onPanelShown(targetPanel);
        }
    }

    /**
     * 光标移动至末尾
     */
    public void moveCursorToEnd() {
        // Empty or null text leaves the cursor where it is; otherwise the cursor goes to the last
        // position.
        if (null != this.etContent.getText() && this.etContent.getText().length() > 0) {
            this.etContent.setSelection(etContent.getText().length());
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        // Passing false makes the edit box focusable and requests focus, since showSoftInput acts
        // on the view that holds focus.
        setEditFocusable(false);
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == inputManager) {
            return;
        }
        inputManager.showSoftInput(etContent, 0);
        if (null != this.callback) {
            // onInputFocused is skipped when no InputMethodManager is available, because the
            // method has already returned.
            this.callback.onInputFocused();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput(boolean disableFocus) {
        // true leaves the edit box non-focusable after hiding the keyboard (voice mode), while
        // false keeps it focusable and focused.
        setEditFocusable(disableFocus);
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == imm) {
            return;
        }
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    /**
     * 设置编辑框是否可获取焦点
     *
     * @param disabled 是否禁用
     */
    private void setEditFocusable(boolean disabled) {
        // The flag is inverted: true disables focus and false enables it and also requests focus.
        // For example, showKeyboard passes false.
        etContent.setFocusable(!disabled);
        etContent.setFocusableInTouchMode(!disabled);
        if (!disabled) {
            etContent.requestFocus();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Leaves the edit box non-focusable; showKeyboard or focusInput makes it focusable again.
        hideSoftInput(true);
    }

    /**
     * 设置输入框内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        // Goes through the text watcher, so double newlines collapse, the send button updates and
        // onTextChanged2 fires.
        etContent.setText(content);
    }

    /**
     * 设置输入提示文本
     *
     * @param hintText 提示文本
     */
    public void setHint(String hintText) {
        if (etContent == null || hintText == null) {
            return;
        }
        etContent.setHint(hintText);
    }

    /**
     * 设置输入过滤器
     *
     * @param filters 过滤器数组
     */
    public void setFilters(InputFilter[] filters) {
        if (etContent == null || filters == null) {
            return;
        }
        // Replaces every current filter on the edit box, including any length limit set earlier.
        etContent.setFilters(filters);
    }

    /**
     * 设置是否显示开关按钮
     *
     * @param haveSwitchButton 是否显示
     */
    public void setHaveSwitchButton(boolean haveSwitchButton) {
        this.haveSwitchButton = haveSwitchButton;
        if (switchButton == null) {
            return;
        }
        // The flag is stored even when the layout has no switch, so getHaveSwitchButton still
        // reports the requested value.
        setVisibilitySafe(switchButton, this.haveSwitchButton ? VISIBLE : GONE);
    }

    /**
     * 设置常用语列表
     *
     * @param usefulExpressions 常用语列表
     */
    public void setHaveUsefulExpressions(List<String> usefulExpressions) {
        this.usefulExpressions = usefulExpressions;
        // Rebuilds the strip at once, so canOpenUEPanel must already hold its final value.
        initUsefulExpressions();
    }

    public void setCanOpenUEPanelView(boolean canOpenUEPanelView) {
        this.canOpenUEPanel = canOpenUEPanelView;
    }

    public boolean getCanOpenUEPanelView() {
        return this.canOpenUEPanel;
    }

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    /**
     * 面板高度动画变化
     *
     * @param target         目标面板
     * @param targetHeight   目标高度
     * @param animationSpeed 动画时长
     */
    private void animatePanelHeight(final View target, int targetHeight, long animationSpeed) {
        // Always grows from 0 instead of the container's current height, so an opening panel
        // starts collapsed.
        ValueAnimator animator = ValueAnimator.ofInt(0, targetHeight);
        addHeightUpdater(animator, bottomLayout);
        animator.setDuration(animationSpeed);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                // The container and panel are made visible on start, before the first height
                // frame, so the growth is visible.
                setVisibilitySafe(bottomLayout, VISIBLE);
                setVisibilitySafe(target, VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator a) {
            }
        });
        animator.start();
    }

    /**
     * 切换面板
     *
     * @param animated        是否动画
     * @param panelAnimeSpeed 动画时长
     * @param targetPanel     目标面板
     * @param panelHeight     面板高度
     */
    private void switchPanel(boolean animated, long panelAnimeSpeed, View targetPanel, int panelHeight) {
        // Adjust-nothing stops the window from resizing when the keyboard hides as the panel takes
        // its place.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (animated) {
            animatePanelHeight(targetPanel, panelHeight, panelAnimeSpeed);
        } else {
            ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
            params.height = panelHeight;
            bottomLayout.setLayoutParams(params);
            setVisibilitySafe(bottomLayout, VISIBLE);
            setVisibilitySafe(targetPanel, VISIBLE);
            // Used when the keyboard is up: the panel is put in place first, then the keyboard is
            // hidden with the edit box left focusable.
            hideSoftInput(false);
        }
    }

    /**
     * 隐藏指定面板
     */
    private void hidePanel(boolean animated, long panelAnimeSpeed, final View targetPanel) {
        // Resize mode is restored so a keyboard opened later resizes the window again.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (animated) {
            // Shrinks the container from the panel's height to 0. Only the panel is set GONE at
            // the end, so the container stays VISIBLE at zero height.
            ValueAnimator animator = ValueAnimator.ofInt(targetPanel.getHeight(), 0);
            addHeightUpdater(animator, bottomLayout);
            animator.setDuration(panelAnimeSpeed);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    setVisibilitySafe(targetPanel, GONE);
                    // After 200 ms onPanelHidden fires only if currentMode is still default, so a
                    // keyboard opened in the meantime suppresses it.
                    postDelayed(() -> notifyPanelHidden(), 200);
                }

                private void notifyPanelHidden() {
                    if (callback != null && currentMode == modeDefault) {
                        callback.onPanelHidden();
                    }
                }
            });
            animator.start();
        } else {
            // Acts only while the container is visible; it then hides both the container and the
            // panel without changing the container's height.
            if (bottomLayout.getVisibility() == VISIBLE) {
                setVisibilitySafe(bottomLayout, GONE);
                setVisibilitySafe(targetPanel, GONE);
                // 延迟200毫秒回调
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback && currentMode == modeDefault) {
                            callback.onPanelHidden();
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * 隐藏所有面板
     */
    private void hidePanels() {
        // Closes the first visible panel without animation; run through hideRunnable.
        hideVisiblePanel(false, 0);
    }

    /**
     * 隐藏所有面板（无动画）
     *
     * @param immediate 未使用
     */
    public void hideAllPanels(boolean immediate) {
        // Only the panel views are hidden; the bottom container's visibility and height stay as
        // they are.
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                setVisibilitySafe(panel, GONE);
            }
        }
    }

    /**
     * 隐藏可见面板
     *
     * @param animated        是否动画
     * @param panelAnimeSpeed 动画时长
     */
    private void hideVisiblePanel(boolean animated, long panelAnimeSpeed) {
        // Only the first visible panel in slot order is closed, then the loop returns.
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                hidePanel(animated, panelAnimeSpeed, panel);
                return;
            }
        }
    }

    /**
     * 添加动画高度更新器
     *
     * @param animator 动画执行器
     * @param target   目标视图
     */
    public void addHeightUpdater(ValueAnimator animator, View target) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ValueAnimator.ofInt produces Integer values, so each frame sets the target's
                // height to the current step.
                int h = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = target.getLayoutParams();
                params.height = h;
                target.setLayoutParams(params);
            }
        });
    }

    /**
     * 设置软键盘模式
     *
     * @param mode 软键盘模式
     */
    private void setSoftInputMode(int mode) {
        // The context must be an Activity, since the cast would throw otherwise. A finishing
        // activity is left unchanged.
        Activity activity = (Activity) getContext();
        if (null == activity) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        final Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window attributes are written only when the mode actually changes.
        if (params.softInputMode != mode) {
            params.softInputMode = mode;
            window.setAttributes(params);
        }
    }

    /**
     * 检查视图是否可见
     *
     * @param view 视图
     * @return 是否可见
     */
    private boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    /**
     * 检查是否有其他可见面板
     *
     * @param panel 排除的面板
     * @return 是否有其他面板
     */
    private boolean hasOtherVisiblePanel(View panel) {
        for (View view : panels) {
            // Compares by reference, so the panel passed in is skipped and any other visible slot
            // counts.
            if (view != panel && isViewVisible(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查找可见面板
     *
     * @return 可见面板
     */
    private View findVisiblePanel() {
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * 设置编辑框容器可见性
     *
     * @param visible 是否可见
     */
    private void setEtContentContainerVisible(boolean visible) {
        if (this.etContentContainer == null) {
            return;
        }
        setVisibilitySafe(etContentContainer, visible ? VISIBLE : GONE);
    }

    /**
     * 设置是否显示底部按钮
     *
     * @param showBottom 是否显示
     */
    public void setShowBottom(boolean showBottom) {
        // The flag only mirrors the button's visibility and is not read elsewhere in this class.
        this.showBottom = showBottom;
        if (!this.showBottom) {
            setVisibilitySafe(showBottomButton, GONE);
        } else {
            setVisibilitySafe(showBottomButton, VISIBLE);
        }
    }

    /**
     * 设置是否显示语音按钮
     *
     * @param showVoiceButton 是否显示
     */
    public void setShowVoiceBtn(boolean showVoiceButton) {
        this.showVoiceButton = showVoiceButton;
        if (!this.showVoiceButton) {
            setVisibilitySafe(voiceIcon, GONE);
        } else {
            setVisibilitySafe(voiceIcon, VISIBLE);
        }
    }

    /**
     * 设置发送按钮文本
     *
     * @param mSendbtnText 按钮文本
     */
    public void setBtnText(String mSendbtnText) {
        // An empty or null label is ignored and the current text stays.
        if (TextUtils.isEmpty(mSendbtnText)) {
            return;
        }
        this.sendButton.setText(mSendbtnText);
    }

    /**
     * 设置最大输入字符数
     *
     * @param maxNum 最大数量
     */
    public void setMaxEms(int maxNum) {
        if (null == etContent) {
            return;
        }
        // Replaces every filter, including the switch's 50-character filters, until the switch
        // listener or setFilters sets them again.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
    }

    /**
     * 初始化语音
     */
    public void initVoice(Activity activity, String voiceSessionName) {
        // The layout must contain btn_voice, because voiceButton is used without a null check.
        this.voiceButton.init(activity, voiceSessionName);
    }

    /**
     * 设置语音监听器
     *
     * @param listener 语音监听器
     */
    public void setVoiceListener(VoiceListener listener) {
        this.voiceButton.setVoiceListener(listener);
    }

    /**
     * 根据ID设置点击监听
     */
    private void setClickListenerById(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        setClickListenerSafe(view, listener);
    }

    /**
     * 安全设置点击监听
     */
    private void setClickListenerSafe(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    /**
     * 安全设置可见性
     */
    private void setVisibilitySafe(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * 检查视图是否选中
     */
    private boolean isViewSelected(View view) {
        if (view == null) {
            return false;
        }
        return view.isSelected();
    }

    /**
     * 安全设置选中状态
     */
    private void setSelectedSafe(View view, boolean selected) {
        if (view == null) {
            return;
        }
        view.setSelected(selected);
    }

    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;
    }

    /**
     * 读取输入草稿
     *
     * @param chat_type 聊天类型
     * @param position  草稿标识
     */
    public void loadDraft(int chat_type, int position) {
        this.lastType = chat_type;
        this.lastPosition = position;
        // The key is "lastContent" followed by the chat type and then the position. For example,
        // type 1 and position 23 give "lastContent123".
        String hasContent = SPManager.getInstance().getString("lastContent" + chat_type + position);
        if (!TextUtils.isEmpty(hasContent)) {
            // The draft goes through the text watcher like any other text, and only a non-empty
            // draft replaces the current text.
            etContent.setText(hasContent);
            moveCursorToEnd();
        }
    }

    /**
     * 获取输入框
     *
     * @return 输入框
     */
    public EmoticonEditText getEtContent() {
        return etContent;
    }

    /**
     * 防快速点击方法
     *
     * @return 是否快速点击
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. If a click is accepted at t, one
        // at t+500 is rejected without moving the window, and one at t+900 is accepted.
        if ((time - lastClickTime) < animDuration) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 设置默认值
     *
     * @param defValue 默认值
     */
    public void setDefValue(int defValue) {
        // Only stored; nothing in this class reads it.
        this.defValue = defValue;
    }

    /**
     * Receives the root view's layout changes registered in bindListeners; it currently takes no
     * action.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }


    // 回调接口
    public interface ChatInputCallback {
        /**
         * 底部面板状态变化
         *
         * @param layout 面板视图
         */
        default void onPanelShown(View layout) {

        }

        /**
         * 获得输入焦点
         */
        default void onInputFocused() {

        }

        /**
         * 面板和键盘收起
         */
        default void onPanelHidden() {

        }

        /**
         * 输入框内容变化
         *
         * @param text 文本
         */
        default void onTextChanged2(CharSequence text) {

        }

        /**
         * 发送消息
         *
         * @param isInternal 开关是否选中（1选中，0未选中）
         * @param content    消息内容
         */
        default void onSendMessage(int isInternal, String content) {

        }

        /**
         * 交换微信
         */
        default void onWechatExchange() {

        }

        /**
         * 交换位置
         */
        default void onLocationExchange() {

        }

        /**
         * 常用语按钮点击
         */
        default void onCommonWordsClick() {

        }

    }
}
