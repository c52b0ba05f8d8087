/*
 * Turns a finished recording into a submitted answer for one respond task. The file is uploaded on
 * a background thread, and the returned URL is then sent with the duration to submitRespond under
 * the task index. The widget must call setIndex before any upload, or the submission carries a
 * null index. A successful reply tells the view to close, and an error reply shows its reason as a
 * toast.
 */
package com.cyretor.respond_chat.audio_chat;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Respond;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.cyretor.editinfo.R;

public class AudioChatPresenter extends BasePresenter2 {

    private AudioChatView view;
    private AccosstingController controller;
    private String index;
    private Respond respond;

    public AudioChatPresenter(AudioChatView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * 提交音频
     *
     * @param url
     * @param duration
     */
    public void submitAudioTag(String url, String duration) {
        // Submits under the index stored by setIndex, tagged as audio.
        controller.submitRespond(index, "audio", url, String.valueOf(duration), "",
                new RequestDataCallback() {

                    @Override
                    public void dataCallback(Object data) {
                        handleSubmitResult((User) data);
                    }

                    public void handleSubmitResult(User user) {
                        if (!handleProtocol(user, true)) {
                            return;
                        }
                        // Protocol-level failures stop in handleProtocol, so only a well-formed
                        // reply reaches this success-or-error split.
                        if (user.isErrorNone()) {
                            view.onUploadSuccess();
                        } else {
                            view.showToast(user.getError_reason());
                        }
                    }
                });
    }

    /**
     * 上传音频文件并提交
     *
     * @param filePath
     */
    public void uploadAndSubmit(final String filePath, final long duration) {
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = AppController.getUploadController().uploadFile(filePath, "user");
                view.hideProgress();
                // A failed upload is logged, and nothing is submitted.
                if (TextUtils.isEmpty(url)) {
                    MLog.i("mdev", "阿里云上传失败");
                    return;
                }
                // Integer division turns milliseconds into whole seconds, so a 12500 ms recording
                // is submitted as 12.
                submitAudioTag(url, duration / 1000 + "");
            }
        }).start();
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }

    public Respond getRespond() {
        return respond;
    }

    public void setRespond(Respond respond) {
        this.respond = respond;
    }

}
