/*
 * Lets NearbyPresenter push tabs, the empty state and chat-up animations to the screen showing the
 * list.
 */
package com.cyretor.nearby;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface NearbyView extends BaseView {
    void showTabs(List<TabMenu> tabMenus);

    void showEmpty(boolean isEmpty);

    void playChatUpAnimation(boolean isSelected,int position);
}
