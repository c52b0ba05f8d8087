/*
 * Screen for editing the user's nickname. It fills an EditText with the nickname passed in as the
 * page parameter, and keeps a character counter and the complete button's selected state in step
 * with the text. It returns a nickname to the hosting activity as its result. The back arrow, the
 * complete button and the hardware back key all call submit, which returns the trimmed text, or
 * the starting nickname when the text is blank. onAfterCreate and addViewAction use the views that
 * onCreateContent looks up.
 */
package com.cyretor.subinfo.nickname;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.cyretor.editinfo.R;

/**
 * 页面描述：NicknameWidget
 * <p>
 **/
public class NicknameWidget extends BaseWidget implements NicknameView {
    private NicknamePresenter presenter;

    private EditText etNickname;
    private TextView countView;
    /**
     * Starting nickname from the page parameter; submit returns it unchanged when the field is
     * blank.
     */
    private String initialNickname; // 初始的昵称

    public NicknameWidget(Context context) {
        super(context);
    }

    public NicknameWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NicknameWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 顶部bar点击监听
     */
    private ViewClickListener topBarListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Both the back arrow and the complete button call submit, so leaving by either route
            // goes through the same blank check.
            if (v.getId() == R.id.view_top_left) {
                submit();
            } else if(v.getId()== R.id.tv_complete){
                submit();
            }
        }
    };

    /**
     * 昵称文本输入监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Recomputes the counter from the whole text after each edit, e.g. typing a fourth
            // character shows a count of 4; the complete button is marked selected only while the
            // field is empty.
            countView.setText(getString(R.string.nickname_count, editable.length() + ""));
            setSelected(R.id.tv_complete, editable.length() == 0);
        }
    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_nick_name);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        countView = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setText(R.id.txt_top_center,"修改昵称");
        setImageResource(R.id.iv_top_left,R.mipmap.icon_back_black);
        initialNickname = getParamStr();
        if (!TextUtils.isEmpty(initialNickname)) {
            etNickname.setText(initialNickname);
            // Moves the cursor after the last character so typing appends to the existing
            // nickname.
            etNickname.setSelection(etNickname.getText().toString().length());
            countView.setText(getString(R.string.nickname_count, initialNickname.length()));
        }
        // Sets the same selected state the text watcher would give: selected only when there is no
        // starting nickname.
        setSelected(R.id.tv_complete, TextUtils.isEmpty(initialNickname));
    }

    @Override
    protected void addViewAction() {
        etNickname.addTextChangedListener(textWatcher);
        setViewOnClick(R.id.view_top_left, topBarListener);
        setViewOnClick(R.id.tv_complete, topBarListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NicknamePresenter(this);
        }
        return presenter;
    }

    /**
     * 校验昵称字符串，除去空白符后不能为空
     */
    public void submit() {
        String nickname = etNickname.getText().toString();
        // Whitespace-only input counts as empty: three spaces schedules the toast and returns the
        // starting nickname, while " ab " returns "ab".
        if (TextUtils.isEmpty(nickname.trim())) {
            // The toast is posted 200 ms later, and setResult still runs immediately after it is
            // scheduled.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("昵称不能为空");
                }
            }, 200);
            mActivity.setResult(initialNickname);
        } else {
            mActivity.setResult(nickname.trim());
        }
    }


    // 实现返回键逻辑
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the result is set through submit instead of the superclass
        // handling; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            submit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
