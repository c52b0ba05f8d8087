/*
 * Holds the occupation options for the occupation picker: the list of main job categories and the
 * sub-job list of the selected category. loadOptions runs first and selects index 0. selectMainJob
 * later moves the single selection, swaps in that category's sub-jobs and tells the view to
 * refresh both lists. Index lookups return null instead of throwing, and a sub-job choice is
 * passed straight to the view.
 */
package com.cyretor.subinfo.occupation;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.protocol.UserOptionP;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;

import java.util.List;

/**
 * 页面描述：OccupationPresenter
 * <p>
 **/
public class OccupationPresenter extends BasePresenter2 {

    private OccupationView view;
    private AccosstingController controller;

    private UserOptionP userOption;
    private List<UserOptionP.MainJob> mainJobs;
    private List<String> subJobs;

    public OccupationPresenter(OccupationView view) {
        this.view = view;
        controller = AppController.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadOptions(UserOptionP option) {
        this.userOption = option;
        mainJobs = option.getOccupations();
        int select = 0;
        UserOptionP.MainJob mainJob = getMainJob(select);
        // An empty category list leaves nothing selected and the sub-job list null, which the
        // adapters show as zero rows.
        if (null != mainJob){
            mainJob.setSelect(true);
            subJobs = mainJob.getJobs();
        }
    }

    public List<UserOptionP.MainJob> getMainJobs() {
        return mainJobs;
    }

    public List<String> getSubJobs() {
        return subJobs;
    }

    public UserOptionP.MainJob getMainJob(int index) {
        UserOptionP.MainJob mainJob = null;
        // Any error, such as an index outside the list or a list not yet loaded, is logged and
        // becomes a null result.
        try {
            mainJob = mainJobs.get(index);
        } catch (Exception e) {
            MLog.e("shizhe", e.getMessage());
        }
        return mainJob;
    }

    public void selectMainJob(int index) {
        UserOptionP.MainJob mainJob = getMainJob(index);
        if (null == mainJob) {
            return;
        }
        // Clears every flag before setting the new one, so only one category is selected at a
        // time.
        for (UserOptionP.MainJob job : mainJobs) {
            job.setSelect(false);
        }
        mainJob.setSelect(true);
        subJobs = mainJob.getJobs();
        view.notifyMainJobChanged(index);
        view.notifySubJobsChanged();
    }

    public String getSubJob(int index) {
        String job = null;
        try {
            job = subJobs.get(index);
        } catch (Exception e) {
            MLog.e("shizhe", e.getMessage());
        }
        return job;
    }

    public void selectSubJob(int index) {
        view.onSubJobSelected(index);
    }
}
