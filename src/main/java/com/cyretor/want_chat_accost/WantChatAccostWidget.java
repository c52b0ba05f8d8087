/*
 * Screen widget where the user types a short greeting for a target and taps upload to send it
 * through the presenter. The base class runs onCreateContent to find the views, onAfterCreate to
 * read the target id from the widget's parameter string, and addViewAction to wire the listeners.
 * A text watcher keeps a count such as "12/30" and toggles the button's selected look. When the
 * presenter reports success, the widget toasts and closes itself.
 */
package com.cyretor.want_chat_accost;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.braletia.shape.AnsenEditText;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.BatchRing;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.cyretor.chat.R;

public class WantChatAccostWidget extends BaseWidget implements WantChatAccostView {

    private WantChatAccostPresenter presenter;
    private AnsenEditText contentEdit;
    private TextView countView;
    private AnsenTextView uploadButton;
    private String targetId;

    /**
     * The limit is only enforced in the display. Text past 30 characters is not cut here, and the
     * counter keeps its last value.
     */
    private final int maxLength = 30;

    public WantChatAccostWidget(Context context) {
        super(context);
    }

    public WantChatAccostWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WantChatAccostWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_wantchat_accost);
        contentEdit = (AnsenEditText) findViewById(R.id.et_accossting);
        countView = (TextView) findViewById(R.id.tv_count);
        uploadButton = (AnsenTextView) findViewById(R.id.tv_upload);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Read once after creation and kept for every later click. It is passed to the presenter
        // unchanged, and the presenter does its own trimming.
        targetId = getParamStr();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_upload, clickListener);
        contentEdit.addTextChangedListener(textWatcher);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_upload) {
                // Surrounding whitespace is trimmed before sending, so "  hi " goes out as "hi".
                String text = contentEdit.getText().toString().trim();
                presenter.sendAccost(targetId, text);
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
            // At 31 characters the count is left as last shown, for example "30/30". Each further
            // edit toasts the limit again.
            if (s.length() <= maxLength) {
                countView.setText(s.length() + "/" + maxLength);
            } else {
                showToast("最大限制为" + maxLength);
            }
            // The selected state follows the raw length, which includes spaces, so a text of only
            // spaces still selects the button.
            if (s.length() > 0) {
                uploadButton.setSelected(true);
            } else {
                uploadButton.setSelected(false);
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Created lazily on first request, so the widget keeps a single presenter for its whole
        // life.
        if (presenter == null) presenter = new WantChatAccostPresenter(this);
        return presenter;
    }

    @Override
    public void onAccostSent(BatchRing ring) {
        showToast("搭讪成功");
        finish();
    }
}
