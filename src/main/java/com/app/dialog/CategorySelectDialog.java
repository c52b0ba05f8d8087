/*
 * Shows a bottom-anchored, full-width dialog listing category rows, with an optional header
 * showing a user's avatar and nickname. The constructor picks the layout by whether a user is
 * given, sizes the window, and wires a RecyclerView to the inner adapter. The adapter reads the
 * dialog's items, darkMode and categoryListener fields directly. Tapping a row dismisses the
 * dialog and then reports the row's position and item to the listener, if one is set. Tapping the
 * header dismisses the dialog and opens that user's profile route.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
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

import com.app.base.R;
import com.app.controller.AppController;
import com.app.item.CategoryItem;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.listener.ViewClickListener;

import java.util.List;

/**
 * 选择分类的Dialog
 */
public class CategorySelectDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    /**
     * Stored as passed by the caller and read by the adapter on every bind and count, so it must
     * not be null.
     */
    private List<CategoryItem> items;
    private OnCategorySelectedListener categoryListener;

    private int darkMode = 0;//非0时使用深色背景
    private int splitColorRes = R.color.dialog_select_category_item_split;

    private ImagePresenter imagePresenter;
    private User user;//顶部显示头像的用户

    /**
     * @param darkMode 非0时列表项使用深色背景
     * @param user 不为空时显示该用户的头像和昵称
     */
    public CategorySelectDialog(Context context, List<CategoryItem> items, int darkMode, User user) {
        super(context, R.style.bottom_dialog);
        imagePresenter = new ImagePresenter(-1);
        // The avatar and nickname views exist only in the avatar layout, so they are looked up and
        // filled only when a user is given.
        if(user==null) setContentView(R.layout.dialog_select_category);
        else {
            setContentView(R.layout.dialog_select_category_avatar);
            ImageView iv = (ImageView) findViewById(R.id.iv_avatar);
            imagePresenter.displayImageWithDefault(user.getAvatar_url(),iv,R.mipmap.icon_default_avatar);
            TextView tv = (TextView) findViewById(R.id.tv_nickname);
            tv.setText(user.getNickname());
            // The nickname text and the avatar image share one listener, so either opens the same
            // profile.
            tv.setOnClickListener(avatarClickListener);
            iv.setOnClickListener(avatarClickListener);
        }
        // The header listener reads user.getId() on click; it is attached only when user is
        // non-null, so it never sees a null user.
        this.user = user;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);//设置dialog位置
        // Full width with content height, so together with bottom gravity the dialog sits as a
        // bottom sheet.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.items = items;
        this.darkMode = darkMode;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // No item animator; fixed size tells RecyclerView that item changes do not resize it.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CategoryAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    //默认亮色
    public CategorySelectDialog(Context context, List<CategoryItem> items) {
        // Defaults to darkMode 0 (light rows) and no user header.
        this(context,items,0,null);
    }

    /**
     * Field initializers run right after super(), before the rest of the constructor body, so this
     * listener is already set when the header views use it.
     */
    ViewClickListener avatarClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            dismiss();
            AppController.getInstance().getFunctionRouter().openUrl("app://users/profile?user_id="+user.getId());
        }
    };

    /**
     * Inner, non-static adapter, so it shares the dialog's items, darkMode and categoryListener
     * rather than holding its own copies.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{

        private Context context;
        public CategoryAdapter(Context context){
            this.context = context;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder{
            private TextView titleView;
            private TextView tipView;
            private ImageView iconView;
            private View containerView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_name);
                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                iconView = (ImageView) itemView.findViewById(R.id.iv_image);
                containerView = itemView.findViewById(R.id.category_main_container);
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row's layout params come from
            // the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_select_category_reply, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            CategoryItem item = items.get(position);
            holder.titleView.setText(item.getName());
            // A null or empty tip hides the tip line; the else branch sets VISIBLE again because a
            // recycled holder may have been hidden earlier.
            if(TextUtils.isEmpty(item.getTip())) {
                holder.tipView.setVisibility(View.GONE);
            }else{
                holder.tipView.setText(item.getTip());
                holder.tipView.setVisibility(View.VISIBLE);
            }
            // Dark mode gives the row a dark background and a light title colour.
            if(darkMode!=0){
                holder.containerView.setBackgroundColor(Color.parseColor("#20222C"));
                holder.titleView.setTextColor(Color.parseColor("#ffc8cdde"));
            }
            // Later colour calls win: dark title, then the cancel colour for the row named like
            // the localized cancel string, then an explicit colour resource. A dark-mode cancel
            // row that also has a colour resource ends up with that resource colour.
            if(item.getName().equals(context.getString(R.string.cancel))){
                holder.titleView.setTextColor(context.getResources().getColor(R.color.other_color));
            }
            // An icon id of -1 means the row has no icon.
            if(item.getIconResId()!=-1){
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.getIconResId());
            }
            // A colour id of -1 keeps whatever title colour was chosen above.
            if (item.getTextColorResId()!=-1){
                holder.titleView.setTextColor(context.getResources().getColor(item.getTextColorResId()));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is captured at bind time; the dialog closes before the listener
                    // runs.
                    dismiss();
                    if(categoryListener!=null) categoryListener.onCategoryClick(position,items.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Optional; with no listener, tapping a row only closes the dialog.
     */
    public void setOnCategoryListener(OnCategorySelectedListener listener){
        this.categoryListener = listener;
    }

    public interface OnCategorySelectedListener{
        public void onCategoryClick(int position, CategoryItem item);
    }
}
