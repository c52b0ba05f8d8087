/*
 * Renders the presenter's blacklisted users as rows and sends the unblock tap back to it. Each
 * bound row stores its adapter position as a tag keyed by the avatar id. The click listener reads
 * that tag to tell the presenter which entry to delete. Item count and row data both come straight
 * from the presenter's live list.
 */
package com.cyretor.blacklist;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.cyretor.mysetting.R;

public class BlackListAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    protected BlackListPresenter presenter;

    protected ImagePresenter imageLoader;

    public BlackListAdapter(BlackListPresenter presenter) {
        this.presenter = presenter;
        // One loader is shared by every row this adapter binds.
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_blacklist;
    }


    @Override
    public void bindData(ItemViewHolder holder, int position) {
        // getUser4 indexes the presenter's list directly, so this check covers only a null
        // element, not a position outside the list.
        User user = presenter.getUser4(position);
        if (user == null) {
            return;
        }
        // ItemClickListener reads this tag later; if it were never set, unboxing the null tag in
        // onClick would throw.
        holder.itemView.setTag(R.id.iv_avatar, position);
        AnsenTextView ansenTextView = (AnsenTextView) holder.findView(R.id.tv_age);
        // The age view's selected state mirrors isMan(), letting the layout style it per sex.
        ansenTextView.setSelected(user.isMan());
        holder.setText(R.id.tv_age, (CharSequence) user.getAge());
        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.setTextOrHide(R.id.tv_nickname,user.getNickname());
    }

    @Override
    public void initViewHolder(ItemViewHolder holder) {
        super.initViewHolder(holder);
        // The same listener type serves both the unblock button and the whole row; only a click on
        // the tv_relieve view triggers a delete.
        holder.setOnClickListener(R.id.tv_relieve, new ItemClickListener(holder));
        holder.itemView.setOnClickListener(new ItemClickListener(holder));
    }

    class ItemClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        public ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // This is the position stored by the latest bindData for this holder.
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            if (v.getId() == R.id.tv_relieve) {
                presenter.deleteUser(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the presenter's list, so deletes and appended pages change it
        // directly.
        return presenter.getUsers().size();
    }
}
