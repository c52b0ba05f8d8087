/*
 * Binds one row of a followed-users list per position, reading each User from the FollowPresenter,
 * which owns the list; getItemCount reports that list's size, so the adapter keeps no user data of
 * its own. Each bind fills the avatar and the nickname with an optional custom color, then sets a
 * group of badges from user fields and, for one badge, from the current user's sex. A click
 * listener attached once per holder looks up the holder's position at click time, records an
 * "open" value in AppController2 and asks the presenter's controller to open that user's detail.
 */
package com.cyretor.follow3;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.controller.AppController2;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.cyretor.friendship.R;

public class FollowAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    /**
     * Shared with the fragment; supplies the rows, the current user and the controller used on
     * click.
     */
    private FollowPresenter presenter;
    protected ImagePresenter imageLoader;

    public FollowAdapter(FollowPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_friend;
    }

    @Override
    protected void onBindData(ItemViewHolder holder, int position) {
        // getUser returns null for any position outside the list, and the bind then leaves the
        // recycled row as it was.
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        // Both branches set a color so a recycled row never keeps the previous user's custom
        // nickname color.
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        } else {
            holder.setTextColor(R.id.tv_nickname, holder.itemView.getResources().getColor(R.color.settings_text));
        }
        holder.setVisibility(R.id.iv_vip, user.isVip() ? View.VISIBLE : View.GONE);

        // The diamond badge shows only when the viewing user's sex is 0 and this user has at least
        // 30 diamonds; for example 30 shows it, while 29, or a viewer whose sex is 1, hides it.
        if (presenter.getCurrentUser().getSex() == 0) {
            if (user.getDiamond() >= 30) {
                holder.findView(R.id.iv_zuanshi).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
            }
        } else {
            holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
        }
        // An online status of 0 hides the label; any other value shows it.
        holder.setVisibility(R.id.tv_online, user.getOnline_status() == 0 ? View.GONE : View.VISIBLE);
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_age, (CharSequence) user.getAge());
        holder.setSelected(R.id.tv_age, user.getSex() == 1);

        // The intimacy text is set even when hidden; a value of 25 becomes "25°C", and 0 hides the
        // view.
        holder.setVisibility(R.id.tv_intimacy, user.getIntimacy() == 0 ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_intimacy, (CharSequence) (user.getIntimacy() + "°C"));
        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(ItemViewHolder holder) {
        super.onHolderCreated(holder);
        // Created once per holder rather than per bind, because the listener reads the position
        // only when clicked.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // The presenter fills and clears this same list in place, so the size always matches its
        // current contents.
        return presenter.getUserItems().size();
    }

    private class ItemClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // This can be -1 while the item is being removed; getUser returns null for it, so the
            // click is ignored.
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (user == null) {
                return;

            }
            // Set before openUserDetail so the value is already stored when the detail screen is
            // opened.
            AppController2.getInstance().putValue("open","follow");
            presenter.getController().openUserDetail(user.getId());
        }
    }
}
