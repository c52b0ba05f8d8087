/*
 * Binds the ranking rows for the list below the dialog's header. It reads the presenter's shared
 * rank list and rank type on each bind and keeps no data of its own. Positions 0–2 are left empty
 * because the header shows them. A row tap opens the user's detail only when that user's sex
 * differs from the current user's.
 */
package com.cyretor.groupchat.totallist;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.controller.AppController2;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.UserTotal;
import com.cyretor.groupchat.R;

public class TotalListAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    /**
     * Source of the rank list, the rank type, the current user and the controller.
     */
    private TotalListPresenter dialog;

    public TotalListAdapter(TotalListPresenter dialog) {
        this.dialog = dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_totallist;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        //前三名在头部展示
        if (position < 3) {
            // Rows 0–2 return before any user data is bound, so their content appears only in the
            // dialog's header views.
            setHeaderStyle(holder, false);
            return;
        }

        setHeaderStyle(holder, true);

        // The position indexes rankList directly, and getDataCount returns its size, so the index
        // stays in range.
        UserTotal item = dialog.getRankList().get(position);
        if (item == null) return;

        dialog.getRankType();

        holder.setText(R.id.tv_num, "" + item.getRank());
        holder.setText(R.id.tv_nickname, item.getNickname());
        holder.setText(R.id.tv_age, "" + item.getAge());
        holder.setSelected(R.id.tv_age, item.getSex() == 1);
        holder.loadImage(R.id.iv_avatar, item.getAvatar_url(), R.mipmap.icon_home_default);
        holder.setText(R.id.tv_contribution, "" + item.getAmount());

        // The charm type selects the contribution label and fortune deselects it. Any other type
        // keeps whatever state the recycled holder already had.
        if (TextUtils.equals(dialog.getRankType(), TotalListPresenter.TYPE_FORTUNE)) {
            holder.setSelected(R.id.tv_contribution, false);
        } else if (TextUtils.equals(dialog.getRankType(), TotalListPresenter.TYPE_CHARM)) {
            holder.setSelected(R.id.tv_contribution, true);
        }

        holder.setItemClickListener(itemClickListener, position);
    }

    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Reads back the position that setItemClickListener attached. A null tag would throw
            // on unboxing.
            int position = (Integer) v.getTag(v.getId());
            UserTotal item = dialog.getRankList().get(position);
            if (item == null) return;
            if (item.getSex() != dialog.getUser2().getSex()) {
                AppController2.getInstance().track("open", "group");
                // The id string is parsed as an int, so a non-numeric id throws
                // NumberFormatException.
                dialog.getController().openUserDetail(Integer.parseInt(item.getId()));
            }
        }
    };

    @Override
    public int getDataCount() {
        // The count includes the first three entries, which are bound as empty rows.
        return dialog.getRankList().size();
    }

}
