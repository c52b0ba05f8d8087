package com.cyretor.chatlist.seen;

import com.app.iview.BaseView;

/**
 * Callbacks fire only after a successful page response or after a chat request reply.
 */
public interface SeenView extends BaseView {

	/**
	 * 加载完成数据
	 * @param hidePullwires 列表为空时为true
	 */
	void onListLoaded(boolean hidePullwires);

	/**
	 * 条目变化重新刷新
	 * @param position 条目索引
	 */
	void onItemUpdated(int position);
}
