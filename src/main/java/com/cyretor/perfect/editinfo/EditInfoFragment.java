/*
 * Shows the profile-completion step: a title, a list of editable profile fields and a next button.
 * The presenter owns the rows and a map of changed values. Each editor here (single-choice wheel,
 * hometown picker, or text sent back through onTextChanged) writes the new value into the row and
 * that map, refreshes the row and selects next. Options load when the page becomes visible. Next
 * submits the map only when it is non-empty and a row reports a change, and success tells the step
 * listener.
 */
package com.cyretor.perfect.editinfo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.app.activity.BaseFragment;
import com.app.dialog.GeneralDialog;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.Perfect;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.app.util.MLog;
import com.cyretor.HometownPicker;
import com.cyretor.editinfo.R;
import com.cyretor.perfect.PerfectStepListener;

import java.util.List;

public class EditInfoFragment extends BaseFragment implements EditInfoView {

    private EditInfoAdapter adapter;
    private EditInfoPresenter presenter;
    private RecyclerView recyclerView;
    private Perfect perfect;
    private PerfectStepListener listener;

    /**
     * perfect supplies the titles and the finished flag; listener is told when the step completes
     * and may be null.
     */
    public EditInfoFragment(Perfect perfect, PerfectStepListener listener) {
        this.perfect = perfect;
        this.listener = listener;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_editinfo_perfect);
        super.onCreateContent(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // A vertical linear layout; the adapter is attached later in onAfterCreate, once the rows
        // exist.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setText(R.id.tv_title, Html.fromHtml(perfect.getTitle()));
        setText(R.id.tv_red_title, perfect.getRed_title());
        // Rows must be built before the adapter is created, since the adapter reads its size and
        // items from the presenter.
        presenter.buildEditInfos();
        adapter = new EditInfoAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Options are fetched each time the page becomes visible until the step is finished.
        // getPresenter runs first so the presenter exists even if this hook fires before creation.
        if (isVisibleToUser && ! perfect.isFinished()) {
            getPresenter();
            presenter.loadUserOptions();
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_next, nextClickListener);
    }

