/*
 * Lists the current user's setting menus as rows and opens a row's target on tap. Each bind reads
 * the AppMenu at its position from presenter.getCurrentUser(), and one click listener per holder
 * looks the menu up again from the adapter position at tap time.
 */
package com.cyretor.mysetting;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.AppMenu;
import com.app.util.MLog;
import com.app.util.SPManager;

public class MySettingAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    private MySettingPresenter presenter;

    public MySettingAdapter(MySettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_mysetting;
    }

    @Override
    protected void onBindItem(ItemViewHolder helper, int position) {

        // A null entry returns early and leaves the row as it was last bound.
        AppMenu appMenu = presenter.getCurrentUser().getSetting_menus().get(position);
        if (appMenu == null) {
            return;
        }
        // An empty title clears tv_title, so a recycled row does not keep an earlier title.
        if (!TextUtils.isEmpty(appMenu.getTitle())) {
            helper.setTextOrHide(R.id.tv_title, appMenu.getTitle());
        } else {
            helper.setTextOrHide(R.id.tv_title, "");
        }
        // The top gap and bottom line show for any non-zero flag and hide for 0.
        if (appMenu.getShow_top_gap() == 0) {
            helper.setVisibility(R.id.img_topgap, View.GONE);
        } else {
            helper.setVisibility(R.id.img_topgap, View.VISIBLE);
        }
        if (appMenu.getShow_bottom_line() == 0) {
            helper.setVisibility(R.id.img_bottomline, View.GONE);
        } else {
            helper.setVisibility(R.id.img_bottomline, View.VISIBLE);
        }
        // The subtitle is HTML and is parsed into styled text before display.
        Spanned se = Html.fromHtml(appMenu.getSub_title());
        helper.setTextOrHide(R.id.tv_subtitle, se);
    }

    @Override
    public int getItemCount() {
        // No menu list gives an empty adapter.
        if (presenter.getCurrentUser().getSetting_menus() != null) {
            return presenter.getCurrentUser().getSetting_menus().size();
        }
        return 0;
    }

    @Override
    public void onHolderCreated(ItemViewHolder holder) {
        super.onHolderCreated(holder);
        MenuClickListener clickListener = new MenuClickListener(holder);
        holder.itemView.setOnClickListener(clickListener);

    }

    class MenuClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        MenuClickListener(ItemViewHolder holder1) {
            holder = holder1;
        }

        @Override
        public void onViewClick(View v) {
            // The position is read at tap time so the menu matches the row even after the list
            // changes.
            int position = holder.getAdapterPosition();
            AppMenu appMenu = presenter.getCurrentUser().getSetting_menus().get(position);
            MLog.e("appMenu", appMenu.toString());
            // A menu without a URL only shows its tip, and nothing when the tip is empty too. With
            // a URL, the tasks URL with refresh=1 first stores the current time under
            // last_show_redpacket_guide_time, then any URL is opened through the controller.
            if (TextUtils.isEmpty(appMenu.getUrl())) {
                if (!TextUtils.isEmpty(appMenu.getTip())) {
                    presenter.getView().showToast(appMenu.getTip());
                }
            } else {
                if (TextUtils.equals(appMenu.getUrl(), "url://m/tasks?refresh=1")) {
                    SPManager.getInstance().putLong("last_show_redpacket_guide_time", System.currentTimeMillis());
                }
                presenter.getController().openUrl(appMenu.getUrl());
            }
        }
    }
}
