/*
 * Loads the server's "audio_tag" reading prompts, picks one at random for the screen, and uploads
 * a finished recording before saving it to the user's profile. loadOptions keeps an accepted reply
 * in options and notifies the view, which then reads randomOption and getOptions. uploadAudio
 * uploads the file on a new thread, puts the returned path and the duration in whole seconds into
 * uploadParams, and calls saveAudio from that same thread. A saved profile is stored in the shared
 * runtime data before the view is told to finish.
 */
package com.cyretor.subinfo.audiotag;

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

import java.util.HashMap;
import java.util.Map;

public class AudioEditPresenter extends BasePresenter2 {
    private AudioEditView view;
    /**
     * Holds the audio_oss_url and audio_duration keys, written on the upload thread and sent by
     * saveAudio; each upload overwrites the same keys and nothing clears them.
     */
    private Map<String, String> uploadParams = new HashMap<>();
    /**
     * Stays null until a reply is accepted in handleOptions; a rejected reply leaves any earlier
     * value in place.
     */
    private UserOptionP options;
    private AccosstingController controller;


    public AudioEditPresenter(AudioEditView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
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
                // A reply replaces options and notifies the view only if it passes handleProtocol
                // and also reports no error; otherwise the view hears nothing.
                if (handleProtocol(userOptionP, false) && userOptionP.isErrorNone()) {
                    options = userOptionP;
                    view.getOptionSuccess();
                }
            }
        });
    }

    public String randomOption() {
        // With no accepted reply, or a missing or empty prompt list, the result is an empty
        // string, so the view shows blank text.
        if (options == null || options.getAudio_tag_options() == null || options.getAudio_tag_options().isEmpty()) {
            return "";
        }
        // The bounds are 0 and size - 1, the valid indexes: three prompts give getRandomInt(0, 2).
        int randomIndex = Util.getRandomInt(0, options.getAudio_tag_options().size() - 1);
        return  options.getAudio_tag_options().get(randomIndex);
    }

    public void uploadAudio(final String filePath, final long duration) {
        // Progress appears before the thread starts and is hidden once uploadFile returns, whether
        // or not it succeeded.
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the upload ends; an empty result means it
                // failed.
                String path = AppController.getUploader().uploadFile(filePath, "user");
                view.hideProgress();
                if (TextUtils.isEmpty(path)) {
                    // An empty path is logged and the save below is skipped.
                    MLog.i("tagdev", "阿里云上传失败");
                    return;
                }
                uploadParams.put("audio_oss_url", path);
                // The recorder's milliseconds become whole seconds by integer division, so 4750 is
                // sent as "4".
                uploadParams.put("audio_duration", duration / 1000 + "");
                saveAudio("audio");
            }
        }).start();
    }

    private void saveAudio(String what) {
        // Sends the shared uploadParams map, so it must already hold both keys set in uploadAudio.
        controller.updateUserInfo(what, uploadParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                handleSaveResult(user);
            }

            public void handleSaveResult(User user) {
                if (handleProtocol(user, true)) {
                    if (user.isErrorNone()) {
                        // the edit screen redraws its rows from the saved profile
                        com.app.model.BaseRuntimeData.getInstance().setUser(user);
                        view.finishWithResult();
                    } else {
                        // A reply that passes handleProtocol but carries an error shows its reason
                        // and keeps the screen open.
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Returns the last accepted reply, or null before any.
     */
    public UserOptionP getOptions() {
        return this.options;
    }

}
