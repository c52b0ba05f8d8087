/*
 * Runs the personal tags step of the profile completion flow: tags are shown by TagAdapter in a
 * horizontal staggered grid and toggled through a shared PerfectPresenter. Tags load when the page
 * becomes visible and the step is not yet finished. Next compares the selected count with the
 * maximum from the user option, then shows a toast or submits. Option loading refreshes the list,
 * each upload-done callback activates next for a non-empty selection, and showPerfectData reports
 * the step finished to PerfectStepListener.
 */
package com.cyretor.perfect.tag;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.activity.BaseFragment;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Perfect;
import com.app.presenter.BasePresenter;
import com.cyretor.editinfo.R;
import com.cyretor.perfect.PerfectPresenter;
import com.cyretor.perfect.PerfectStepListener;
import com.cyretor.perfect.PerfectView;

/**
 * @description 完善个性标签
 */
public class TagPerfectFragment extends BaseFragment implements PerfectView {

    /**
     * Last step of the flow. When it is submitted, it is marked done like the others, which moves
     * the flow past its end and finishes it with the completion toast.
     */
    private RecyclerView recyclerView;
    private PerfectPresenter presenter;
    private TagAdapter adapter;
    private Perfect perfect;
    private PerfectStepListener callback;

    @Override
    public BasePresenter getPresenter() {
        return getTagPresenter();
    }

    public TagPerfectFragment(Perfect perfect, PerfectStepListener callback) {
        this.perfect = perfect;
        this.callback = callback;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_tag_perfect);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Seven spans in horizontal orientation give seven rows that scroll sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(7, RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    protected void onAfterCreate(Bundle bundle) {
        super.onAfterCreate(bundle);
        setText(R.id.tv_title, Html.fromHtml(perfect.getTitle()));
        setText(R.id.tv_red_title, perfect.getRed_title());
        // The adapter shares the fragment's presenter, so toggles it records are the ones
        // submitted here.
        adapter = new TagAdapter(presenter);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Called for its side effect of creating the presenter, since visibility can change
            // before getPresenter has run.
            getTagPresenter();
            if (!perfect.isFinished()) {
                presenter.loadPersonalTags();
            }
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_next, nextClickListener);
    }

    private ViewClickListener nextClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.tv_next) {
                // The limit comes from the loaded user option: with a maximum of 10, eleven
                // selected tags give the toast and nothing is submitted.
                if (presenter.getSelectedTags().size() > presenter.getUserOption().getPersonal_tags().getMax_select_count()) {
                    showToast("选中标签不能大于10个");
                } else {
                    presenter.submitPersonalTags();
                }
            }
        }
    };

    public PerfectPresenter getTagPresenter() {
        if (presenter == null) {
            presenter = new PerfectPresenter(this);
        }
        return presenter;
    }

    @Override
    public void getOptionSuccess() {
        // The option is passed back to the presenter, and the adapter is redrawn with the tag list
        // it now holds.
        presenter.setUserOption(presenter.getUserOption());
        adapter.refresh();
    }

    @Override
    public void onUploadDone() {
        // Next looks active only while at least one tag is selected.
        setSelected(R.id.tv_next, presenter.getSelectedTags().size() > 0);
    }

    @Override
    public void showPerfectData() {
        // Marked done like every step: past the last one the flow finishes with its toast.
        if (callback != null) {
            callback.onItemFinished();
        }
    }
}
