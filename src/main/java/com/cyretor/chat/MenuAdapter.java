/*
 * Binds the header menu entries supplied by a ChatListSource to rows in the chat list header.
 * getItemCount and onBindViewHolder both read presenter.getMenus() on every call, so after the
 * presenter replaces its menus a notifyDataSetChanged, as in ChatListFragment.updateMenuList,
 * shows the new list. Each row loads its icon, renders title and subtitle as HTML and opens the
 * menu's click URL when tapped.
 */
package com.cyretor.chat;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Menu;
import com.app.presenter.ImagePresenter;
import com.app.views.HtmlTextView;
import com.cyretor.add_commond_word.R;
import com.bravatro.cyretor.view.HtmlText;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ChatListSource presenter;
    private ImagePresenter imageLoader;

    public MenuAdapter(ChatListSource presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatlist_auth, parent, false);
        return new MenuAdapter.MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MenuHolder menuHolder = (MenuHolder) holder;
        // The position indexes straight into getMenus(), which must still hold at least
        // getItemCount() entries when binding.
        bindItem(presenter.getMenus().get(position), menuHolder);
    }

    private void bindItem(final Menu menu, MenuHolder holder) {
        imageLoader.displayImage(menu.getIcon_url(), holder.iconView);
        // Concatenating with an empty string turns the title into a String before Html.fromHtml
        // parses its markup.
        holder.titleView.setText(Html.fromHtml("" + menu.getTitle()));
        holder.contentView.setHtmlText("" + menu.getSub_title());
        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose click URL is empty or null do nothing when tapped.
                if (!TextUtils.isEmpty(menu.getClick_url())) {
                    presenter.openClickUrl(menu.getClick_url());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getMenus().size();
    }

    public static class MenuHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private final com.bravatro.cyretor.view.HtmlText titleView;
        private final HtmlTextView contentView;
        private final ImageView detailView;

        public MenuHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            detailView = itemView.findViewById(R.id.tv_chakan);
        }
    }
}
