/*
 * Uploads a recorded voice file on a background thread, then sends the returned URL through
 * AccosstingController as a new or reply audio message. Each upload first opens a progress dialog.
 * If the URL comes back empty, requestDataFinish and a failure toast are posted to the main
 * thread. Otherwise the response callback closes the dialog. Durations arrive in milliseconds and
 * are sent as whole seconds of type int. An accepted response with error code zero leads to
 * onUploadError, which closes the widget and shows the response reason.
 */
package com.cyretor.uploadvoice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AccosstingP;
import com.app.presenter.BaseProtocolPresenter;
import com.app.util.MLog;
import com.cyretor.newssteward.R;

public class UploadVoicePresenter extends BaseProtocolPresenter {
    private AccosstingController controller;
    private UploadVoiceView view;

    public UploadVoicePresenter(UploadVoiceView view) {
        this.view = view;
        // The field is always null during construction, so the controller is always fetched here.
        if (controller == null) {
            controller = AppController.getAccosstingController();
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * This is posted to the main looper because it is called from the upload worker thread, while
     * the dialog and toast belong to the UI.
     */
    private void reportUploadFailure() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
                view.showToast("上传失败");
            }
        });
    }

    protected void uploadVoice(final String path, final long duration) {
        // The progress dialog opened here is closed by requestDataFinish in the response handler,
        // or when the upload itself fails.
        view.showProgress(R.string.loading, false, true);
        // uploadFile returns the URL synchronously, so it runs on a new thread rather than the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = AppController.getUploadController().uploadFile(path, "user");
                // An empty URL is logged and reported; nothing is submitted.
                if (TextUtils.isEmpty(url)) {
                    MLog.i("ansen", "阿里云上传失败");
                    reportUploadFailure();
                    return;
                }
                // Integer division truncates: 4999 ms becomes 4 s, and anything under 1000 ms
                // becomes 0.
                long length = duration / 1000;
                // The text is empty because the message carries only the audio URL and its length.
                submitVoice("audio/normal", "", url, length);
            }
        }).start();
    }

    /**
     * Same flow as uploadVoice, except the result is sent as a reply to message id.
     */
    protected void uploadVoiceReply(final int id, final String path, final long duration) {
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = AppController.getUploadController().uploadFile(path, "user");
                if (TextUtils.isEmpty(url)) {
                    MLog.i("ansen", "阿里云上传失败");
                    reportUploadFailure();
                    return;
                }
                long length = duration / 1000;
                submitVoiceReply(id, "audio/normal", "", url, length);
            }
        }).start();
    }

    //发求叮
    public void submitVoice(String type, String text, String audioUrl, long timeLong) {
        // The new Long(timeLong).intValue() call gives the same result as an int cast and keeps
        // the low 32 bits.
        int l = new Long(timeLong).intValue();
        // The text argument is ignored and an empty string is sent; the URL and seconds carry the
        // content.
        controller.sendAccosting(type,
                "", audioUrl,
                l, new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onResponse((AccosstingP) object);
                    }

                    public void onResponse(AccosstingP request) {
                        if (handleProtocol(request, false)) {
                            // The dialog closes before the error code is checked, so it closes for
                            // both outcomes once handleProtocol accepts the response.
                            view.requestDataFinish();
                            if (request.getError() == 0) {
                                view.onUploadError(request.getError_reason());
                            }
                        }
                    }
                });
    }

    //回复求叮
    public void submitVoiceReply(int id, String type, String text, String audioUrl, long timeLong) {
        int l = new Long(timeLong).intValue();
        controller.sendReplyAccosting(id, type, "", audioUrl,
                l, new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onResponse((AccosstingP) object);
                    }

                    public void onResponse(AccosstingP request) {
                        if (handleProtocol(request, false)) {
                            view.requestDataFinish();
                            if (request.getError() == 0) {
                                view.onUploadError(request.getError_reason());
                            }
                            // Unlike submitVoice, the reply path also shows error_reason for every
                            // accepted response, so on success the reason can appear twice.
                            view.showToast(request.getError_reason());
                        }
                    }
                });
    }
}
