/*
 * Tells the server the user agreed to WeChat sign-in, sending the third-party name "weixin" with
 * the action "agree" and the WeChat ids and token, and shows the server's reason as a toast once
 * the response check accepts it.
 */
package com.app.presenter;

import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;

public class WeChatAgreePresenter extends BasePresenter2 {

	private com.app.iview.WeChatView view;
	private com.app.controller.AccosstingController controller;

	public WeChatAgreePresenter(com.app.iview.WeChatView view) {
		this.view = view;
		controller = AppController.getAccostingController();
	}

	@Override
	public com.app.iview.BaseView getView() {
		return view;
	}

	public void agreeWeChat(String accessToken, String openId, String unionId) {
		// Arguments go out as open id, union id, then access token, in a different order from this
		// method's parameters.
		controller.requestThirdPartyAgree("weixin", "agree", openId, unionId, accessToken, new RequestDataCallback<BaseProtocol>() {

			@Override
			public void dataCallback(BaseProtocol obj) {
				if (handleProtocol(obj, true)) {
					getController().showToastDelayed(obj.getError_reason());
				}
			}
		});
	}
}
