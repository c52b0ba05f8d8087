/*
 * Collects a new user's nickname, sex and age, checks them in that order and passes them to
 * PerfectInformationPresenter.save. After onSaveSuccess or skip, the main page opens as a fresh
 * task and this screen closes. Nickname and sex are prefilled from the cached user when there is
 * one.
 */
package com.cyretor.perfectinformation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.controller.AppController;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.bravatro.assemble.R;

/**
 * 填写个人信息: 昵称、性别、年龄, 保存或跳过后进入主页
 */
public class PerfectInformationWidget extends BaseWidget implements PerfectInformationView {

    private PerfectInformationPresenter presenter;
    private EditText nicknameEdit;
    private EditText ageEdit;
    // 1 男, 0 女
    private int sex = -1;

    /**
     * One listener serves the three buttons and dispatches by view id.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_man) {
                selectSex(1);
            } else if (v.getId() == R.id.tv_woman) {
                selectSex(0);
            } else if (v.getId() == R.id.tv_submit) {
                submit();
            }
        }
    };

    public PerfectInformationWidget(Context context) {
        super(context);
    }

    public PerfectInformationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerfectInformationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_perfect_information);
        nicknameEdit = findViewById(R.id.et_nickname);
        ageEdit = findViewById(R.id.et_age);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Age is not prefilled; a cached sex other than 1 or 0 deselects both buttons but is still
        // stored in sex.
        if (presenter.getUser2() != null) {
            nicknameEdit.setText(presenter.getUser2().getNickname());
            selectSex(presenter.getUser2().getSex());
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_man, clickListener);
        setViewOnClick(R.id.tv_woman, clickListener);
        setViewOnClick(R.id.tv_submit, clickListener);
    }

    private void selectSex(int sex) {
        // Both buttons are updated together, so at most one shows as selected.
        this.sex = sex;
        setSelected(R.id.tv_man, sex == 1);
        setSelected(R.id.tv_woman, sex == 0);
    }

    private void submit() {
        // Each field is trimmed, and the first failing check shows its toast and stops, so a blank
        // nickname never reaches the sex check.
        String nickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showToast("请输入昵称");
            return;
        }
        if (sex == -1) {
            showToast("请选择性别");
            return;
        }
        // Age is sent as typed text, with no numeric check here.
        String age = ageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(age)) {
            showToast("请输入年龄");
            return;
        }
        presenter.save(nickname, sex, age);
    }

    /**
     * 跳过: 不保存, 直接进入主页
     */
    public void skip() {
        openMain();
    }

    @Override
    public void onSaveSuccess() {
        openMain();
    }

    private void openMain() {
        // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on the main page
        // cannot return here.
        AppController.getInstance().startActivity(presenter.getMainActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once on the first call; the fields and callbacks reuse that
        // instance.
        if (presenter == null) {
            presenter = new PerfectInformationPresenter(this);
        }
        return presenter;
    }
}
