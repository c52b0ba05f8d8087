/*
 * Screen callbacks the presenter calls: refresh all rows, open a row's picker, update one row,
 * confirm a save.
 */
package com.cyretor.editinfo;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.EditInfoB;

public interface EditInfoView extends BaseView {

    public void refreshView();

    public void showPicker(int position);

    public void onItemUpdated(int index, EditInfoB item);

    public void onSaveSuccess();

}
