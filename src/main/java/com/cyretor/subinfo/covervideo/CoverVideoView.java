/*
 * Callbacks through which CoverVideoPresenter reports a failed upload or a successful save or
 * delete of the cover video.
 */
package com.cyretor.subinfo.covervideo;

import com.app.iview.BaseView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.CoverVideo;

public interface CoverVideoView extends BaseView {

    void onUploadFailed();

    void onCoverVideoDeleted(BaseProtocol response);

    void onCoverVideoSaved(CoverVideo response);
}
