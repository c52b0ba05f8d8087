/*
 * Draws a column of dots for one stage row: spotUp dots, then one more, then spotDown dots, with
 * only the dot at index spotUp selected.
 */
package com.cyretor.dialog;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.cyretor.chat.R;

public class DotAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private int spotUp;
    private int spotDown;
    private int show;

    public DotAdapter(int spot_up, int spot_down, int show) {

        this.spotUp = spot_up;
        this.spotDown = spot_down;
        this.show = show;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dian;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {

        holder.setSelected(R.id.iv_dian, position == spotUp);
    }


    @Override
    public int getDataCount() {
        // For example up 2 and down 3 gives six dots with the third selected, while 0 and 0 gives
        // a single selected dot.
        return spotUp + 1 + spotDown;
    }
}
