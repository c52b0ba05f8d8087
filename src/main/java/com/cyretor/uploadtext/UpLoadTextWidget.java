/*
 * Shows an editable text field with a live character counter and submits its trimmed contents
 * through UploadTextPresenter when the upload view is clicked. An optional ReplyMessage parameter
 * prefills the field and supplies an id; with that id the text is sent as a reply, otherwise as a
 * new message. On a successful response the presenter calls onUploadSuccess, which closes the
 * widget.
 */
package com.cyretor.uploadtext;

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
import com.app.model.protocol.ReplyMessage;
import com.app.presenter.BasePresenter;
import com.cyretor.newssteward.R;

public class UpLoadTextWidget extends BaseWidget implements UploadTextView {
    private UploadTextPresenter presenter;
    /**
     * Stays null when no parameter is given, and replyId then stays null too.
     */
    private ReplyMessage replyMessage;
    /**
     * Serves only as the reply-mode flag; the numeric id is read again from replyMessage when
     * sending.
     */
    private String replyId;
    private AnsenEditText editText;
    private TextView countView;
    /**
     * Used as the counter's denominator and checked on every edit.
     */
    private final int maxLength = 30;

    public UpLoadTextWidget(Context context) {
        super(context);
    }

    public UpLoadTextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpLoadTextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_upload_text);
        editText = findViewById(R.id.et_accossting);
        countView = findViewById(R.id.tv_count);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The cast is unchecked, so a parameter of any other type throws ClassCastException here.
        replyMessage = (ReplyMessage) getParam();
        if (replyMessage != null) {
            String content = replyMessage.getContent();
            // String.valueOf never returns an empty string, so any non-null message switches the
            // upload to reply mode.
            replyId = String.valueOf(replyMessage.getId());
            if (!TextUtils.isEmpty(content)) {
                editText.setText(content);
            }
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_upload, uploadClickListener);
        editText.addTextChangedListener(textWatcher);
    }

    private ViewClickListener uploadClickListener = new ViewClickListener() {
        @Override
        public void onClick(View widget) {
            if (widget.getId() == R.id.tv_upload) {
                // Surrounding whitespace is dropped, so the server receives the trimmed form.
                String s = editText.getText().toString().trim();
                // An existing message id means the text replaces that message
                if (!TextUtils.isEmpty(replyId)) {
                    int id = replyMessage.getId();
                    presenter.sendReplyText(id, s);
                } else {
                    presenter.sendNormalText(s);
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: at 12 characters the counter reads "12/30"; from 31 on, the counter keeps
            // its last value and the limit toast appears on each further edit.
            if (s.length() <= maxLength) {
                countView.setText(s.length() + "/" + maxLength);
            } else {
                showToast("最大限制为" + maxLength);
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UploadTextPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onUploadSuccess() {
        showToast("上传成功！正在审核中");
        finish();
    }
}
