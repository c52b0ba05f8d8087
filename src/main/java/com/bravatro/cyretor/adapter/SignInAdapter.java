/*
 * Shows the presenter's sign-in days as cells: the last position uses a box layout and the rest
 * use the normal one. The layout is chosen per position in getItemLayoutId rather than through
 * getLayoutId. Each cell gets its name and day text, plus a claim badge on today's cell, or on
 * tomorrow's once today is signed. Its icon and selected state then follow the day's status. The
 * count and the items are read from the presenter on each call.
 */
package com.bravatro.cyretor.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.ImagePresenter;
import com.bravatro.cyretor.R;
import com.bravatro.presenter.SignInPresenter;

/**
 * 签到适配器，最后一项使用宝箱布局
 */
public class SignInAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private SignInPresenter presenter;
    private ImagePresenter imageLoader;

    public SignInAdapter(SignInPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    public int getItemLayoutId(int position) {
        // With 7 days, position 6 gets the box layout; with 0 days, no position matches.
        if (position == presenter.getSignInCount() - 1) {
            return R.layout.item_sign_in_box;
        } else {
            return R.layout.item_sign_in;
        }
    }

    @Override
    protected int getLayoutId() {
        // Layouts come per position from getItemLayoutId, hence 0 here.
        return 0;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        SignIn signIn = presenter.getSignIn(position);
        if (signIn == null) {
            return;
        }
        // The layout id tells the two cell kinds apart. Both are bound by bindSignIn, so both
        // layouts must contain the ids it uses.
        int viewType = getItemLayoutId(position);

        if (viewType == R.layout.item_sign_in) {
            bindSignIn(signIn, position, holder);
        } else if (viewType == R.layout.item_sign_in_box) {
            bindSignIn(signIn, position, holder);
        }
    }

    private void bindSignIn(SignIn signIn, int position, ItemViewHolder holder) {
        holder.setText(R.id.tv_name, signIn.getName());
        holder.setText(R.id.tv_state, signIn.getDay_text());
        holder.setItemClickListener(clickListener, position);
        // Once today is signed, the badge moves to the cell flagged is_tomorrow; before that, it
        // sits on the cell flagged is_today. Other cells use INVISIBLE, so they keep the badge's
        // space.
        if (presenter.isSignedToday()) {
            if (signIn.isIs_tomorrow()) {
                holder.setVisibility(R.id.rl_state, View.VISIBLE);
                holder.setText(R.id.tv_sign_state, "明日可领");
            } else {
                holder.setVisibility(R.id.rl_state, View.INVISIBLE);
            }
        } else {
            if (signIn.isIs_today()) {
                holder.setVisibility(R.id.rl_state, View.VISIBLE);
                holder.setText(R.id.tv_sign_state, "今日可领");
            } else {
                holder.setVisibility(R.id.rl_state, View.INVISIBLE);
            }
        }
        // Statuses 0 and 1 show the active icon, and 1 also marks the texts and container
        // selected. Status 2 and any other value show the plain icon, unselected. Every branch
        // sets all three selected states, so nothing from an earlier bind carries over.
        switch (signIn.getStatus()) {
            case 0:
                imageLoader.displayImage(signIn.getActive_icon_url(),
                        holder.getImageView(R.id.iv_img));
                holder.setSelected(R.id.tv_state, false);
                holder.setSelected(R.id.tv_name, false);
                holder.setSelected(R.id.acl_container, false);
                break;
            case 1:
                imageLoader.displayImage(signIn.getActive_icon_url(),
                        holder.getImageView(R.id.iv_img));
                holder.setSelected(R.id.tv_state, true);
                holder.setSelected(R.id.tv_name, true);
                holder.setSelected(R.id.acl_container, true);
                break;
            case 2:
                holder.setSelected(R.id.tv_state, false);
                holder.setSelected(R.id.tv_name, false);
                holder.setSelected(R.id.acl_container, false);
                imageLoader.displayImage(signIn.getIcon_url(),
                        holder.getImageView(R.id.iv_img));
                break;
            default:
                imageLoader.displayImage(signIn.getIcon_url(),
                        holder.getImageView(R.id.iv_img));
                holder.setSelected(R.id.tv_state, false);
                holder.setSelected(R.id.tv_name, false);
                holder.setSelected(R.id.acl_container, false);
                break;
        }

    }

    @Override
    public int getCount() {
        return presenter.getSignInCount();
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Reads the position stored as a tag under the view's id; nothing else follows here.
            int position = (int) view.getTag(view.getId());


        }
    };

    @Override
    protected int getItemType(int position) {
        // Using the position as the view type means no two cells share a type.
        return position;
    }
}
