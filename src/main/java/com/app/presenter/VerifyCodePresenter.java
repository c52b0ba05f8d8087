/*
 * Sends a verification-code request for a phone number set beforehand, and passes client URLs on
 * to the shared router.
 */
package com.app.presenter;

import com.app.iview.BaseView;
import com.app.iview.PresenterProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;

/**
 * 验证码逻辑处理类
 */
public class VerifyCodePresenter extends BasePresenter2 {

    /**
     * Starts empty so that sendVerifyCode does nothing until setPhone gives it a non-empty number.
     */
    private String phone = "";
    private PresenterProvider view;
	private com.app.controller.ConfigController controller;
	
    public VerifyCodePresenter(PresenterProvider view) {
        this.view = view;
        controller = com.app.controller.AppController.getConfigController();
    }
    
    @Override
    public BaseView getView() {
        return view;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void sendVerifyCode() {
        if (phone.isEmpty()) return;
        // The reply is not inspected, so the view gets no result from this call.
        controller.requestVerifyCode(phone, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol obj) {
			}

		});
    }

    public void handleClientUrl(String url) {
        getController().handleClientUrl(url);
    }
}
