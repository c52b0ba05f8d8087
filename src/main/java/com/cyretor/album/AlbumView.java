/*
 * Callbacks AlbumPresenter uses to reload, toggle the empty state and route taps.
 */
package com.cyretor.album;

import com.app.iview.BaseView;

public interface AlbumView extends BaseView{

    //刷新数据
    void refreshList();

    void showEmpty(boolean empty);

    void onItemClick(int position);
}
