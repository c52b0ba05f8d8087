/*
 * Callbacks through which the presenter reports media clicks, list changes, removals, loaded
 * configuration and publish outcomes to its screen.
 */
package com.cyretor.createdynamic;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.Dynamic;

public interface CreateDynamicView extends BaseView {

    void onMediaClick(int position);

    void onPublishSuccess(Dynamic result);

    void onDataChanged(boolean empty);

    void onPublishFailed();

    void onItemRemoved(int position);

    void onConfigLoaded();
}
