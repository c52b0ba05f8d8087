/*
 * Screen for typing one common word: a title bar with back and submit buttons, an edit field and a
 * live character count. Submitting trims the text and sends it through AddWordPresenter, whose
 * success callback reaches returnWord, which puts the word into the activity result. The edit
 * field is looked up in onCreateContent and again in onAfterCreate, while the count label the
 * watcher writes to is found only in onAfterCreate.
 */
package com.cyretor.add_word;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenEditText;
import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;

public class AddWordWidget extends BaseWidget implements AddWordView {
    private AddWordPresenter presenter;
    private AnsenEditText editText;
    private TextView countView;
    private ImageView backButton;
    private TextView submitButton;
    private TextView titleView;
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_top_left) {
                finish();
            } else if (id == R.id.btn_top_right) {
                // The text is trimmed, so surrounding spaces never reach the server.
                String text = editText.getText().toString().trim();
                presenter.submitWord(text);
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
            // Rewrites the count after every edit; for example, typing "hello" fills
            // monologue_count with "5", since the length is passed as a string.
            countView.setText(getString(R.string.monologue_count,
                    s.length() + ""));
            // Selected while the field holds any text and cleared once it is emptied, for example
            // after deleting the last character.
            if (s.length() != 0) {
                editText.setSelected(true);
            } else {
                editText.setSelected(false);
            }
        }
    };

    public AddWordWidget(Context context) {
        super(context);
    }

    public AddWordWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddWordWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_add_word);
        // addViewAction (before onAfterCreate) uses editText
        editText = (AnsenEditText) findViewById(R.id.et_comm_word);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Looked up again here with the same view id already found in onCreateContent.
        editText = (AnsenEditText) findViewById(R.id.et_comm_word);
        countView = (TextView) findViewById(R.id.tv_count);
        titleView = (TextView) findViewById(R.id.txt_top_center);
        backButton = (ImageView) findViewById(R.id.iv_top_left);
        // The shared title bar is customised here: back icon, title text, and a visible submit
        // button labelled add_word.
        backButton.setBackgroundResource(R.mipmap.icon_back_black);
        titleView.setText(getString(R.string.add_comm));
        submitButton = (TextView) findViewById(R.id.btn_top_right);
        submitButton.setVisibility(VISIBLE);
        submitButton.setText(getString(R.string.add_word));
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.iv_top_left, clickListener);
        setViewOnClick(R.id.btn_top_right, clickListener);
        // The watcher only fires on later edits, so the count label keeps its layout text until
        // the first change.
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void returnWord(String word) {
        // A null word is not passed on, so the activity result is left unset.
        if (word != null){
            getActivity().setResult(word);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new AddWordPresenter(this);
        return presenter;
    }
}
