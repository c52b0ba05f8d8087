/*
 * Shows a bottom sheet where the user picks a report reason from a three-column grid and types an
 * explanation, then submits it through FeedbackPresenter for the given UserForm. The constructor
 * fills the presenter's type list with six fixed reasons and selects the first before the adapter
 * is built. ReportOptionAdapter is given the same presenter. A TextWatcher marks the submit button
 * selected while the input is non-empty. The click handler sends only when that state holds and
 * trimmed text remains.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.FeedBackType;
import com.app.model.protocol.bean.UserForm;
import com.app.presenter.BasePresenter;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.adapter.ReportOptionAdapter;
import com.bravatro.cyretor.view.FeedbackView;
import com.bravatro.presenter.FeedbackPresenter;

public class ReportDialog extends BaseDialog implements FeedbackView {
    private RecyclerView recyclerView;
    private ReportOptionAdapter typeAdapter;
    protected FeedbackPresenter presenter;
    protected EditText inputEditText;
    private AnsenTextView submitView;

    public ReportDialog(Context context, UserForm userForm) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_report);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Full width, anchored to the bottom of the screen.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // presenter is assigned only in getPresenter, so that method must have run before this
        // line.
        this.presenter.setUserForm(userForm);
        this.inputEditText = findViewById(R.id.et_explain);
        this.submitView = findViewById(R.id.tv_report);
        // Runs before the adapter is made, so the adapter's presenter already holds all six
        // reasons when the grid first binds.
        initFeedBackTypes();
        recyclerView = findViewById(R.id.recyclerview);
        // Three columns, so the six reasons lay out as two rows of three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        typeAdapter = new ReportOptionAdapter(presenter);
        recyclerView.setAdapter(typeAdapter);

        submitView.setOnClickListener(clickListener);
        this.inputEditText.addTextChangedListener(textWatcher);
    }

    private void initFeedBackTypes()
    {
        presenter.getFeedBackTypes().add(new FeedBackType("feature", "政治造谣"));
        presenter.getFeedBackTypes().add(new FeedBackType("bug", "色情低俗"));
        presenter.getFeedBackTypes().add(new FeedBackType("content", "不文明语言"));
        presenter.getFeedBackTypes().add(new FeedBackType("experience", "广告营销"));
        presenter.getFeedBackTypes().add(new FeedBackType("cheat", "诈骗、托儿"));
        presenter.getFeedBackTypes().add(new FeedBackType("other", "其它"));
        // The first reason is the default, so a type is set even if the user never taps one.
        presenter.setFeedBackType(presenter.getFeedBackTypes().get(0));
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_report) {
                // The selected state means the input is non-empty, as set by the TextWatcher.
                // Because it checks raw length, whitespace alone enables submit, so the trimmed
                // text is checked again before it is sent.
                String explains = inputEditText.getText().toString().trim();
                if (submitView.isSelected() && explains.length() > 0) {
                    int status = 0;
                    // Status 0 is passed to the presenter as-is.
                    presenter.uploadMediaAndSubmit(explains, status);
                } else {
                    showToast("请输入举报原因，方便我们核实！");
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
            if (s.length() > 0) {
                submitView.setSelected(true);
            } else {
                submitView.setSelected(false);
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter on first call; the constructor's presenter calls depend on it
        // existing.
        if (presenter == null) {
            presenter = new FeedbackPresenter(this);
        }
        return presenter;
    }

    @Override
    public void close() {
        this.dismiss();
    }
}
