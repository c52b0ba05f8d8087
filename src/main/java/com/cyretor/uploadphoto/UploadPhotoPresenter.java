/*
 * Holds the photo wall for the upload screen and sends it to the server through the
 * AccosstingController. loadImageList fetches the server's images and maximum count and appends
 * them to the shared photos list. The view adds local picks to that same list, flagged as
 * selected. uploadSelectedImages uploads each selected file on a worker thread and submits every
 * returned URL as a reply message, and a successful submit closes the view. Every list change is
 * followed by view.refreshPhotos so the adapter can re-read the list.
 */
package com.cyretor.uploadphoto;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AccosstingP;
import com.app.model.protocol.bean.Photo;
import com.app.model.protocol.bean.ReplyImageListP;
import com.app.presenter.ViewPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.cyretor.newssteward.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片上传
 */
public class UploadPhotoPresenter extends ViewPresenter {
    private final int type = 1;
    private UploadPhotoView view;
    /**
     * 图片数据
     */
    private ReplyImageListP imageList;
    /**
     * 照片墙
     */
    private List<Photo> photos;
    private AccosstingController controller;

    public UploadPhotoPresenter(UploadPhotoView view) {
        this.view = view;
        // imageList starts as an empty reply object, so it is never null before the first load
        // completes.
        this.imageList = new ReplyImageListP();
        this.photos = new ArrayList<>();
        controller = AppController.getAccosstingController();
    }

    /**
     * 加载数据
     */
    public void loadImageList() {
        view.showProgress();
        controller.getReplyImageList(new RequestDataCallback<ReplyImageListP>(false, true) {
            @Override
            public void dataCallback(ReplyImageListP p) {
                handleReply(p);
            }

            private void handleReply(ReplyImageListP replyImageListP) {
                view.requestDataFinish();
                // The error code is checked only when handleProtocol accepts the reply.
                if (handleProtocol(replyImageListP, true)) {
                    // 0 表示成功
                    if (replyImageListP.getError() == 0) {
                        // Replacing imageList also changes getMaxImageCount, which the adapter and
                        // the gallery picker use for their limits.
                        imageList = replyImageListP;
                        if (imageList.getReply_messages() != null) {
                            // Server images are appended after any photos already in the list, and
                            // a null list in the reply is skipped.
                            photos.addAll(imageList.getReply_messages());
                        }
                        view.refreshPhotos(photos.isEmpty());
                    } else {
                        view.showToast(replyImageListP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 上传照片
     */
    public void uploadSelectedImages() {
        // The progress indicator is dismissed either by a failure branch or by the view closing
        // after a successful submit.
        view.showProgress(R.string.loading, false, true);

        // uploadFile returns the URL directly, so the whole loop runs on a separate thread instead
        // of the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Photo> selectImage = getSelectedPhotos();
                MLog.i("rowan", "selectImage.size:" + selectImage.size());
                boolean uploaded = false;
                for (int i = 0; i < selectImage.size(); i++) {
                    Photo photo = selectImage.get(i);
                    String nosUrl = AppController.getUploadController().uploadFile(photo.getContent(), "photo");
                    // An empty URL means that one file failed; it is logged and the loop moves on
                    // to the next photo.
                    if (TextUtils.isEmpty(nosUrl)) {
                        MLog.i("rowan", "阿里云上传失败");
                    } else {
                        // Each uploaded URL is submitted at once, so several selected photos
                        // produce several sendMessage requests.
                        uploaded = true;
                        submitImage(nosUrl);
                    }
                }
                // This also fires when nothing was selected. The view is touched only through
                // uiHandler, which runs the runnable on the looper of the thread that built the
                // presenter.
                if (!uploaded) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.requestDataFinish();
                            view.showToast("上传失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 向服务器提交图片地址
     *
     * @param picUrl
     */
    private void submitImage(String picUrl) {
        long roomId = 0;
        // Each URL is sent as an image/normal reply message with a single-space text body.
        String msgType = "image/normal";
        String content = " ";
        sendMessage(msgType, content, picUrl, roomId);
    }

    /**
     * 删除图片
     */
    public void deleteImage(final int index) {
        view.showProgress();

        // Selected photos are local picks that were never uploaded, so they are dropped from the
        // list without a server call.
        if (getPhoto(index).isSelected()) { // 没上传的图片
            view.requestDataFinish();
            photos.remove(index);
            view.refreshPhotos(photos.isEmpty());
        } else {
            // Server photos carry their id as a string, and it must parse as a decimal int.
            int imageId = Integer.parseInt(getPhoto(index).getId());
            controller.deleteReplyImage(imageId, new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    handleResult((AccosstingP) object);
                }

                private void handleResult(AccosstingP accosstingP) {
                    view.requestDataFinish();
                    if (handleProtocol(accosstingP, true)) {
                        if (accosstingP.getError() == 0) {
                            // The index is checked again because the list may have shrunk while
                            // the delete request was pending.
                            if (index < photos.size()) {
                                photos.remove(index);
                            }
                            view.refreshPhotos(photos.isEmpty());
                        } else {
                            view.showToast(accosstingP.getError_reason());
                        }
                    }
                }
            });
        }
    }

    /**
     * 提交图片至服务器
     */
    public void sendMessage(String msgType, String content, String url, long commandId) {
        controller.sendReplyMessage(msgType, content, url, 0, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((AccosstingP) object);
            }

            private void handleResult(AccosstingP p) {
                // On failure the progress is dismissed and a message is shown.
                if (handleProtocol(p, false) && p.getError() == 0) {
                    view.close();
                } else {
                    view.requestDataFinish();
                    // A null reply or an empty error reason falls back to the generic
                    // upload-failed text.
                    view.showToast(p != null && !TextUtils.isEmpty(p.getError_reason()) ? p.getError_reason() : "上传失败");
                }
            }
        });
    }

    // 获取已选定的照片
    public List<Photo> getSelectedPhotos() {
        // The selected flag marks local photos that still need uploading; the widget sets it on
        // each pick.
        List<Photo> selectImage = new ArrayList<>();
        for (int i = 0; i < getPhotos().size(); i++) {
            Photo photo = getPhoto(i);
            if (photo.isSelected()) {
                selectImage.add(photo);
            }
        }
        return selectImage;
    }

    public void onPhotoClicked(int selectedIndex) {
        view.showPhotoMenu(selectedIndex);
    }

    /**
     * Returns the live list, not a copy, and the widget appends picked photos to it directly.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    public Photo getPhoto(int index) {
        return photos.get(index);
    }

    /**
     * 获得最大图片数量
     */
    public int getMaxImageCount() {
        // Uses 5 only when imageList is null; otherwise the limit comes from the server reply.
        return imageList == null ? 5 : imageList.getMax_num();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * A message with what 1 shows the success toast, dismisses progress and refreshes; runnables
     * posted from the upload thread also run here.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                view.showToast(R.string.upload_success);
                view.requestDataFinish();
                view.refreshPhotos(photos.isEmpty());
            }
        }
    };
}
