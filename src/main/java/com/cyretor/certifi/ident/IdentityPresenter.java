/*
 * Holds the identity form state gathered by the widget and submits it in two stages: it uploads
 * both photo files, then sends the name, number and the two returned URLs. submitIdentity shows
 * progress and runs the file uploads on a background executor. It sends the identity request only
 * when both URLs are non-empty; otherwise it hides progress on the main executor and logs the
 * failure. The setters must be called before submitIdentity, because the background task reads the
 * fields when it runs.
 */
package com.cyretor.certifi.ident;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.presenter.BasePresenter2;
import com.app.thread.MainHandlerHelper;
import com.app.util.MLog;
import com.cyretor.add_commond_word.R;

public class IdentityPresenter extends BasePresenter2 {



    private AccosstingController chatController;

    private String frontPath;
    private String backPath;

    private String userName;
    /**
     * Starts as an empty string while userName starts as null; the widget overwrites both before
     * it submits.
     */
    private String idNumber="";
    private IdentityView view;
    public IdentityPresenter(IdentityView view) {
        this.view = view;
        chatController = AppController.getAccosstingController();
    }

    public String getFrontPath() {
        return frontPath;
    }
    public void setFrontPath(String path) {this.frontPath = path;}

    public String getBackPath() {
        return backPath;
    }
    public void setBackPath(String path) {this.backPath = path;}

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * 上传信息
     */
    public void submitIdentity() {

        // Progress stays visible until one of two exits: requestDataFinish in the request callback
        // or hideProgress on the upload-failure branch.
        view.showProgress(R.string.loading,false,true);
        // 使用新线程上传图片
        MainHandlerHelper.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The two file uploads run one after the other on the background thread, and the
                // check below requires both results before continuing.
                String frontUrl = AppController.getUploadController().uploadFile(frontPath,"user");
                String backUrl = AppController.getUploadController().uploadFile(backPath,"user");
                if (!TextUtils.isEmpty(frontUrl) && !TextUtils.isEmpty(backUrl)) {
                    // Sends the name, the number and both uploaded URLs; the response reaches
                    // dataCallback and is cast to UploadIdCard.
                    chatController.uploadIdCard(userName, idNumber, frontUrl, backUrl, new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object data) {
                            handleUploadResult((UploadIdCard) data);
                        }
                        public void handleUploadResult(UploadIdCard data) {
                            view.requestDataFinish();
                            // Progress is ended first. The response is inspected only if
                            // handleProtocol accepts it. On code 0 the cached user's card status
                            // and status text are updated from the response before the view is
                            // told, so later readers of the user see the new status. Any other
                            // code is shown as a toast.
                            if (handleProtocol(data, true)) {
                                //成功
                                if (data.getError_code() == 0) {
                                    //更新认证状态
                                    getUser2().setId_card_status(data.getStatus());
                                    getUser2().setId_card_status_text(data.getStatus_text());
                                    view.showUploadResult(data);
                                } else {
                                    view.showToast(data.getError_reason());
                                }
                            }
                        }
                    });
                }else {
                    // This branch runs on the background thread, so hiding progress is posted to
                    // the main executor.
                    MainHandlerHelper.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                        }
                    });

                    MLog.i("devlog","阿里云上传失败");
                }
            }
        });



    }

    public void setUserName(String name) {
        userName = name;
    }

    public void setIdNumber(String number) {
        idNumber = number;
    }
}
