/*
 * Loads the server's "audio_tag" prompts, picks one at random, and uploads a recording then
 * submits it as the user's voice tag. loadOptions keeps an accepted reply in options and notifies
 * the view. uploadAudio runs the file upload on a new thread; on failure it posts
 * requestDataFinish to the main thread, and on success it fills uploadParams and calls submitAudio
 * from the worker thread. A submit that passes handleProtocol always ends loading, then either
 * closes the screen with the server's message or shows it as a toast.
 */
package com.cyretor.subinfo.audiotag;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.util.Util;
import com.cyretor.editinfo.R;

import java.util.Hashtable;

public class AudioTagPresenter extends BasePresenter2 {
    private AudioTagView view;
    /**
     * Holds audio_oss_url and audio_duration, written on the upload thread and read by
     * submitAudio; keys are overwritten by each upload and never cleared.
     */
    private Hashtable<String, String> uploadParams = new Hashtable<>();
    private UserOptionP options;
    private AccosstingController controller;


    public AudioTagPresenter(AudioTagView view){
        this.view = view;
        if (controller == null) {
            controller = AppController.getAccosstingController();
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }


    public void loadOptions() {
        controller.getUserOption("audio_tag", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP userOptionP) {
                handleOptions(userOptionP);
            }

            public void handleOptions(UserOptionP userOptionP) {
                // Only a reply that passes handleProtocol and reports no error is stored and
                // reported to the view.
                if (handleProtocol(userOptionP, false) && userOptionP.isErrorNone()) {
                    options = userOptionP;
                    view.getOptionSuccess();
                }
            }
        });
    }


    public void submitAudio() {
        // Sends the shared uploadParams map, so both keys must be set by uploadAudio first.
        controller.uploadAudioTag(uploadParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                handleSubmitResult(user);
            }

            public void handleSubmitResult(User user) {
                if (handleProtocol(user, false)) {
                    // Loading ends for both outcomes once the reply passes handleProtocol.
                    view.requestDataFinish();
                    if (user.isErrorNone()) {
                        // On success the error_reason text is used as the message shown while the
                        // screen closes.
                        view.showMessageAndFinish(user.getError_reason());
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }

        });
    }

    public void uploadAudio(final String filePath, final long duration) {
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks the worker thread until the upload ends; an empty result means it failed.
                String path = AppController.getUploader().uploadFile(filePath, "user");
                // An empty path is logged, loading ends and nothing is submitted.
                if (TextUtils.isEmpty(path)){
                    MLog.i("tagdev", "阿里云上传失败");
                    // A Handler on the main Looper makes requestDataFinish run on the UI thread
                    // instead of this worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.requestDataFinish();
                        }
                    });
                    return;
                }
                uploadParams.put("audio_oss_url", path);
                // Milliseconds become whole seconds by integer division, so 4750 is sent as "4".
                uploadParams.put("audio_duration", duration  / 1000 + "");
                // Runs on the worker thread, right after the params are filled.
                submitAudio();
            }
        }).start();
    }

    public String randomOption() {
        if (options == null || options.getAudio_tag_options() == null || options.getAudio_tag_options().isEmpty()) {
            return "";
        }
        // The bounds are 0 and size - 1, the valid indexes: three prompts give getRandomInt(0, 2).
        int randomIndex = Util.getRandomInt(0, options.getAudio_tag_options().size() - 1);
        return  options.getAudio_tag_options().get(randomIndex);
    }

    /**
     * Returns the last accepted reply, or null before any.
     */
    public UserOptionP getOptions() {
        return options;
    }

}
