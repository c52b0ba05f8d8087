/*
 * View contract through which DynamicPresenter delivers the fetched tab list.
 */
package com.cyretor.dynamic;

import com.app.model.protocol.DynamicListP;
import com.app.view.BaseView;

public interface DynamicView extends BaseView {
    void showDynamicList(DynamicListP p);
}
