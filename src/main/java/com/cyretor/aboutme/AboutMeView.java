/*
 * Callbacks AboutMePresenter uses to push the update-check result and the service contact details
 * into the about screen.
 */
package com.cyretor.aboutme;

import com.app.iview.BaseView;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;

public interface AboutMeView extends BaseView {

    /**
     * 展示新版本提示
     */
    void showUpdate(UpdateP updateP);

    void showServiceInfo(ProductChannels channels);
}
