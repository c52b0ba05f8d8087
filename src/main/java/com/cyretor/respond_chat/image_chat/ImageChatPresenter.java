/*
 * Uploads a picked image and submits it as an "image" respond for the current chatId.
 * onImagesSelected takes the first picked media and works out its size string. uploadImage then
 * uploads the file on a new thread, and submitImage sends the uploaded path and size through the
 * controller. The callback casts the result to User and passes it through handleProtocol. On no
 * error it calls the view's onSubmitSuccess; otherwise it shows the error reason. setChatId must
 * be called before submitting, because chatId is passed to submitRespond as it stands.
 */
package com.cyretor.respond_chat.image_chat;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Respond;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.cyretor.editinfo.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class ImageChatPresenter extends BasePresenter2 {

    private ImageChatView view;
    /**
     * Obtained once in the constructor and reused for every submit.
     */
    private AccosstingController controller;

    private String chatId;
    private Respond respond;

    public ImageChatPresenter(ImageChatView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void submitImage(final String content, final String size) {
        // content is the path returned by uploadFile, and size is the string from getImageSize.
        controller.submitRespond(chatId, "image", content, "", size, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleUser((User) object);
            }

            public void handleUser(User user) {
                // Error checking runs only when handleProtocol returns true; otherwise the view
                // gets neither success nor a toast.
                if (handleProtocol(user, true)) {
                    if (user.isErrorNone()) {
                        view.onSubmitSuccess();
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    public void uploadImage(final String path, final String size) {
        // Shown on the calling thread before the upload starts.
        view.showProgress(R.string.loading, false, true);
        // uploadFile runs off the calling thread, so submitImage is also invoked from this new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uploadPath = AppController.getFileUploader().uploadFile(path, "user");
                // Hidden whether or not the upload produced a path.
                view.hideProgress();
                // A null or empty path ends the flow after a log line, with no submit and no
                // message to the view.
                if (TextUtils.isEmpty(uploadPath)) {
                    MLog.i("ansen", "阿里云上传失败");
                    return;
                }

                submitImage(uploadPath, size);
            }
        }).start();
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return chatId;
    }

    public Respond getRespond() {
        return respond;
    }

    public void setRespond(Respond respond) {
        this.respond = respond;
    }

    public void onImagesSelected(List<LocalMedia> medias) {
        // Only the first item is used, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        LocalMedia media = medias.get(0);
        String size =getImageSize(media);

        uploadImage(media.getPath(), size);
    }

    private String getImageSize(LocalMedia media) {
        String size;
        // Builds getWidth() + "X" + getHeight(), so 1080 and 1920 give "1080X1920". If either value is 0, the
        // size is read from the file at getPath() instead.
        if (media.getWidth() != 0 && media.getHeight() != 0) {
            size = media.getWidth() + "X" + media.getHeight();
        } else {
            size = ImageUtil.getBitmapSize(media.getPath());
        }
        return size;
    }
}
