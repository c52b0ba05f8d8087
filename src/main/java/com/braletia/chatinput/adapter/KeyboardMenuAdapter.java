/*
 * Adapts a list of ChatInputMenuItem2 entries to a grid, inflating one icon-and-label cell per
 * item and reusing recycled cells. findPosition maps an item key back to its position by a linear
 * scan, and getPositionByType forwards to it.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.chatinput.R;
import com.braletia.chatinput.menu.ChatInputMenuItem2;

import java.util.List;

/**
 * "更多"面板(GridView)的菜单项: 图标加名字。
 */
public class KeyboardMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<? extends ChatInputMenuItem2> items;

    public KeyboardMenuAdapter(Context context, List<? extends ChatInputMenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public ChatInputMenuItem2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 键为 type 的菜单项的位置, 没有时为 -1
     */
    public int findPosition(String type) {
        for (int i = 0; i < getCount(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null type matches the first item
            // with a null key. With duplicate keys, the first position wins.
            if (TextUtils.equals(type, items.get(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 即 findPosition
     */
    public int getPositionByType(String type) {
        return findPosition(type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Only new cells are inflated; a recycled cell keeps its child views and gets new
            // content below.
            view = LayoutInflater.from(context).inflate(R.layout.item_chatinput_menu, parent, false);
        }
        ChatInputMenuItem2 item = getItem(position);
        ImageView icon = view.findViewById(R.id.iv_menu_icon);
        TextView name = view.findViewById(R.id.tv_menu_name);
        // A resource of 0 is skipped, so setImageResource and setText run only for real resources.
        if (item.getIcon() != 0) {
            icon.setImageResource(item.getIcon());
        }
        if (item.getName() != 0) {
            name.setText(item.getName());
        }
        return view;
    }
}
