/*
 * Callback through which the voice presenter closes its screen with a message.
 */
package com.cyretor.uploadvoice;

import com.app.iview.BaseView;

public interface UploadVoiceView extends BaseView {
    void onUploadError(String msg);
}
