/*
 * Uploads a recorded audio file and then registers it with the server as a new or an updated user
 * recording. Each upload method shows progress, then runs the file upload on a new background
 * thread. On an empty URL it dismisses progress on the main looper and stops. Otherwise it
 * converts the duration to seconds and calls the matching submit method, whose callback passes
 * protocol-approved results to the view.
 */
package com.cyretor.subinfo.audiotag.uploadaudio;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UserAudios;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.cyretor.editinfo.R;

/**
 * 上传录音
 */
public class UploadAudioPresenter extends BasePresenter2 {


    private UploadAudioView view;
    private AccosstingController controller;

    public UploadAudioPresenter(UploadAudioView view) {
        super();
        this.view = view;
        if (controller == null) {
            // The field is always null at this point, so the controller is fetched once per
            // presenter.
            controller = AppController.getAccosstingController();
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }


    //上传录音
    protected void uploadAudio(String audioPath, long duration) {
        view.showProgress(R.string.loading, false, true);
        // The file upload runs off the caller's thread, and the submit call that follows is made
        // from this background thread too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = AppController.getUploadController().uploadFile(audioPath, "user");
                // An empty result is logged, the progress is dismissed and nothing is submitted.
                if (TextUtils.isEmpty(url)) {
                    // Failure is only logged. The view's progress is dismissed on the main thread,
                    // because this runnable runs on the background thread.
                    MLog.i("ansen", "阿里云上传失败");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.requestDataFinish();
                        }
                    });
                    return;
                }
                // Integer division truncates, so a duration of 4500 becomes 4.
                long length = duration / 1000;
                // The fixed type string goes in the word slot and the uploaded URL in the icon
                // slot.
                submitAudio("audio/normal", "", url, length);
            }
        }).start();
    }

    //上传录音
    protected void uploadAudioById(int audioId,String audioPath, long duration) {
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same flow as uploadAudio; only the final call differs, passing audioId so the
                // server updates instead of adding.
                String url = AppController.getUploadController().uploadFile(audioPath, "user");
                if (TextUtils.isEmpty(url)) {
                    MLog.i("ansen", "阿里云上传失败");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.requestDataFinish();
                        }
                    });
                    return;
                }
                long length = duration / 1000;
                submitAudioById(audioId,"audio/normal", "", url, length);
            }
        }).start();
    }

    /**
     * 上传
     */
    public void submitAudio(String word, String audio, String icon, long duration) {
        // Narrows to int for the controller call. Values beyond the int range would wrap.
        int timeSec = new Long(duration).intValue();
        controller.addUserAudio(word, "", icon, timeSec, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((UserAudios) object);
            }

            public void handleResult(UserAudios userAudios) {
                // Only results that handleProtocol accepts reach the view. Progress is dismissed
                // before the success check, so it closes on server errors too.
                if (handleProtocol(userAudios, false)) {
                    view.requestDataFinish();
                    if (userAudios.getError() == 0) {
                        // On error code 0 the view receives the error_reason text, which the
                        // widget then shows as a toast.
                        view.onAudioUploaded(userAudios.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 更新录音
     */
    public void submitAudioById(int id,String word, String audio, String icon, long duration) {
        int timeSec = new Long(duration).intValue();
        // The audio argument is not forwarded; an empty string is sent in its place.
        controller.updateUserAudio(id, word, "", icon, timeSec, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((UserAudios) object);
            }

            public void handleResult(UserAudios userAudios) {
                if (handleProtocol(userAudios, false)) {
                    view.requestDataFinish();
                    if (userAudios.getError() == 0) {
                        view.onAudioUploaded(userAudios.getError_reason());
                    }
                    // Shown for every accepted result, so a success shows this text here and again
                    // from the widget's onAudioUploaded.
                    view.showToast(userAudios.getError_reason());
                }
            }
        });
    }
}
