/*
 * Callbacks the edit-info presenter uses to drive its screen: finishing with a result, row clicks,
 * the address picker and list refresh.
 */
package com.cyretor.person.edit;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.EditInfoB;

public interface AuthEditInfoView extends BaseView {
    void finishWithResult();
    void onItemClick(int position);
    void showAddressPicker(int position, EditInfoB info);
    void refreshList();
}
