/*
 * Callback through which the audio presenter reports a successful upload.
 */
package com.cyretor.subinfo.audiotag.uploadaudio;

import com.app.view.BaseView;

/**
 * 上传录音结果接口
 */
public interface UploadAudioView extends BaseView {

    void onAudioUploaded(String id);
}
