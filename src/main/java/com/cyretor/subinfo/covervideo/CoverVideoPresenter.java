/*
 * Uploads the picked cover videos and saves them on the server, and deletes the current cover
 * video, reporting each outcome to a CoverVideoView. The widget fills the shared media list and
 * then calls uploadVideos. That method uploads each file on a worker thread, joins the returned
 * URLs and passes them to saveCoverVideo. Saving and deleteCoverVideo both go through the
 * AccosstingController and end in view callbacks. The progress shown when an upload starts is
 * closed by requestDataFinish, either on upload failure or when the save response arrives.
 */
package com.cyretor.subinfo.covervideo;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.CoverVideo;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.cyretor.editinfo.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class CoverVideoPresenter extends BasePresenter2 {

    private CoverVideoView view;
    private AccosstingController dataController;
    /**
     * Picked videos in selection order. The widget appends to this list directly through
     * getMediaList.
     */
    private List<LocalMedia> mediaList;

    @Override
    public BaseView getView() {
        return view;
    }

    public CoverVideoPresenter(CoverVideoView view) {
        this.view = view;
        mediaList = new ArrayList<>();
        dataController = AppController.getAccosstingController();
    }

    /**
     * Precondition: mediaList is non-empty, since getMedia(0) is read after the loop; submit in
     * the widget checks this before calling.
     */
    public void uploadVideos() {
        view.showProgress(R.string.loading, false, true);
        // Uploads run off the calling thread, so the view callbacks inside run() are invoked from
        // this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < getMediaList().size(); i++) {
                    LocalMedia media = getMedia(i);
                    String url = AppController.getFileUploader().uploadFile(media.getPath(), "feed");
                    if (!TextUtils.isEmpty(url)) {
                        builder.append(url);
                        // A comma follows every URL but the last, e.g. two files give "u1,u2" with
                        // no trailing comma.
                        builder.append(i == getMediaList().size() - 1 ? "" : ",");
                    } else {
                        // The first failed upload stops the loop: progress is closed, the failure
                        // is reported and nothing is saved, so URLs already uploaded are dropped.
                        view.requestDataFinish();
                        MLog.i("ansen", "阿里云上传失败");
                        view.onUploadFailed();
                        return;
                    }
                }
                int videotime = PictureMimeType.getMimeType(getMedia(0).getMimeType());
                saveCoverVideo(builder.toString(), videotime);
            }
        }).start();
    }


    private void saveCoverVideo(String url, int time) {
        // 发表视频接口
        dataController.addCoverVideo(url, "", new RequestDataCallback<CoverVideo>() {
            @Override
            public void dataCallback(CoverVideo response) {
                handleResult(response);
            }

            public void handleResult(CoverVideo response) {
                view.requestDataFinish();
                // Only a response accepted by handleProtocol is examined further; the server's
                // error_reason text is shown on both outcomes, but only success notifies the view
                // to update.
                if (handleProtocol(response, true)) {
                    if (response.isSuccess()) {
                        view.showToast(response.getError_reason());
                        view.onCoverVideoSaved(response);
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }


    /**
     * 删除封面视频
     */
    public void deleteCoverVideo() {
        dataController.removeCoverVideo(new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                handleResult(response);
            }

            public void handleResult(BaseProtocol response) {
                view.requestDataFinish();
                if (handleProtocol(response, true)) {
                    if (response.isSuccess()) {
                        //修改数据
                        view.showToast(response.getError_reason());
                        view.onCoverVideoDeleted(response);
                    } else {
                        //显示错误
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });

    }


    /**
     * Returns null for an out-of-range index, including index 0 on an empty list.
     */
    public LocalMedia getMedia(int index) {
        if (index >= 0 && index < mediaList.size())
            return mediaList.get(index);
        return null;
    }


    /**
     * Returns the live list rather than a copy, so items the widget adds here are what
     * uploadVideos later reads.
     */
    public List<LocalMedia> getMediaList() {
        return mediaList;
    }


}
