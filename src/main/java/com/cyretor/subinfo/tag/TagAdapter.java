/*
 * Shows the personal tags held by a TagPresenter and toggles a tag's selection when it is tapped.
 * Each click listener is attached once per view holder and reads the holder's position at click
 * time, so recycled rows act on the tag they currently show. A toggle flips the tag's flag,
 * redraws the list, and adds or removes the tag text in the presenter's selected list, which the
 * screen later joins into its result.
 */
package com.cyretor.subinfo.tag;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.TagPerfect;
import com.app.listener.ViewClickListener;
import com.cyretor.editinfo.R;

import java.util.List;

/**
 * 页面描述：TagAdapter
 * <p>
 **/
public class TagAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    private TagPresenter presenter;

    public TagAdapter(TagPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_tag_perfect;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        List<TagPerfect> list = presenter.getTagPerfects();
        // Binds nothing while the tag list is empty.
        if (list.isEmpty())
            return;
        holder.setText(R.id.tv_content, list.get(position).getContent());
        holder.setSelected(R.id.tv_content, list.get(position).isSelect());
        holder.itemView.setTag(holder);

    }

    @Override
    public void onViewHolderCreated(ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        // Registered on holder creation rather than on bind, so each holder gets one listener that
        // reads its position when clicked.
        holder.setOnClickListener(R.id.tv_content, new TagClickListener(holder));
    }

    @Override
    public int getDataCount() {
        return presenter.getTagPerfects().size();
    }

    private class TagClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        public TagClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_content) {
                int position = holder.getItemPosition();
                // For example, tapping an unselected tag at position 2 sets its flag, refreshes
                // the list and appends its text to the selected list; tapping it again clears the
                // flag and removes the first equal string.
                presenter.getTagPerfects().get(position).setSelect(!presenter.getTagPerfects().get(position).isSelect());
                notifyDataChanged();
                if (presenter.getTagPerfects().get(position).isSelect()) {
                    presenter.getSelectedTags().add(presenter.getTagPerfects().get(position).getContent());
                } else {
                    presenter.getSelectedTags().remove(presenter.getTagPerfects().get(position).getContent());
                }
            }
        }
    }
}
