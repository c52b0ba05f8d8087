/*
 * Shows a dialog with a user's profile header (avatar, noble icon, account id, real-person badge,
 * nickname, age and level) above a list of CategoryItem actions. The constructor binds the header,
 * sizes the window to full width and content height, and attaches a CategoryAdapter that reads the
 * outer categories list directly. Tapping a row dismisses the dialog and then reports the position
 * and item to the OnItemClickListener, if one is set. Tapping the avatar or nickname dismisses the
 * dialog and may open the user's profile.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.category.CategoryItem;
import com.app.controller.AppController;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;

import java.util.List;

public class UserCategoryDialog extends BaseDialog {

    private OnItemClickListener itemClickListener;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;

    private int splitColorRes = R.color.dialog_select_category_item_split;

    private List<CategoryItem> categories;
    private User user;
    private ImagePresenter presenter;

    /**
     * Opens the profile route only when the shown user's sex differs from the current local
     * user's; otherwise the tap just closes the dialog. Example: a viewer tapping a user of the
     * same sex gets no navigation.
     */
    ViewClickListener profileClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            dismiss();
            if (user.getSex() != AppController.getUserController().getCurrentLocalUser().getSex()) {
                AppController.getAppFunction().getRouter()
                        .openUrl("app://users/profile?user_id=" + user.getId());
            }
        }
    };


    /**
     * user and categories must be non-null, since they are read here and in the adapter without
     * checks.
     */
    public UserCategoryDialog(Context context, List<CategoryItem> categories, User user) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_user_category);
        presenter = new ImagePresenter(-1);
        this.user = user;
        this.categories = categories;

        ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        presenter.displayImageWithDefault(user.getAvatar_url()
                , iv_avatar
                , R.mipmap.icon_default_avatar);


        ImageView iv_noble = (ImageView) findViewById(R.id.iv_noble);
        // Noble users get their noble icon, with icon_noble_level passed as the default image;
        // other users have the view hidden.
        if (!user.isNoble()) {
            iv_noble.setVisibility(View.GONE);
        } else {
            iv_noble.setVisibility(View.VISIBLE);
            presenter.displayImage(user.getNoble_icon_url(), iv_noble, R.mipmap.icon_noble_level);
        }


        TextView tv_account = (TextView) findViewById(R.id.tv_id);
        tv_account.setText("陌聊号：" + user.getId());


        ImageView iv_auth = (ImageView) findViewById(R.id.iv_auth);
        if (user.isRealAuthPerson()) {
            iv_auth.setVisibility(View.VISIBLE);
        } else {
            iv_auth.setVisibility(View.GONE);
        }

        TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_nickname.setText(user.getNickname());

        AnsenTextView tv_age = findViewById(R.id.tv_age);
        // The selected state of the age and level badges follows isMan, so their drawables can
        // differ by sex.
        tv_age.setSelected(user.isMan());
        tv_age.setText(user.getAge());

        AnsenTextView tv_fortune = findViewById(R.id.tv_contribute);
        tv_fortune.setSelected(user.isMan());

        // Men show their fortune level and all other users their charm level; the matching level
        // info must be non-null. Example: a man at fortune level 3 shows "Lv3".
        if (user.isMan()){
            tv_fortune.setText("Lv" + String.valueOf(user.getFortune_level_info().getLevel()));
        }else{
            tv_fortune.setText("Lv" + String.valueOf(user.getCharm_level_info().getLevel()));
        }



        tv_nickname.setOnClickListener(profileClickListener);
        iv_avatar.setOnClickListener(profileClickListener);


        //获取Dialog所在的窗体
        Window dialogWindow = getWindow();
        //设置Dialog居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;    //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度
        dialogWindow.setAttributes(lp);


        //设置是否可以通过返回键退出
        setCancelable(true);
        //设置点击外面是否可以退出
        setCanceledOnTouchOutside(true);
        recyclerView = this.findViewById(R.id.recyclerview);
        // Item animations are turned off, and fixed size tells RecyclerView that adapter changes
        // never alter its own size.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CategoryAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(int position, CategoryItem item);
    }

    /**
     * Uses the raw Adapter type. createViewHolderEx is its only holder factory, so the cast to
     * CategoryViewHolder in onBindViewHolder always holds.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        private Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createViewHolderEx(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CategoryViewHolder) holder, position);
        }

        public CategoryViewHolder createViewHolderEx(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_select_category, parent, false);
            return new CategoryViewHolder(view);
        }

        /**
         * The tip view is hidden when the tip is empty. A row named like the cancel string gets
         * other_color, and a text colour resource other than -1 is applied afterwards and
         * overrides it. The icon is made visible only when its resource id is not -1.
         */
        public void bindItem(CategoryViewHolder holder, final int position) {


            final CategoryItem item = categories.get(position);
            holder.nameView.setText(item.getName());
            if (TextUtils.isEmpty(item.getTip())) {
                holder.tipView.setVisibility(View.GONE);
            } else {
                holder.tipView.setText(item.getTip());
                holder.tipView.setVisibility(View.VISIBLE);
            }

            // getName must be non-null, since equals is called on it.
            if (item.getName().equals(context.getString(R.string.cancel))) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.other_color));
            }

            if (item.getIconResId() != -1) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.getIconResId());
            }

            if (item.getTextColorResId() != -1) {
                holder.nameView.setTextColor(context.getResources().getColor(item.getTextColorResId()));
            }

            // The listener captures position at bind time and reads categories again on click, so
            // it passes whatever item sits at that index when tapped. The dialog is dismissed
            // before the listener runs.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, categories.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is always the current size of the shared categories list.
            return categories.size();
        }


        /**
         * Caches the row's views once, so binding does not repeat the findViewById lookups.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private TextView tipView;
            private ImageView iconView;
            private View containerView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                iconView = (ImageView) itemView.findViewById(R.id.iv_image);
                containerView = itemView.findViewById(R.id.category_main_container);
            }
        }

    }



}
