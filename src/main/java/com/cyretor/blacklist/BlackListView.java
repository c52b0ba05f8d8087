/*
 * Blacklist view contract: adds the empty-state callback to BaseView.
 */
package com.cyretor.blacklist;

import com.app.iview.BaseView;

public interface BlackListView extends BaseView {

    void updateEmptyState(boolean isEmpty);
}
