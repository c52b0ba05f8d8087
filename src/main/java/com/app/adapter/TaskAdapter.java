/*
 * Binds each task from TaskPresenter's task data into item_task_adapter rows through
 * ItemViewHolder, reading the list afresh on every bind and every count. The connector views at
 * each end of a row are hidden at the list edges, and finished tasks switch several views into
 * their selected state.
 */
package com.app.adapter;

import com.app.base.R;
import com.app.model.protocol.bean.Tasks;
import com.app.presenter.TaskPresenter;

import java.util.List;

public class TaskAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    private TaskPresenter presenter;

    public TaskAdapter(TaskPresenter taskPresenter){
        this.presenter = taskPresenter;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_task_adapter;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        List<Tasks> tasks = this.presenter.getTaskData().getTasks();
        // A null or empty list, or a position past its end, leaves the row as it was last bound.
        if (tasks == null || tasks.size() == 0 || tasks.size() <= position){
            return;
        }
        Tasks task = tasks.get(position);
        holder.setVisible(R.id.tv_left_bg,position != 0);
        // With three tasks, position 0 hides only the left connector, position 2 only the right
        // one, and position 1 shows both; a single task hides both.
        holder.setVisible(R.id.tv_right_bg,isNotLastItem(position,tasks.size()));
        holder.setSelected(R.id.iv_select_bg,task.isIs_finished());
        holder.setText(R.id.tv_money,"+" + task.getAmount_text());
        holder.setSelected(R.id.tv_money,task.isIs_finished());
        holder.setSelected(R.id.iv_check,task.isIs_finished());
        holder.setSelected(R.id.tv_title,task.isIs_finished());
        holder.setText(R.id.tv_title,task.getName());

    }

    @Override
    public int getItemCount() {
        return this.presenter.getTaskData().getTasks().size();
    }
    private boolean isNotLastItem(int position,int size){
        return position != size-1;
    }
}
