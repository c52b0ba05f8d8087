/*
 * Renders the daily sign-in strip from PersonPresenter: the item count and each SignIn come from
 * it, and completion is read from it on every bind. Each item shows amount and day text, an
 * availability badge and a selected look chosen from its status. A tap runs the same sign-in
 * dialog choice as the fragment's sign button.
 */
package com.cyretor.person;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.ImagePresenter;
import com.bravatro.cyretor.dialog.SignInDialog;
import com.bravatro.cyretor.dialog.SignInSucceedDialog;
import com.bravatro.cyretor.dialog.SignInVipDialog;

public class SignInAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    private Context context;
    private PersonPresenter presenter;
    private ImagePresenter imageLoader;

    public SignInAdapter(Context context, PersonPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        this.imageLoader = new ImagePresenter(-1);
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_person_sign;
    }

    @Override
    protected void onBindItem(final ItemViewHolder holder, int position) {
        // A missing item (null from getSignIn) leaves the holder untouched.
        final SignIn signIn = presenter.getSignIn(position);
        if (signIn == null) {
            return;
        }

        bindItem(signIn, position, holder);
    }

    private void bindItem(SignIn signIn, int position, ItemViewHolder holder) {
        holder.setText(R.id.tv_name, (CharSequence) signIn.getAmount_text());
        holder.setText(R.id.tv_state, (CharSequence) signIn.getDay_text());
        // The position is attached with the listener so onClick can read it back from the view
        // tag.
        holder.setItemClickListener(clickListener, position);

        // After completion the badge marks tomorrow's item; before it, today's item. Every other
        // item gets INVISIBLE, which keeps its space.
        if (presenter.isSignInComplete()) {
            if (signIn.isIs_tomorrow()) {
                holder.setVisibility(R.id.rl_state, View.VISIBLE);
                holder.setText(R.id.tv_sign_state, (CharSequence) "明日可领");
            } else {
                holder.setVisibility(R.id.rl_state, View.INVISIBLE);
            }
        } else {
            if (signIn.isIs_today()) {
                holder.setVisibility(R.id.rl_state, View.VISIBLE);
                holder.setText(R.id.tv_sign_state, (CharSequence) "今日可领");
            } else {
                holder.setVisibility(R.id.rl_state, View.INVISIBLE);
            }
        }

        // Status picks the icon and the selected state: 0 shows the active icon unselected, 1 the
        // active icon selected, 2 the plain icon selected only once today's sign-in is complete,
        // and anything else the plain icon unselected. Example: status 2 with is_complete false
        // gives the plain icon and no selection. All three views are set in each branch so no
        // earlier state carries over.
        switch (signIn.getStatus()) {
            case 2:
                if (presenter.isSignInComplete()) {
                    holder.setSelected(R.id.tv_state, true);
                    holder.setSelected(R.id.tv_name, true);
                    holder.setSelected(R.id.acl_container, true);
                } else {
                    holder.setSelected(R.id.tv_state, false);
                    holder.setSelected(R.id.tv_name, false);
                    holder.setSelected(R.id.acl_container, false);
                }
                imageLoader.displayImage(signIn.getIcon_url(), holder.getImageView(R.id.iv_img));
                break;

            case 0:
                imageLoader.displayImage(signIn.getActive_icon_url(), holder.getImageView(R.id.iv_img));
                holder.setSelected(R.id.tv_state, false);
                holder.setSelected(R.id.tv_name, false);
                holder.setSelected(R.id.acl_container, false);
                break;

            case 1:
                imageLoader.displayImage(signIn.getActive_icon_url(), holder.getImageView(R.id.iv_img));
                holder.setSelected(R.id.tv_state, true);
                holder.setSelected(R.id.tv_name, true);
                holder.setSelected(R.id.acl_container, true);
                break;

            default:
                imageLoader.displayImage(signIn.getIcon_url(), holder.getImageView(R.id.iv_img));
                holder.setSelected(R.id.tv_state, false);
                holder.setSelected(R.id.tv_name, false);
                holder.setSelected(R.id.acl_container, false);
                break;
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(final View v) {
            // Reads the position stored as the view tag under the view's own id.
            int position = ((Integer) v.getTag(v.getId()));
            // Same decision as the fragment's sign button: device_title blocks signing in with a
            // toast. Otherwise a completed sign-in shows today's bonus, a VIP gets
            // SignInVipDialog, others get SignInDialog, and closing either dialog reloads the
            // sign-in list.
            if(TextUtils.isEmpty(presenter.getSignInData().getDevice_title())){
                if (presenter.isSignInComplete()) {
                    SignIn todayBonus = presenter.getTodayBonus();
                    if (todayBonus != null) {
                        todayBonus.setFr_person(true);
                        new SignInSucceedDialog(context, todayBonus).show();
                    }
                } else if (presenter.getUser2().isVip()) {
                    SignInVipDialog signInVipDialog = new SignInVipDialog(context);
                    signInVipDialog.setDismissListener(new SignInVipDialog.VipOnCloseListener() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onClose() {
                            //刷新签到数据
                            presenter.loadSignIn();
                        }
                    });
                    signInVipDialog.show();
                } else {
                    SignInDialog signInDialog = new SignInDialog(context);
                    signInDialog.setDismissListener(new SignInDialog.OnCloseListener() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onClose() {
                            //刷新签到数据
                            presenter.loadSignIn();
                        }
                    });
                    signInDialog.show();
                }
            }else{
                // The toast goes through the controller, since the adapter holds a context but no
                // view.
                presenter.getController().showToast(presenter.getSignInData().getDevice_title());
            }
        }
    };

    /**
     * The count comes straight from the presenter and is 0 until a list arrives.
     */
    @Override
    public int getDataCount() {
        return presenter.getSignInCount();
    }

    /**
     * Every position returns its own type value, while getLayoutId ignores the type, so all items
     * use the same layout.
     */
    @Override
    protected int getViewType(int position) {
        return position;
    }

    @Override
    protected int getDefaultViewType() {
        return 0;
    }
}
