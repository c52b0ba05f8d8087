/*
 * Binds a person page menu list in one of two modes chosen at construction: the top menu or the
 * regular menu, each read by position from the PersonPresenter. For each item it styles rounded
 * corners, the top gap and bottom line, picks an animated or static icon, and shows either a
 * right-side image or an HTML subtitle with an unread marker. Each bound AppMenu is stored as a
 * tag on the item view, and the click listener created once per holder reads that tag at tap time
 * to open the item's url or show its tip.
 */
package com.cyretor.person;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.AppMenu;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.SPManager;

public class PersonMenuAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    private PersonPresenter menuProvider;
    /**
     * Selects layout, data source, item count and click target together, and stays fixed for the
     * adapter's life.
     */
    private boolean topMenu;
    private ImagePresenter imageLoader;

    public PersonMenuAdapter(PersonPresenter menuProvider, boolean topMenu) {
        this.menuProvider = menuProvider;
        this.topMenu = topMenu;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        if (topMenu)
            return R.layout.item_top_menu;
        return R.layout.item_menu;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int i) {
        // Positions come from getDataCount, so getMenu and getTopMenu must cover the same range; a
        // null item leaves the holder as it was last bound.
        AppMenu menu = null;
        if (topMenu)
            menu = menuProvider.getTopMenu(i);
        else
            menu = menuProvider.getMenu(i);
        if (menu == null)
            return;

        AnsenRelativeLayout all_view = (AnsenRelativeLayout) holder.findView(R.id.rl_all_view);
        View topGap = holder.findView(R.id.view_gap);

        if (all_view != null) {
            // All radii are cleared first because holders are reused; without this a row would
            // keep the corners of the item bound before it.
            all_view.setCornersRadius(0);
            all_view.setTopRightRadius(0);
            all_view.setTopLeftRadius(0);
            all_view.setBottomRightRadius(0);
            all_view.setBottomLeftRadius(0);

            // Fillet style: -1 rounds all corners, 1 the top corners, 2 the bottom corners
            if (menu.getFillet_style() == -1) {
                all_view.setCornersRadius(DisplayHelper.dp2px(10));
            } else if (menu.getFillet_style() == 1) {
                all_view.setTopLeftRadius(DisplayHelper.dp2px(10));
                all_view.setTopRightRadius(DisplayHelper.dp2px(10));
            } else if (menu.getFillet_style() == 2) {
                all_view.setBottomLeftRadius(DisplayHelper.dp2px(10));
                all_view.setBottomRightRadius(DisplayHelper.dp2px(10));

            }
            // Rebuilt once after every radius is set, including the all-square case when
            // fillet_style matches none of the three values.
            all_view.rebuildBackground();
        }
        if (topGap != null)
            topGap.setVisibility(menu.getShow_top_gap() == 1 ? View.VISIBLE : View.GONE);

        // The tag lets MenuClickListener find the current item, since its listener is attached
        // once per holder and outlives each binding.
        holder.itemView.setTag(R.id.menu_title, menu);

        String icon_url = menu.getIcon_url();
        // Any url containing ".svga" anywhere goes to the animated view; the unused icon view is
        // made INVISIBLE rather than GONE, so it keeps its space.
        if (icon_url.contains(".svga")) {
            SVGAImageView menu_icon = (SVGAImageView) holder.findView(R.id.menu_icon);
            menu_icon.setLayoutParams(menu_icon.getLayoutParams());
            menu_icon.setVisibility(View.VISIBLE);
            menu_icon.loadSvga(icon_url);
            holder.findView(R.id.iv_menu).setVisibility(View.INVISIBLE);
        } else {
            holder.findView(R.id.menu_icon).setVisibility(View.INVISIBLE);
            holder.findView(R.id.iv_menu).setVisibility(View.VISIBLE);
            imageLoader.displayImage(icon_url,holder.getImageView(R.id.iv_menu));
        }

        holder.setText(R.id.menu_title, menu.getTitle());

        // A right icon takes priority, hiding both the subtitle text and the unread marker.
        if (!TextUtils.isEmpty(menu.getRight_icon_url())) {
            holder.setVisibility(R.id.iv_sub_title, View.VISIBLE);
            holder.setVisibility(R.id.tv_sub_title, View.GONE);
            holder.setVisibility(R.id.tv_unread_count, View.GONE);
            imageLoader.displayImage(menu.getRight_icon_url(), holder.getImageView(R.id.iv_sub_title));
        } else {
            holder.setVisibility(R.id.iv_sub_title, View.GONE);
            // The subtitle is rendered as HTML when present and hidden otherwise.
            if (!TextUtils.isEmpty(menu.getSub_title()))
                holder.setTextOrHide(R.id.tv_sub_title, Html.fromHtml(menu.getSub_title()));
            else
                holder.setVisible(R.id.tv_sub_title, false);

            // The unread marker shows only when warning_status is 1.
            holder.setVisibility(R.id.tv_unread_count, menu.getWarning_status() == 1 ? View.VISIBLE : View.GONE);
        }
        // Only a value of 0 hides the bottom line; any other value shows it.
        if (menu.getShow_bottom_line() == 0) {
            holder.setVisibility(R.id.view_bottom_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_bottom_line, View.VISIBLE);
        }
    }

    @Override
    public void onInitViewHolder(ItemViewHolder holder) {
        super.onInitViewHolder(holder);
        // Top menu items take clicks on the whole item, while regular items take them only on
        // rl_all_view.
        if (topMenu) {
            holder.itemView.setOnClickListener(new MenuClickListener(holder));
        } else {
            holder.setOnClickListener(R.id.rl_all_view, new MenuClickListener(holder));
        }
    }

    @Override
    public int getDataCount() {
        // Counts come straight from the provider's lists, which must be non-null.
        if (topMenu)
            return menuProvider.getTopMenus().size();
        return menuProvider.getMenus().size();
    }

    class MenuClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        public MenuClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            AppMenu menu = (AppMenu) holder.itemView.getTag(R.id.menu_title);
            // An item without a url does not navigate; it shows its tip as a toast if one is set,
            // and otherwise the tap is ignored.
            if (TextUtils.isEmpty(menu.getUrl())) {
                if (!TextUtils.isEmpty(menu.getTip()))
                    menuProvider.getIView().showToast(menu.getTip());
                return;
            }

            // Opening the task page counts as showing the red packet guide
            if (TextUtils.equals(menu.getUrl(), "url://m/tasks?refresh=1")) {
                SPManager.getInstance().putLong("last_show_redpacket_guide_time", System.currentTimeMillis());
            }

            // Every item with a url, the task page included, is opened through the controller's
            // generic url handler.
            menuProvider.getController().openUrl(menu.getUrl());
        }
    }

}
