/*
 * Occupation picker screen with two vertical lists: main job categories and the sub-jobs of the
 * selected category. It reads the options from the presenter's data holder and closes itself if
 * none are there. Otherwise it loads them into the presenter and then creates both adapters. A tap
 * on a category goes to the presenter, which calls back here to refresh both lists. A tap on a
 * sub-job reaches onSubJobSelected, which sets that sub-job as the activity result.
 */
package com.cyretor.subinfo.occupation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;
import com.app.presenter.BasePresenter;
import com.cyretor.editinfo.R;

/**
 * 页面描述：OccupationWidget
 * <p>
 **/
public class OccupationWidget extends BaseWidget implements OccupationView {
    private OccupationPresenter presenter;

    private RecyclerView mainJobRecyclerView;
    private RecyclerView subJobRecyclerView;
    private MainJobAdapter mainJobAdapter;
    private SubJobAdapter subJobAdapter;

    public OccupationWidget(Context context) {
        super(context);
    }

    public OccupationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OccupationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_occupation);
        mainJobRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_mainjob);
        mainJobRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        subJobRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_subjob);
        subJobRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        UserOptionP option = (UserOptionP) presenter.getDataHolder().getTempData("edituser_occupation_tmp", true);
        if (null == option) {
            finish();
            return;
        }
        // Options are loaded before the adapters are created because both adapters read the
        // presenter's lists for their counts and bindings.
        presenter.loadOptions(option);
        mainJobAdapter = new MainJobAdapter(presenter);
        mainJobRecyclerView.setAdapter(mainJobAdapter);
        subJobAdapter = new SubJobAdapter(presenter);
        subJobRecyclerView.setAdapter(subJobAdapter);
    }

    @Override
    protected void addViewAction() {

    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new OccupationPresenter(this);
        }
        return presenter;
    }

    @Override
    public void notifyMainJobChanged(int index) {
        // The adapters are null until onAfterCreate has created them.
        if (mainJobAdapter != null) {
            // Refreshes the whole list instead of the changed row because the previously selected
            // category also needs redrawing.
            mainJobAdapter.notifyDataChanged();
        }
    }

    @Override
    public void notifySubJobsChanged() {
        if (subJobAdapter != null) {
            subJobAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onSubJobSelected(int index) {
        String subJob = presenter.getSubJob(index);
        // A null or empty sub-job, e.g. from an index the lookup could not resolve, sets no
        // result.
        if (!TextUtils.isEmpty(subJob)) {
            mActivity.setResult(subJob);
        }
    }
}
