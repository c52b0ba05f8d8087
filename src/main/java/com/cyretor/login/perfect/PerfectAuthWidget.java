/*
 * Collects a nickname, a sex and an age on one screen and passes them as a User to the
 * controller's completeUserInfo. onCreateContent binds the views, and onAfterCreate fills the
 * presenter's option lists and locks the sex and age fields. Tapping the sex or age row opens a
 * wheel picker built from those lists. Each pick writes the item text into the locked field and
 * stores its index in the presenter. The next button checks the three fields in order before
 * building the User. The presenter is shared state for every step, so getPresenter must have
 * created it before loadPickerData or any click runs.
 */
package com.cyretor.login.perfect;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.controller.ControllerCenter;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.cyretor.add_commond_word.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PerfectAuthWidget extends BaseWidget implements PerfectAuthView {

    private EditText nameEdit;// 姓名
    private AnsenLinearLayout sexLayout;// 性别弹出框
    private AnsenLinearLayout ageLayout;// 年龄弹出框
    private AnsenTextView nextButton;// 下一步按钮
    private EditText ageEdit;
    private EditText sexEdit;


    private PerfectAuthPresenter presenter;

    public PerfectAuthWidget(Context context) {
        super(context);
    }

    public PerfectAuthWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerfectAuthWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_perfect_auth);
        nameEdit = (EditText) findViewById(R.id.et_name);

        sexLayout = (AnsenLinearLayout) findViewById(R.id.ll_sex);
        ageLayout = (AnsenLinearLayout) findViewById(R.id.ll_age);
        nextButton = (AnsenTextView) findViewById(R.id.tv_next);

        ageEdit = (EditText) findViewById(R.id.et_age);
        sexEdit = (EditText) findViewById(R.id.et_sex);

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        loadPickerData();

        // Disabled so these fields can only be filled by the pickers, which keeps their text equal
        // to one of the list items.
        ageEdit.setEnabled(false);
        sexEdit.setEnabled(false);


    }


    /**
     * Copies the age string-array resource into a resizable ArrayList and builds a fixed two-item
     * sex list, then stores both in the presenter. The work is synchronous, so the progress
     * indicator is shown and hidden within this call.
     */
    private void loadPickerData() {
        showProgress();

        //initialize pickerview data
        String a[] = getResources().getStringArray(R.array.array_ages);
        List<String> mAgeData = new ArrayList<>(Arrays.asList(a));
        presenter.setAgeList(mAgeData);

        List<String> mSexData = new ArrayList<>();
        // Index 0 is "男" and index 1 is "女". At submit the field text, not this index, decides the
        // sex code.
        mSexData.add("男");
        mSexData.add("女");
        presenter.setSexList(mSexData);

        hideProgress();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();


        setViewOnClick(sexLayout, clickListener);
        setViewOnClick(ageLayout, clickListener);
        setViewOnClick(R.id.view_bottom, clickListener);
        setViewOnClick(R.id.tv_next, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            // Sex row opens picker type 1 and age row opens type 2, matching the type codes in
            // showPicker.
            if (v.getId() == R.id.ll_sex) {
                showPicker(1);
            } else if (v.getId() == R.id.ll_age) {
                showPicker(2);
            } else if (v.getId() == R.id.tv_next) {

                // Fields are checked in the order name, sex, age. The first empty one shows its
                // toast and returns before any User is built.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入名字");
                    return;
                }
                String sex = sexEdit.getText().toString().trim();
                if (TextUtils.isEmpty(sex)) {
                    showToast("请选择性别");
                    return;
                }
                String age = ageEdit.getText().toString().trim();
                if (TextUtils.isEmpty(age)) {
                    showToast("请选择年龄");
                    return;
                }
                User user = new User();
                user.setNickname(name);
                user.setAge(age);
                // "男" maps to 1 and any other text maps to 0. For example, picking index 1 puts
                // "女" in the field, which gives sex 0.
                user.setSex(TextUtils.equals(sex, "男") ? 1 : 0);

                // Submission is handed to the controller. This widget does not navigate on its
                // own.
                presenter.getController().completeUserInfo(user);
            }
        }
    };


    // 用户协议
    protected ClickableSpan userAgreementSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            // Turns off the default underline so the link text draws plain.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            ControllerCenter.getCoreController().getFunctionRouter().openUrl("url://m/agreements", true);
        }
    };

    // 隐私政策
    protected ClickableSpan privacyAgreementSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            ControllerCenter.getCoreController().getFunctionRouter().openUrl("url://m/agreements/privacy", true);
        }
    };

    /**
     * type  1代表性别  2代表年龄
     *
     * @param type
     */
    private void showPicker(final int type) {
        // For a type other than 1 or 2, datas stays null and the method returns without showing a
        // picker.
        List<String> datas = null;
        int currentIndex = -1;
        if (type == 1) {
            datas = presenter.getSexList();
            currentIndex = presenter.getSexIndex();
        } else if (type == 2) {
            datas = presenter.getAgeList();
            currentIndex = presenter.getAgeIndex();
        }

        if (datas == null) {
            return;
        }
        SinglePicker<String> picker = new SinglePicker<>(mActivity, datas);//index  以0 开始
        // Reopens on the earlier pick. For example, if age index 5 was chosen before, the wheel
        // starts at item 5, and a picker never used starts at 0.
        if (currentIndex != -1) {
            picker.setSelectedIndex(currentIndex);
        } else {
            picker.setSelectedIndex(0);
        }
        picker.setLineSpaceMultiplier(3.0f);//两条分割线距离为字符高度的3.0倍
        picker.setDividerColor(0xffaeaeae);
        picker.setCancelTextColor(0xff999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xff8c57fc);
        picker.setPressedTextColor(0xff8c57fc);
        picker.setTextColor(0xff333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xff999999);
        // Ratio 0 draws the divider across the full width with a 1-pixel line.
        picker.setDividerConfig(new WheelView.DividerConfig().setThick(1f).setColor(0xff999999).setRatio(0f));
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                handlePick(index, item);
            }

            // The captured type decides which field gets the text and which presenter index gets
            // the position, so the two always stay paired.
            public void handlePick(int index, String item) {
                if (type == 1) {
                    sexEdit.setText(item);
                    presenter.setSexIndex(index);
                } else if (type == 2) {
                    ageEdit.setText(item);
                    presenter.setAgeIndex(index);
                }
            }
        });
        picker.show();

        // The submit button is styled after show(). Any exception here is only logged, so the
        // picker still works.
        try {
            picker.getSubmitButton().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } catch (Exception e) {
            MLog.e("e", e + "");
        }

    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and then reused. loadPickerData and both picker paths read lists and
        // indices from this same instance.
        if (presenter == null) {
            presenter = new PerfectAuthPresenter(this);
        }
        return presenter;
    }
}
