/*
 * Lets the user type a short text, up to 30 characters as counted by the on-screen counter, and
 * submit it as a new text entry or as an update to an existing one. An existing UserAudios passed
 * as the widget parameter pre-fills the editor and supplies the id for the update. The upload
 * button hands the trimmed text to UploadTextPresenter, which calls onUploadSuccess to toast and
 * finish.
 */
package com.cyretor.subinfo.audiotag.uploadtext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.braletia.shape.AnsenEditText;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.UserAudios;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.cyretor.editinfo.R;

/**
 * 上传文字
 */
public class MonologueUpLoadTextWidget extends BaseWidget implements UploadTextView {


    private UploadTextPresenter presenter;
    private AnsenEditText editText;
    private TextView countView;
    /**
     * Only the counter and a toast use this limit; the editor itself is not truncated here.
     */
    private final int maxLength = 30;
    private UserAudios audio;

    public MonologueUpLoadTextWidget(Context context) {
        super(context);
    }

    public MonologueUpLoadTextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonologueUpLoadTextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_monologue_upload_text);
        editText = (AnsenEditText) findViewById(R.id.et_accossting);
        countView = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // A non-null parameter switches the widget into edit mode for that entry.
        audio = (UserAudios) getParam();
        if (audio != null){
            editText.setText(audio.getContent());
            // Places the caret after the pre-filled text.
            editText.setSelection(audio.getContent().length());
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_upload,clickListener);
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UploadTextPresenter(this);
        }
        return presenter;
    }

    //点击监听
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_upload) {
                // 上传
                String text = editText.getText().toString().trim();
                if (audio != null){
                    int audioId = audio.getId();
                    // Update path, keyed by the id of the entry passed in at creation.
                    presenter.uploadTextById(audioId,text);
                }else {
                    presenter.uploadText(text);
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
            // Up to 30 characters the counter updates, e.g. "12/30". At 31 or more only the toast
            // appears and the counter keeps its last value.
            if (s.length() <= maxLength){
                countView.setText(s.length()+"/"+maxLength);
            }else {
                showToast("最大限制为"+maxLength);
            }
        }
    };

    @Override
    public void onUploadSuccess() {
        showToast("上传成功！正在审核中");
        finish();
    }
}
