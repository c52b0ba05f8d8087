/*
 * Callback the relation presenter fires after replacing its user list.
 */
package com.cyretor.chatlist.relation;

import com.app.iview.BaseView;

public interface RelationView extends BaseView {

	/**
	 * 数据加载完毕刷新
	 */
	public void onDataLoaded();
}
