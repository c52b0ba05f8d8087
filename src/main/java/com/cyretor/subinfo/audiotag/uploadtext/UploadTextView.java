/*
 * Callback through which the text presenter reports a successful submission.
 */
package com.cyretor.subinfo.audiotag.uploadtext;

import com.app.view.BaseView;

/**
 * 上传文字
 */
public interface UploadTextView extends BaseView {
    void onUploadSuccess();
}
