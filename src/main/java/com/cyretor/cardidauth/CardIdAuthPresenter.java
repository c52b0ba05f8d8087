/*
 * Collects a name, ID number and two local image paths, uploads both images on a background
 * executor, and only when both uploads return a URL submits them with the name and number through
 * the controller. The callback copies the returned auth status and status text into the cached
 * user and passes the result to the view. Progress is shown before the background work starts and
 * is ended either by requestDataFinish in the callback or by hideProgress, posted to the main
 * thread, when an upload comes back empty.
 */
package com.cyretor.cardidauth;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.presenter.BasePresenter2;
import com.app.thread.MainHandlerHelper;
import com.app.util.MLog;
import com.cyretor.realnameauth.R;

public class CardIdAuthPresenter extends BasePresenter2 {

    private CardIdAuthView view;
    protected AccosstingController controller;


    public CardIdAuthPresenter(CardIdAuthView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
    }

    public void submitIdCard(String name,String idCardNumber,String holdImagePath,String avatarImagePath){
        view.showProgress(R.string.loading,false,true);
        MainHandlerHelper.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Both uploads run one after the other on the background thread, and the second is
                // attempted even if the first returns an empty URL.
                String holdUrl = AppController.getUploadController().uploadFile(holdImagePath, "user");
                String avatarUrl = AppController.getUploadController().uploadFile(avatarImagePath, "user");
                // An empty URL from either upload skips the server request entirely.
                if (!TextUtils.isEmpty(holdUrl)&&!TextUtils.isEmpty(avatarUrl)){
                    controller.uploadIdCard(name,idCardNumber, holdUrl, avatarUrl,new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object object) {
                            handleUploadResult((UploadIdCard) object);
                        }
                        public void handleUploadResult(UploadIdCard idCard){
                            // Called before handleProtocol so it runs even when the protocol check
                            // rejects the result.
                            view.requestDataFinish();
                            if (handleProtocol(idCard, true)){
                                // Only error_code 0 updates the user; any other code just shows
                                // the server's reason.
                                if (idCard.getError_code()==0){
                                    getUser2().setIdcard_auth(idCard.getStatus());
                                    getUser2().setId_card_status_text(idCard.getStatus_text());
                                    view.showIdCardResult(idCard);
                                }else {
                                    view.showToast(idCard.getError_reason());
                                }
                            }
                        }
                    });
                }else {
                    // This branch runs on the background thread, so the view call is posted to the
                    // main executor, as Android views may only be touched on the UI thread.
                    MainHandlerHelper.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                        }
                    });
                    MLog.i("devlog", "阿里云上传失败");
                }
            }
        });
    }



    @Override
    public BaseView getView() {
        return view;
    }


}
