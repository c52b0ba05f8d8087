/*
 * Builds the report screen for the user passed in as its parameter, closing at once when none is
 * given. Typing a reason marks the submit button selected, and only a selected button sends the
 * trimmed reason to ReportPresenter. The four-column grid is a ReportAdapter over the presenter's
 * image list: the add cell opens the picker for the free slots, other cells preview, and picker
 * results are appended before the grid is redrawn. The presenter is created in getPresenter and
 * must exist before onAfterCreate hands it the user.
 */
package com.cyretor.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.UserForm;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class ReportWidget extends BaseWidget implements View.OnClickListener, ReportView {

    protected EditText reasonInput;
    private ReportAdapter adapter;
    protected ReportPresenter presenter;
    private RecyclerView imageList;
    private AnsenTextView submitButton;

    public ReportWidget(Context context) {
        super(context);
    }

    public ReportWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_report);
        // Found here because addViewAction attaches listeners to both views.
        reasonInput = findViewById(R.id.et_explain);
        submitButton = findViewById(R.id.tv_report);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        UserForm userForm = (UserForm) getParam();
        if (userForm == null) {
            finish();
            return;
        }
        presenter.setUserForm(userForm);
        imageList = findViewById(R.id.recyclerview);
        // Four columns match the quarter-width cells ReportAdapter computes.
        imageList.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        adapter = new ReportAdapter(getContext(), presenter);
        imageList.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(submitButton, this);
        reasonInput.addTextChangedListener(textWatcher);
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Selection follows the raw text length, so a reason of only spaces still selects the
            // button and submits an empty string after trimming.
            if (s.length() > 0) {
                submitButton.setSelected(true);
            } else {
                submitButton.setSelected(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_report) {
            // The selected state acts as the enabled flag; without it a toast is shown instead of
            // submitting.
            if (submitButton.isSelected()) {
                String info = reasonInput.getText().toString().trim();
                presenter.submitReport(info, 0);
            } else {
                showToast("请输入举报原因，方便我们核实！");
            }
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onImageClick(int position) {
        // The index one past the last image is the add cell.
        if (position == presenter.getSelectedImages().size()) {
            openImagePicker();
        } else {
            PictureSelectUtil.preview(position, presenter.getSelectedImages());
        }
    }


    @Override
    public void onImageRemoved(int position) {
        // Removing the last image leaves the submit button selected only while a reason is
        // entered. Typing in the reason field selects it again.
        if (presenter.getSelectedImages().isEmpty()) {
            findViewById(R.id.tv_report).setSelected(reasonInput.getText().length() > 0);
        }
    }


    @Override
    public void onImagesChanged(boolean empty) {
        // Guards calls that arrive before onAfterCreate has built the adapter.
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }

    /**
     * 选择图片
     */
    private void openImagePicker() {
        // Asks only for the free slots: with a limit of 3 and one image chosen, the picker allows
        // 2.
        PictureSelectUtil.selectImage(presenter.getMaxImageCount() - presenter.getSelectedImages().size(), true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks change nothing.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 15: // 图片选择结果回调
                List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
                for (LocalMedia media : list) {
                    // Picked items are appended to the presenter's live list, and the limit is set
                    // back to 3 after each pick.
                    presenter.getSelectedImages().add(media);
                }
                presenter.setMaxImageCount(3);
                break;
        }
        // Runs for every successful result, whatever the request code, so the grid is redrawn.
        onImagesChanged(presenter.getSelectedImages().isEmpty());
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ReportPresenter(this);
        }
        return presenter;
    }
}
