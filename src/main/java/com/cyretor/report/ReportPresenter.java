/*
 * Keeps the report form's state: the images picked so far, the image limit, the reported user and
 * the report type. submitReport uploads each image on a new thread, joins the returned urls and
 * passes them to sendReport, which posts the report through the accosting controller and tells
 * ReportView the outcome. getSelectedImages hands out the live list, so the adapter and widget
 * read and append to the same list. setUserForm must be called before a report is sent.
 */
package com.cyretor.report;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.UserForm;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ReportPresenter extends BasePresenter2 {

    private ReportView view;
    private int maxImageCount = 3;
    private List<LocalMedia> selectedImages;

    private String reportContent = "";
    private String reportType = "4"; //举报类型
    private UserForm userForm;
    private AccosstingController controller;

    public ReportPresenter(ReportView view) {
        this.view = view;
        selectedImages = new ArrayList<>();
        controller = AppController.getAccosstingController();
    }


    public void submitReport(final String text, final int type) {
        if (TextUtils.isEmpty(reportType)) {
            view.showToast(R.string.please_select_report_reason);
            return;
        }
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // upload every selected image and join the returned urls with commas
                String url = "";
                // Uploads run one after another; a failed one is logged and skipped, so images
                // returning a and b give "a,b," and a failed first upload gives "b,".
                for (int i = 0; i < getSelectedImages().size(); i++) {
                    LocalMedia photo = getImage(i);
                    String cloudUrl = AppController.getUploadController().upload(photo.getPath(), "complain");
                    if (TextUtils.isEmpty(cloudUrl)) {
                        MLog.i("dev", "阿里云上传失败");
                    } else {
                        MLog.i("dev", "宽度:" + photo.getWidth() + " 高度:" + photo.getHeight());
                        url = url + cloudUrl + ",";
                    }
                }

                // The report is dropped only when images were chosen and none uploaded; with no
                // images the empty url is sent as is.
                if (TextUtils.isEmpty(url) && !getSelectedImages().isEmpty()) {
                    view.hideProgress();
                    view.showToast(R.string.upload_fail);
                    return;
                }
                sendReport(text, type, url);
            }
        }).start();
    }

    public void sendReport(String text, int type, String url) {
        // userForm must already have been set through setUserForm.
        String userid = String.valueOf(userForm.getUserid());
        controller.report(userid, reportType, text, type, url, reportContent, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                onResult((BaseProtocol) object);
            }

            public void onResult(BaseProtocol baseProtocol) {
                // The waiting state ends before the response is inspected, so it also ends on
                // failure.
                view.requestDataFinish();
                if (handleProtocol(baseProtocol, true)) {
                    getController().showToast(baseProtocol.getError_reason());
                    // The server's message is shown whenever handleProtocol accepts the response,
                    // but the screen closes only when it reports no error.
                    if (baseProtocol.isErrorNone()) {
                        view.onFinish();
                    }
                } else if (baseProtocol == null) {
                    view.showToast(R.string.access_server_fail);
                }
            }
        });
    }

    public void previewImage(int position) {
        view.onImageClick(position);
    }

    public void removeImage(int position) {
        // The mime type is read before the remove, since afterwards the same position names the
        // next image or is out of range.
        boolean isVideo = com.luck.picture.lib.config.PictureMimeType.eqVideo(getImage(position).getMimeType());
        if (isVideo) {
            maxImageCount = 6;
        }
        selectedImages.remove(position);
        // Both callbacks run after the list shrinks, so the view sees the new size.
        view.onImagesChanged(selectedImages.isEmpty());
        view.onImageRemoved(position);
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }

    public void setUserForm(UserForm userForm) {
        this.userForm = userForm;
    }

    public List<LocalMedia> getSelectedImages() {
        return selectedImages;
    }

    public LocalMedia getImage(int position) {
        return selectedImages.get(position);
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
