/*
 * Drives the real-person photo check for a PeopleAuthView. uploadPhoto sends a local photo to the
 * upload controller on a background executor, and passes a non-empty returned URL to submitAuth,
 * which posts it through the AccosstingController and hands the response to the view.
 * checkAuthStatus queries the current status and registers this presenter as the controller's
 * DynamicListener, so a later onSuccess or onError closes the view. The ossUrl field is read and
 * written only through its accessors.
 */
package com.cyretor.peopleauth;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.listener.DynamicListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.thread.MainHandlerHelper;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.cyretor.realnameauth.R;

public class PeopleAuthPresenter extends BasePresenter2 implements DynamicListener {

    private PeopleAuthView view;
    private String ossUrl = "";
    private AccosstingController controller;

    public PeopleAuthPresenter(PeopleAuthView widget) {
        super();
        this.view = widget;
        this.controller = AppController.getAccosstingController();
    }

    public void uploadPhoto(final String photoPath) {
        // The progress shown here is hidden either by the empty-upload branch below or by
        // submitAuth's callback.
        view.showProgress(R.string.loading, false, true);
        MainHandlerHelper.getInstance().backgroundExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // uploadFileSync blocks, which is why this runs on the background executor; an
                // empty result counts as a failed upload.
                String fileOssUrl = AppController.getUploadController().uploadFileSync(photoPath, "user");
                MLog.d("songjun", "fileOssUrl:" + fileOssUrl);
                if (TextUtils.isEmpty(fileOssUrl)) {
                    // Hiding the progress is posted to the main executor because this code runs on
                    // the background thread.
                    MainHandlerHelper.getInstance().mainExecutor().execute(new Runnable() {

                        @Override
                        public void run() {
                            view.hideProgress();
                        }
                    });
                    MLog.i("ansen", "阿里云上传失败");
                    return;
                }
                // Type 1 makes submitAuth hide the progress at once rather than after the 2000 ms
                // delay.
                submitAuth(fileOssUrl, 1);
            }
        });
    }


    /**
     * filePath is the uploaded URL. Type 2 hides the progress after 2000 ms, and any other type
     * hides it at once. The response reaches the view only when handleProtocol accepts it, and
     * filePath is written into its real_result_url so the view knows which photo was checked.
     */
    public void submitAuth(final String filePath, final int type) {
        controller.realPersonAuth(filePath, new RequestDataCallback<RealPersonAuth>() {

            @Override
            public void dataCallback(RealPersonAuth object) {
                if (type == 2) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            view.hideProgress();
                        }
                    }, 2000);
                } else {
                    view.hideProgress();
                }
                if (handleProtocol(object, true)) {
                    getController().showToast(object.getError_reason());
                    // Only a successful response updates the cached user's real-person status and
                    // status text; a failed one is still passed to the view.
                    if (object.isSuccess()) {
                        getUser2().setReal_person_status(object.getReal_person_status());
                        getUser2().setReal_person_status_text(object.getReal_person_status_text());
                    }
                    object.setReal_result_url(filePath);
                    view.showAuthResult(object);
                }
            }
        });
    }

    /**
     * A non-zero error code is shown as a toast before handleProtocol runs. A null response skips
     * the toast, but the listener is still registered.
     */
    public void checkAuthStatus() {
        controller.getRealPersonAuthStatus(new RequestDataCallback<RealPersonAuth>() {

            @Override
            public void dataCallback(RealPersonAuth object) {
                view.hideProgress();
                if (object != null) {
                    if (object.getError() != 0) {
                        getController().showToast(object.getError_reason());
                    }
                }
                // Registering here is what lets onSuccess and onError below close the view when
                // the controller reports a dynamic result.
                getController().setDynamicListener(PeopleAuthPresenter.this);
                handleProtocol(object, true);
            }
        });
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    @Override
    public void onSuccess(Object returnObject) {
        view.finish();
    }

    /**
     * onError closes the view just as onSuccess does, and returns false.
     */
    @Override
    public boolean onError(Object errorObject) {
        view.finish();
        return false;
    }
}
