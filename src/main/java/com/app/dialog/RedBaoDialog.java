/*
 * Dialog for sending a red packet of diamonds: the user types a diamond amount, a packet count and
 * optional words, and the send button becomes active only when amount and count are both filled.
 * The RedPacketPresenter is created during the BaseDialog constructor, receives the packet count
 * and loads the group red-packet info. Its bindInfo() callback puts hints and the available
 * balance on the views. Sending hands the three strings to the presenter's grabRedBao().
 */
package com.app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.helper.ViewClickListener;
import com.app.iview.RedBaoView;
import com.app.model.protocol.bean.RedBaoInfo;
import com.app.presenter.BasePresenter;
import com.app.presenter.RedPacketPresenter;

/**
 * 发红包对话框
 */

public class RedBaoDialog extends BaseDialog implements RedBaoView {

    private TextView remainingText;
    private EditText diamondInput;
    private EditText numberInput;
    private EditText contentInput;
    private RelativeLayout closeView;
    /**
     * Filled during super() by the getPresenter() override; an initializer here would reset it to
     * null after super().
     */
    private RedPacketPresenter presenter;
    private AnsenTextView sendButton;

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RedPacketPresenter(this);
        }

        return presenter;
    }

    public RedBaoDialog(Context context, int redPacketCount) {
        this(context, R.style.base_dialog, redPacketCount);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The send button's selected state is the enable flag that the click handler checks;
            // the content field shares this watcher but does not affect the result.
            if (numberInput.getText().toString().length() > 0 && diamondInput.getText().toString().length() > 0) {
                sendButton.setSelected(true);
            } else {
                sendButton.setSelected(false);
            }
        }
    };

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {
                dismiss();
            } else if (id == R.id.tv_send) {
                // Taps on an unselected send button are ignored.
                if (!sendButton.isSelected()) {
                    return;
                }

                String number = numberInput.getText().toString();
                String diamond = diamondInput.getText().toString();
                if (TextUtils.isEmpty(number) || TextUtils.isEmpty(diamond)) {
                    return;
                }
                String content = contentInput.getText().toString();
                content = TextUtils.isEmpty(content)?"":content;

                // grabRedBao(keyword, moneyNum, pos): words, diamonds, packet count
                presenter.grabRedBao(content, diamond, number);
            }
        }
    };

    public RedBaoDialog(Context context, int theme, int redPacketCount) {
        super(context, theme);
        setContentView(R.layout.dialog_red_bao_fa);
        setCanceledOnTouchOutside(false);

        // presenter is already non-null here, created during super().
        presenter.setRedPacketCount(redPacketCount);
        closeView = (RelativeLayout) findViewById(R.id.iv_close);
        closeView.setOnClickListener(clickListener);
        diamondInput = (EditText) findViewById(R.id.et_diamond);
        numberInput = (EditText) findViewById(R.id.et_number);
        contentInput = (EditText) findViewById(R.id.et_content);

        contentInput.addTextChangedListener(textWatcher);
        diamondInput.addTextChangedListener(textWatcher);
        numberInput.addTextChangedListener(textWatcher);

        remainingText = (TextView) findViewById(R.id.tv_remaining);
        sendButton = (AnsenTextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(clickListener);
        // Started last, after every view is found, because bindInfo() writes to the inputs and the
        // balance text.
        presenter.loadGroupRedBao();
    }

    @Override
    public void onRedBaoSent() {

    }

    @Override
    public void onRedBaoFailed() {

    }

    @Override
    public void bindInfo() {
        RedBaoInfo info = presenter.getRedBaoInfo();
        // Without info the hints and balance stay as the layout defines them.
        if (info == null) {
            return;
        }

        diamondInput.setHint(info.getAmount_text());
        numberInput.setHint(info.getNum_text());
        contentInput.setHint(info.getContent());
        // The label reads "Available diamond balance:" followed by the amount.
        remainingText.setText("可用钻石余额：" + info.getAmount());
    }
}
