/*
 * Lists one stage's subtitle strings as HTML text, coloured by the stage status passed in.
 */
package com.cyretor.dialog;

import android.text.Html;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.cyretor.chat.R;

import java.util.List;

public class SubtitleAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private List<String> items;
    private int status;//状态: 2->当前等级，3->下一等级


    public SubtitleAdapter(List<String> items, int status) {
        this.items = items;
        this.status = status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_subtitle;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {

        // Formatting with %s turns a null item into the text null instead of failing.
        holder.setText(R.id.tv_title, Html.fromHtml(String.format("%s", items.get(position))));

        // This uses the same colour rule as the stage title: 0 gets the next colour, 2 and 3 the
        // selected colour, and anything else the unselected colour.
        if (status == 0) {
            holder.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.color_intimacy_next));
        } else if (status == 2 || status == 3) {
            holder.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.color_intimacy_select));
        } else {
            holder.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.color_intimacy_unselect));
        }

    }


    @Override
    public int getDataCount() {
        // One row per string in the list passed to the constructor.
        return items.size();
    }

}
