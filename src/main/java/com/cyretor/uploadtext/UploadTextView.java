/*
 * Callback through which the text presenter reports a successful send.
 */
package com.cyretor.uploadtext;

import com.app.iview.BaseView;

public interface UploadTextView extends BaseView {
    void onUploadSuccess();
}
