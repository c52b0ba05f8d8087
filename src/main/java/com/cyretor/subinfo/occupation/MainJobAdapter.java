/*
 * Lists the main job categories held by an OccupationPresenter, showing each title with its
 * selected state and forwarding taps to the presenter. It stores no data itself: every bind and
 * the item count read the presenter's current list, so the widget refreshes it after the presenter
 * changes the selection.
 */
package com.cyretor.subinfo.occupation;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.UserOptionP;
import com.app.listener.ViewClickListener;
import com.cyretor.editinfo.R;

/**
 * 页面描述：MainJobAdapter
 * <p>
 **/
public class MainJobAdapter extends BaseRecyclerAdapter {

    private OccupationPresenter presenter;

    public MainJobAdapter(OccupationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_edit_occupation;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        UserOptionP.MainJob mainJob = presenter.getMainJob(position);
        holder.setText(R.id.tv_job, mainJob.getJob_title());
        AnsenTextView view = (AnsenTextView) holder.getTextView(R.id.tv_job);
        // rebuildBackground follows setSelected so the background is rebuilt after the new
        // selected flag is set.
        view.setSelected(mainJob.isSelect());
        view.rebuildBackground();
        // Position is captured at bind time; every selection change refreshes the whole list,
        // which rebinds all rows.
        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                presenter.selectMainJob(position);
            }
        });
    }

    @Override
    public int getDataCount() {
        // No loaded list means zero rows.
        return presenter.getMainJobs() == null ? 0 : presenter.getMainJobs().size();
    }
}
