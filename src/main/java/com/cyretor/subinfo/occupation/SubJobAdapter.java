/*
 * Lists the sub-jobs of the currently selected main category, reading titles and count straight
 * from the OccupationPresenter. It reuses the category row layout but gives every row a fixed fill
 * color and no selected state. A tap passes the row's position to the presenter, which hands it to
 * the screen as the chosen sub-job.
 */
package com.cyretor.subinfo.occupation;

import android.graphics.Color;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.cyretor.editinfo.R;

/**
 * 页面描述：SubJobAdapter
 * <p>
 **/
public class SubJobAdapter extends BaseRecyclerAdapter {

    private OccupationPresenter presenter;

    public SubJobAdapter(OccupationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_edit_occupation;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        String job = presenter.getSubJob(position);
        holder.setText(R.id.tv_job, job);
        AnsenTextView view = (AnsenTextView) holder.getTextView(R.id.tv_job);
        // The fixed fill is applied and the background rebuilt on every bind, since rows share the
        // category layout.
        view.setSolidColor(Color.parseColor("#f5f6f9"));
        view.rebuildBackground();
        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                presenter.selectSubJob(position);
            }
        });
    }

    @Override
    public int getDataCount() {
        // Zero rows while the presenter has no sub-job list.
        return presenter.getSubJobs() == null ? 0 : presenter.getSubJobs().size();
    }
}
