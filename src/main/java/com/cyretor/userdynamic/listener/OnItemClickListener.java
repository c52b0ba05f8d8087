/*
 * Reports the tapped row's position in the feed list.
 */
package com.cyretor.userdynamic.listener;

/**
 * 动态列表条目点击
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
