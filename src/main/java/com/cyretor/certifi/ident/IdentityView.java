/*
 * Callback the identity presenter uses to hand upload results to its view.
 */
package com.cyretor.certifi.ident;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.UploadIdCard;

public interface IdentityView extends BaseView {
    void showUploadResult(UploadIdCard result);
}
