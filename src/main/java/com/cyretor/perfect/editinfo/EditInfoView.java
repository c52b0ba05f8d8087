/*
 * Presenter callbacks to redraw rows, route row clicks, open the hometown picker and report
 * saving.
 */
package com.cyretor.perfect.editinfo;

import com.app.view.BaseView;
import com.app.model.protocol.bean.EditInfoB;

public interface EditInfoView extends BaseView {
    void refreshList();
    void onItemClick(int index);
    void showAddressPicker(int index, EditInfoB editInfoB);
    void onSubmitSuccess();
}
