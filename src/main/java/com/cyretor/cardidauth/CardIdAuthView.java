/*
 * View contract through which the ID-card presenter reports a submission result.
 */
package com.cyretor.cardidauth;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.UploadIdCard;

public interface CardIdAuthView extends BaseView {
    void showIdCardResult(UploadIdCard ridCard);
}
