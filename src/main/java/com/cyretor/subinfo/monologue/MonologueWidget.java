/*
 * Text entry for a monologue that keeps a live length count and marks the confirm button selected
 * while the text is non-empty. An existing monologue passed as the screen parameter is prefilled,
 * with the cursor at its end. Both the confirm button and the back key hand the trimmed text to
 * the activity as its result.
 */
package com.cyretor.subinfo.monologue;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.cyretor.editinfo.R;

public class MonologueWidget extends BaseWidget implements MonologueView {


    public MonologueWidget(Context context) {
        super(context);
    }

    public MonologueWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonologueWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private MonologuePresenter presenter;

    private EditText monologueInput;
    private TextView countView;
    private AnsenTextView confirmView;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_determine) {
                submitMonologue();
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
            // Recomputed after every edit, so the count covers the full current text, whitespace
            // included, even though the submitted text is trimmed.
            countView.setText(getString(R.string.monologue_count, s.length() + ""));
            // The selected state is only a visual cue; the click listener submits whether or not
            // it is set.
            if (s.length() != 0) {
                confirmView.setSelected(true);
            } else {
                confirmView.setSelected(false);
            }
        }

    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_monologue);
        monologueInput = (EditText) findViewById(R.id.et_monologue);
        countView = (TextView) findViewById(R.id.tv_count);
        confirmView = (AnsenTextView) findViewById(R.id.tv_determine);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String monologue = getParamStr();
        // Nothing is prefilled when the parameter is null or empty.
        if (!TextUtils.isEmpty(monologue)) {
            monologueInput.setText(monologue);
            // Moves the cursor to the end of the prefilled text so that typing continues after it.
            monologueInput.setSelection(monologueInput.getText().toString().length());
            countView.setText(getString(R.string.monologue_count, monologue.length()));
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        monologueInput.addTextChangedListener(textWatcher);
        confirmView.setOnClickListener(clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new MonologuePresenter(this);
        }
        return presenter;
    }

    public void submitMonologue() {
        String monologue = monologueInput.getText().toString();
        // Leading and trailing whitespace is removed, so text made only of spaces is submitted as
        // an empty string.
        mActivity.setResult(monologue.trim());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back submits the current text and returns true, which consumes the key so that the base
        // class's back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            submitMonologue();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
