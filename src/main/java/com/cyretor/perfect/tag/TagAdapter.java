/*
 * Lists the presenter's personal tags as toggle items and keeps the presenter's selected-tag
 * collection in step with what is toggled. Nothing is cached: the item count and each bound row
 * read the presenter's tag list directly. A click flips the tag's flag, redraws, adds or removes
 * the tag's content in the selected collection to match the new flag, and then calls the
 * presenter's notifyDone.
 */
package com.cyretor.perfect.tag;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.TagPerfect;
import com.cyretor.editinfo.R;
import com.cyretor.perfect.PerfectPresenter;

import java.util.List;

public class TagAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private PerfectPresenter presenter;

    public TagAdapter(PerfectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_tag_perfect;
    }

    @Override
    protected void bindView(ItemViewHolder holder, int position) {
        List<TagPerfect> tagPerfects = presenter.getTagList();
        // An empty list leaves the row unbound instead of calling get on it.
        if (tagPerfects.isEmpty()) {
            return;
        }
        holder.setText(R.id.tv_content, (CharSequence) tagPerfects.get(position).getContent());
        holder.setSelected(R.id.tv_content, tagPerfects.get(position).isSelect());
        // The itemView tag is set to the holder itself.
        holder.itemView.setTag(holder);
    }

    @Override
    public void onViewHolderCreated(ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener per holder, created once; the position is read when clicked, so a recycled
        // holder acts on the tag it currently shows.
        holder.setOnClickListener(R.id.tv_content, new TagClickListener(holder));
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
                // The flag is flipped first, and the branch below reads the new value: tapping an
                // unselected tag adds its content, tapping it again removes it.
                presenter.getTagList().get(position).setSelect(!presenter.getTagList().get(position).isSelect());
                TagAdapter.this.refresh();
                if (presenter.getTagList().get(position).isSelect()) {
                    presenter.getSelectedTags().add(presenter.getTagList().get(position).getContent());
                } else {
                    presenter.getSelectedTags().remove(presenter.getTagList().get(position).getContent());
                }
                presenter.notifyDone();
            }
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getTagList().size();
    }
}
