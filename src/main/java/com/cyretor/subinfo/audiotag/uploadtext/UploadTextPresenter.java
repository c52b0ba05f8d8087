/*
 * Submits user text to the server as a text-type entry, either adding a new one or updating one by
 * id. The upload methods fill in an empty audio field and zero duration, then call the matching
 * submit method. Each submit callback checks the result with handleProtocol, tells the view on
 * error code 0, and toasts the server's error_reason.
 */
package com.cyretor.subinfo.audiotag.uploadtext;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AccosstingP;
import com.app.model.protocol.bean.RingMessage;
import com.app.model.protocol.bean.UserAudios;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传文字
 */
public class UploadTextPresenter extends BasePresenter2 {


    private UploadTextView view;
    private List<RingMessage> ringMessages = new ArrayList<>();
    private AccosstingP accostingRequest = new AccosstingP();
    private AccosstingController controller;

    public UploadTextPresenter(UploadTextView view) {
        super();
        this.view = view;
        // Fetched once at construction and reused by both submit paths.
        controller = AppController.getAccosstingController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void uploadText(String word) {
        String audio = "";
        long duration = 0;
        // The fixed type string fills the word slot and the user's text goes in the audio slot.
        submitText("text/normal", word, audio, duration);
    }

    /**
     * 上传
     */
    public void submitText(String word, String audio, String icon, long duration) {
        // The icon and duration arguments are not forwarded; an empty icon and 0 seconds are sent
        // instead.
        controller.addUserAudio(word, audio, "", 0, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((UserAudios) object);
            }

            public void handleResult(UserAudios userAudios) {
                if (handleProtocol(userAudios, false)) {
                    if (userAudios.getError() == 0) {
                        view.onUploadSuccess();
                    }
                    // Toasted for every accepted result, success or not, after any success
                    // callback.
                    getController().showToast(userAudios.getError_reason());
                }
            }
        });
    }

    /**
     * 存在id那么就是更新
     */
    public void uploadTextById(int audioId,String content){
        String audio = "";
        long duration = 0;
        // Same argument mapping as uploadText, with the entry id added so the controller updates
        // instead of adding.
        submitTextById(audioId,"text/normal", content, audio, duration);
    }

    /**
     * 更新
     */
    public void submitTextById(int id ,String word, String audio, String icon, long duration) {
        controller.updateUserAudio(id, word, audio, "", 0, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((UserAudios) object);
            }

            public void handleResult(UserAudios userAudios) {
                if (handleProtocol(userAudios, false)) {
                    if (userAudios.getError() == 0) {
                        view.onUploadSuccess();
                    }
                    getController().showToast(userAudios.getError_reason());
                }
            }
        });
    }

}
