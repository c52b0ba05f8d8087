/*
 * Callback the presenter uses to report that rank data has arrived.
 */
package com.cyretor.groupchat.totallist;

import com.app.view.BaseView;

public interface TotalListView extends BaseView {

    void onDataLoaded(boolean empty);
}
