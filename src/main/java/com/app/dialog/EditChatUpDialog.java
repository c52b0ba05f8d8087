/*
 * Lets the user type a chat-up line and submits it through a FeedbackPresenter together with the
 * request type given at construction. A text watcher updates the character counter and marks the
 * submit button selected while there is text. Submitting with text dismisses the dialog and calls
 * submitAction; submitting with no text shows a toast instead. The back button closes this dialog
 * and opens a ChatSpeedDatingDialog; close just dismisses.
 */
package com.app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.iview.ChatUpView;
import com.app.presenter.BasePresenter;
import com.app.presenter.FeedbackPresenter;
import com.app.listener.ViewClickListener;

/**
 *编辑搭讪语弹窗
 */
public class EditChatUpDialog extends BaseDialog implements ChatUpView {

    private EditText monologueInput;
    private TextView countView;
    private AnsenTextView goBackView;
    private AnsenTextView speedView;
    private RelativeLayout closeLayout;

    private FeedbackPresenter presenter;
    /**
     * Set by the constructor and passed unchanged to submitAction.
     */
    private int requestType = -1;
    @Override
    public BasePresenter getPresenter() {
        return getChatUpPresenter();
    }

    public EditChatUpDialog(Context context, int themeResId,int requestType) {
        super(context, themeResId);
        setContentView(R.layout.dialog_edit_chatup);
        // Creates the presenter up front so the click handler can use the field directly.
        getChatUpPresenter();
        this.requestType = requestType;
        monologueInput = (EditText) findViewById(R.id.et_monologue);
        countView = (TextView) findViewById(R.id.tv_count);
        goBackView = (AnsenTextView) findViewById(R.id.tv_goback);
        speedView = (AnsenTextView) findViewById(R.id.tv_speed);
        closeLayout = (RelativeLayout) findViewById(R.id.iv_close);

        closeLayout.setOnClickListener(clickListener);
        monologueInput.addTextChangedListener(textWatcher);
        goBackView.setOnClickListener(clickListener);
        speedView.setOnClickListener(clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener(){
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if(id==R.id.tv_goback){
                dismiss();
                new ChatSpeedDatingDialog(getContext()).show();
            }else if(id==R.id.tv_speed){
                // Any non-empty text passes, including whitespace only.
                if(monologueInput.getText().toString().length()>0){
                    dismiss();
                    presenter.submitAction(requestType,
                            monologueInput.getText().toString());
                }else{
                    presenter.getAppFunction().showToast("请先编辑搭讪语");
                }
            }else if(id==R.id.iv_close){
                dismiss();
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
            // The count is passed as a string into the monologue_count format; 12 typed characters
            // give the argument "12".
            countView.setText(getContext().getString(R.string.monologue_count,""+s.length()));
            // The selected state reflects whether there is text, so the button looks active only
            // when something can be submitted.
            if(s.length()!=0){
                speedView.setSelected(true);
            }else{
                speedView.setSelected(false);
            }
        }
    };

    public EditChatUpDialog(Context context,int requestType) {
        // Uses the base_dialog theme by default.
        this(context, R.style.base_dialog,requestType);
    }

    /**
     * Creates the presenter on first call and returns the same instance after that.
     */
    public FeedbackPresenter getChatUpPresenter(){
        if (presenter == null) {
            presenter = new FeedbackPresenter(this);
        }
        return presenter;
    }
}
