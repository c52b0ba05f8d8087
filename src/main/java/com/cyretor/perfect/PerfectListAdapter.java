/*
 * Shows a numbered list of profile-completion steps and a recording screen for one of those steps,
 * where the user records a voice clip that is uploaded and that lets them move to the next step.
 * PerfectListAdapter styles each step from the presenter's list: a check mark for finished steps,
 * a highlighted number for the step to fill next, and a plain number for the others. Which step is
 * highlighted depends on the activeIndex field, which bindItem updates as rows are bound, so the
 * result depends on the order in which rows are bound.
 */
package com.cyretor.perfect;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.Perfect;
import com.cyretor.editinfo.R;

public class PerfectListAdapter extends BaseRecyclerAdapter<ItemViewHolder> {


    /**
     * Holds the step list; the item count and every bind read it directly, so the list must change
     * before the adapter is notified.
     */
    private PerfectPresenter presenter;

    /**
     * Stores position + 1 of the highlighted step, or -1 when none is chosen yet; it is kept
     * between binds and only setActiveIndex clears it.
     */
    private int activeIndex = -1;// 当前可编辑的资料

    public PerfectListAdapter(PerfectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_perfect;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so bindItem never runs and activeIndex keeps its old
        // value.
        return presenter.getPerfectList().size();
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        Perfect perfect = presenter.getPerfectList().get(position);


        // The first row has no previous step, so its style depends only on its own finished flag.
        if (position == 0) { // 第一个

            holder.setVisibility(R.id.rl_comp, View.VISIBLE);
            holder.setVisibility(R.id.tv_comp, View.GONE);
            // 已完成
            holder.setVisibility(R.id.iv_dui, perfect.isFinished() ? View.VISIBLE : View.GONE);
            // 序号
            holder.setVisibility(R.id.tv_num, perfect.isFinished() ? View.GONE : View.VISIBLE);
            holder.setText(R.id.tv_num, perfect.getIndex() + "");

            //******************************************  设置样式  ********************************

            // 序号背景
            holder.setSelected(R.id.rl_comp, !perfect.isFinished());
            // 设置左侧线条
            holder.setSelected(R.id.view_online, perfect.isFinished());
            // An unfinished first step always takes the highlight, so later unfinished steps can
            // only show a plain number.
            if (!perfect.isFinished()) { // 第一个资料未填写完毕
                activeIndex = position + 1;
            }
        } else {
            // Each later row is styled from two flags: whether the previous step is finished and
            // whether this step is finished.
            if (presenter.getPerfectList().get(position - 1).isFinished() && perfect.isFinished()) { // 上一个完成 当前已完成
                holder.setVisibility(R.id.rl_comp, View.VISIBLE);
                holder.setVisibility(R.id.tv_comp, View.GONE);
                // 已完成
                holder.setVisibility(R.id.iv_dui, View.VISIBLE);
                // 序号
                holder.setVisibility(R.id.tv_num, View.GONE);
                //******************************************  设置样式  **************************
                // 序号背景
                holder.setSelected(R.id.rl_comp, false);
                holder.setSelected(R.id.view_online, true);
            } else if (presenter.getPerfectList().get(position - 1).isFinished() && !perfect.isFinished()) { // 上一个完成当前未完成
                // Only the first unfinished step after a finished one is highlighted; for
                // finished, finished, unfinished, unfinished, row 2 sets activeIndex to 3 and row
                // 3 shows a plain number, while for unfinished, finished, unfinished, row 0 sets
                // 1, so row 2 (1 != 3) falls to the else branch.
                if (activeIndex == -1 || activeIndex == position + 1) {
                    holder.setVisibility(R.id.rl_comp, View.VISIBLE);
                    holder.setVisibility(R.id.tv_comp, View.GONE);
                    // 已完成
                    holder.setVisibility(R.id.iv_dui, View.GONE);
                    // 序号
                    holder.setVisibility(R.id.tv_num, View.VISIBLE);
                    holder.setText(R.id.tv_num, perfect.getIndex() + "");
                    //******************************************  设置样式  **************************
                    // 序号背景
                    holder.setSelected(R.id.rl_comp, true);
                    holder.setSelected(R.id.view_online, false);
                    activeIndex = position + 1;
                } else {
                    // This swaps the circle layout for the plain number text, so the check mark
                    // and highlight state in rl_comp are not shown.
                    holder.setVisibility(R.id.rl_comp, View.GONE);
                    holder.setVisibility(R.id.tv_comp, View.VISIBLE);
                    holder.setText(R.id.tv_comp, perfect.getIndex() + "");
                    //******************************************  设置样式  **************************
                    holder.setSelected(R.id.view_online, false);
                }

            } else if (!presenter.getPerfectList().get(position - 1).isFinished() && perfect.isFinished()) { // 上一个未完成 当前完成
                holder.setVisibility(R.id.rl_comp, View.VISIBLE);
                holder.setVisibility(R.id.tv_comp, View.GONE);
                // 已完成
                holder.setVisibility(R.id.iv_dui, View.VISIBLE);
                // 序号
                holder.setVisibility(R.id.tv_num, View.GONE);
                //******************************************  设置样式  **************************
                // 序号背景
                holder.setSelected(R.id.rl_comp, false);
                holder.setSelected(R.id.view_online, false);

            } else { // 上一个未完成 当前未完成
                holder.setVisibility(R.id.rl_comp, View.GONE);
                holder.setVisibility(R.id.tv_comp, View.VISIBLE);
                holder.setText(R.id.tv_comp, perfect.getIndex() + "");
                //******************************************  设置样式  **************************
                holder.setSelected(R.id.view_online, false);
            }
        }

        // The last row hides its connecting line, since no step follows it.
        holder.setVisibility(R.id.view_online, position == presenter.getPerfectList().size() - 1 ? View.GONE : View.VISIBLE);
    }


    /**
     * Lets the caller reset the highlight, for example to -1, before the rows are bound again.
     */
    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }
}