    private ViewClickListener nextClickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_next) {
                // Submission needs a pending value in params and at least one row whose hasChnaged
                // returns true; otherwise the tap does nothing.
                if (!presenter.getParams().isEmpty() && presenter.hasChanges()) {
                    submitInfo();
                }
            }
        }
    };

    private CallBack dialogCallBack = new CallBack() {

        @Override
        public void confirm(String title, String content) {
            submitInfo();
        }

        @Override
        public void cancel(String title) {
        }
    };

    public void submitInfo() {
        showProgress();
        presenter.submitProfile();
    }

    @Override
    public void onSubmitSuccess() {
        if (null != listener) {
            listener.onItemFinished();
        }
    }

    @Override
    public void onItemClick(int index) {
        EditInfoB editInfo = presenter.getEditInfo(index);
        if (editInfo == null) return;
        // Nickname and monologue go to the controller with their current content. Occupation first
        // caches the loaded options under a fixed key for the page it opens. Hometown goes through
        // a fresh fetch, and every other field uses the single picker.
        if (editInfo.getType() == 3) {
            if (editInfo.isNickName()) {
                presenter.getController().updateNickname(editInfo.getContent());
            } else if(editInfo.isMonologue()){
                presenter.getController().updateMonologue(editInfo.getContent());
            } else if (editInfo.isOccupation()) {
                presenter.getCache().put("edituser_occupation_tmp", presenter.getUserOptions());
                presenter.getController().openOccupationPage();
            } else if (editInfo.isHomeTown()) {
                openHometownPicker(index, editInfo);
            } else {
                showSinglePicker(index, editInfo);
            }
        }
    }

    @Override
    public void showAddressPicker(final int index, final EditInfoB editInfoB){

        HometownPicker picker = new HometownPicker(getActivity(), presenter.getUserOptions().getHometown());
        picker.setLineSpaceMultiplier(3.0f);
        picker.setDividerColor(0xffaeaeae);
        picker.setCancelTextColor(0xff999999);
        picker.setCancelVisible(false);
        picker.setPressedTextColor(0xffff3358);
        picker.setSubmitTextColor(0xff8c57fc);
        picker.setTextColor(0xff333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xff999999);
        picker.setAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Content joins province and city with a space and ignores county. For province A
                // and city B it becomes "A B", and trim drops the leading space when only the city
                // is set.
                String trueDesc = "";
                if (province != null) {
                    trueDesc = province.getName();
                    // The picked names go into params under province_name and city_name, not under
                    // the row key.
                    presenter.getParams().put("province_name", province.getName());
                }
                if (city != null) {
                    trueDesc = trueDesc + " " + city.getName();
                    presenter.getParams().put("city_name", city.getName());
                }
                editInfoB.setContent(trueDesc.trim());
                adapter.refreshItem(index);
                setSelected(R.id.tv_next, true);
            }
        });
        picker.show();
    }

    @Override
    public void refreshList() {
        adapter.refresh();
    }

    private void openHometownPicker(int index, EditInfoB editInfoB) {
        // Hometown needs the options already loaded, because the presenter writes the fetched
        // hometown data into that object.
        if (presenter.getUserOptions() == null) return;
        presenter.showHometownPicker(index, editInfoB);
    }

    public void showSinglePicker(final int index, final EditInfoB editInfo) {
        // No picker opens when canSelect is false or the presenter returns no options for the row
        // key.
        if (!editInfo.canSelect())
            return;
        List<String> userOptionList = presenter.getOptionList(editInfo.getKey());
        if (userOptionList == null || userOptionList.isEmpty()) {
            return;
        }
        SinglePicker<String> picker = new SinglePicker<>(getActivity(), userOptionList);


        // -1 means the content or default text is not among the options, so the wheel falls back
        // to the first entry.
        int selectedIndex = findSelectedIndex(userOptionList, editInfo);

        if (selectedIndex != -1) {
            picker.setSelectedIndex(selectedIndex);
        } else {
            picker.setSelectedIndex(0);
        }
        picker.setLineSpaceMultiplier(3.0f);
        picker.setDividerColor(0xffaeaeae);
        picker.setCancelTextColor(0xff999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xff8c57fc);
        picker.setPressedTextColor(0xffff3358);
        picker.setTextColor(0xff333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xff999999);
        picker.setDividerConfig(new WheelView.DividerConfig()
                .setThick(1.0f)
                .setColor(0xff999999)
                .setRatio(0.0f));
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {


            @Override
            public void onItemPicked(int i, String item) {
                applyPickedValue(i, item);
            }

            void applyPickedValue(int i, String item) {
                editInfo.setContent(item);
                adapter.refreshItem(index);
                // The row key doubles as the params key, so the picked text is what gets submitted
                // for that field.
                presenter.getParams().put(editInfo.getKey(), item);
                setSelected(R.id.tv_next, true);
            }
        });
        picker.show();
        // Runs after show; any exception is only logged, and the picker stays usable.
        try {
            picker.getSubmitButton().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } catch (Exception e) {
            MLog.e("e", "" + e);
        }
    }

    /**
     * Prefers the row's content, then its default value, and returns 0 when both are empty. For
     * height with empty content and a user whose sex is 1, it looks up the default "170cm"; a list
     * without that entry yields -1.
     */
    public int findSelectedIndex(List<String> options, EditInfoB editInfo) {
        if (!TextUtils.isEmpty(editInfo.getContent())) {
            return options.indexOf(editInfo.getContent());
        } else if (!TextUtils.isEmpty(editInfo.getDefaultValue())) {
            return options.indexOf(editInfo.getDefaultValue());
        } else {
            return 0;
        }
    }

    public void onTextChanged(String text) {
        // Applies edited text to the row at the presenter's index, which the adapter set when the
        // row was tapped, and records it in params under the row key.
        presenter.getCurrentItem().setContent(text);
        presenter.getParams().put(presenter.getCurrentItem().getKey(), text);
        setSelected(R.id.tv_next, true);
        adapter.refreshItem(presenter.getIndex());
    }

    public void refreshCurrentItem() {
        adapter.refreshItem(presenter.getIndex());
    }


    @Override
    protected BasePresenter getPresenter() {
        // Created lazily and reused, so repeated calls return the same presenter.
        if (presenter == null) {
            presenter = new EditInfoPresenter(this);
        }
        return presenter;
    }

}
