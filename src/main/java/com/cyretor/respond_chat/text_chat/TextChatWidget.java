/*
 * Edits the text answer for one respond slot. onAfterCreate loads the Respond at the one-based
 * chatId position. It prefills the earlier content as originalText unless the slot is marked
 * resultUpload. A TextWatcher keeps the character counter and the upload view's selected state
 * current. A tap submits only non-empty text that differs from originalText, and success shows a
 * toast and finishes.
 */
package com.cyretor.respond_chat.text_chat;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.braletia.shape.AnsenEditText;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Respond;
import com.app.presenter.BasePresenter;
import com.cyretor.editinfo.R;
import com.cyretor.respond_chat.AudioChatCallback;

public class TextChatWidget extends BaseWidget implements TextChatView {

    private TextChatPresenter presenter;

    private AnsenEditText editText;
    private TextView countView;

    private AudioChatCallback callBack;

    /**
     * Stays null when nothing was prefilled, which disables both originalText comparisons.
     */
    private String originalText;

    public TextChatWidget(Context context) {
        super(context);
    }

    public TextChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextChatWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_text_chat);

        editText = (AnsenEditText) findViewById(R.id.et_content);
        countView = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String chatId = getParamStr();
        presenter.setChatId(chatId);
        // Unlike the image widget, the Respond is used here without a null check.
        Respond respond = presenter.getUser2().getRespond_message().get(Integer.parseInt(chatId) - 1);
        presenter.setRespond(respond);
        if (respond.getDetail() != null && !TextUtils.isEmpty(respond.getDetail().getContent())
                && !respond.isResultUpload()) {
            originalText = respond.getDetail().getContent();
            editText.setText(respond.getDetail().getContent());
            // Places the cursor after the prefilled text.
            editText.setSelection(editText.getText().toString().length());
            countView.setText(getString(R.string.monologue_count, respond.getDetail().getContent().length()));
            callBack.setActionText("重新上传");
        }
        callBack.showContent(respond.getContent());
        // Starts selected; only the watcher clears it, and the click listener never reads it.
        setSelected(R.id.tv_upload, true);
        // Status 1 replaces the upload label with the under-review text.
        if (respond.getStatus() == 1) {
            setText(R.id.tv_upload, "正在审核中");
        }
    }

    public void setCallBack(AudioChatCallback callBack) {
        this.callBack = callBack;
    }

    public void resubmit() {
        // For fixed_type slots it clears the field in place, which through the watcher sets the
        // counter to 0 and selects the upload view. Otherwise it marks the slot resultUpload,
        // updates it and finishes.
        if (presenter.getRespond().isFixed_type()) {
            editText.setText("");
        } else {
            Respond respond = presenter.getUser2().getRespond_message().get(Integer.parseInt(presenter.getChatId()) - 1);
            respond.setResultUpload(true);
            presenter.getController().updateRespond(presenter.getChatId());
            finish();
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        editText.addTextChangedListener(textWatcher);
        setViewOnClick(R.id.tv_upload, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            String string = editText.getText().toString();
            if (!TextUtils.isEmpty(string)) {
                // With originalText "hi", a field still reading "hi" only shows a toast. If
                // nothing was prefilled, any non-empty text is submitted.
                if (!TextUtils.isEmpty(originalText) && TextUtils.equals(originalText, string)) {
                    showToast("请先修改文字内容");
                } else {
                    presenter.submitText(string);
                }
            } else {
                showToast("请先编辑文字内容");
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Passes the length as a string to respond_text_count, while the prefill uses
            // monologue_count with an int.
            countView.setText(getString(R.string.respond_text_count, s.length() + ""));
            // Selected when the text is unchanged or empty: with original "ab", typing "abc"
            // unselects it, and deleting down to "" selects it again.
            if (!TextUtils.isEmpty(originalText)&&TextUtils.equals(originalText, s.toString())) {
                setSelected(R.id.tv_upload, true);
            } else {
                setSelected(R.id.tv_upload, s.length() == 0);
            }
        }
    };

    @Override
    public void onSubmitSuccess() {
        presenter.getController().showToast("提交成功! 正在审核中");
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new TextChatPresenter(this);
        }

        return presenter;
    }
}
