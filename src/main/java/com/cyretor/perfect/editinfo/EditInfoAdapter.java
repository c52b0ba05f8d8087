/*
 * Binds the presenter's profile rows into a recycler list, reading each row by position straight
 * from the presenter instead of keeping its own copy. Type 3 rows fill in the title, content,
 * arrow, gap, divider and pressed colour. A tap on an editable row records its position in the
 * presenter and asks the presenter to handle it, which routes the click back to the view.
 */
package com.cyretor.perfect.editinfo;

import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.EditInfoB;
import com.app.listener.ViewClickListener;
import com.cyretor.editinfo.R;

public class EditInfoAdapter extends BaseRecyclerAdapter {

    private EditInfoPresenter presenter;

    /**
     * No header rows, so adapter positions equal indexes into the presenter's list.
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }

    public EditInfoAdapter(EditInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, final int position) {
        final EditInfoB editInfoB =  presenter.getEditInfo(position);
        // Only type 3 rows are filled in; every row that buildEditInfos creates uses type 3.
        if (3 == editInfoB.getType()) {
            holder.setText(R.id.tv_title, editInfoB.getTitle());
            if (TextUtils.equals(editInfoB.getKey(),"monologue")) {
                // The monologue title uses this colour fully opaque; other titles use the same
                // colour with a lower alpha byte.
                holder.setTextColor(R.id.tv_title, 0xff3f4557);
            } else {
                holder.setTextColor(R.id.tv_title, 0x803f4557);
            }

            // Empty content shows a placeholder string, and the monologue row gets its own prompt.
            if (TextUtils.isEmpty(editInfoB.getContent())) {
                if (TextUtils.equals(editInfoB.getKey(),"monologue")) {
                    holder.setText(R.id.tv_content, getString(R.string.setting_monologue));
                }else {
                    holder.setText(R.id.tv_content, getString(R.string.has_not_setted));
                }

            } else {
                holder.setText(R.id.tv_content, editInfoB.getContent());
            }

            holder.setSelected(R.id.tv_content, editInfoB.isHasValue());
            holder.setVisibility(R.id.iv_arrow, editInfoB.isEnableEdit() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.view_top_gap, editInfoB.isTopTap() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.view_bottom, editInfoB.isBottomLine() ? View.VISIBLE:View.GONE);
            AnsenRelativeLayout layout = (AnsenRelativeLayout) holder.findView(R.id.view_item_root);
            // Non-editable rows get a plain pressed colour, so a touch gives no highlight;
            // rebuildBackground applies the change.
            if (editInfoB.isEnableEdit()){
                layout.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            }else {
                layout.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            layout.rebuildBackground();
        }

        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The position is captured at bind time. setIndex must run before handleItemClick
                // so that later text edits reach this row through getCurrentItem.
                if (editInfoB.isEnableEdit()) {
                    presenter.setIndex(position);
                    presenter.handleItemClick(position);
                }
            }
        });
    }

    @Override
    public int getDataCount() {
        return presenter.getEditInfos().size();
    }


    @Override
    public int getLayoutRes(int viewType) {
        switch (viewType) {
            default:
            case 3:
                return R.layout.item_editinfo_nomal;
        }
    }

    @Override
    public int getViewType(int position) {
        EditInfoB editInfoB = presenter.getEditInfo(position);
        if (editInfoB == null) return 0;
        return editInfoB.getType();
    }

}
