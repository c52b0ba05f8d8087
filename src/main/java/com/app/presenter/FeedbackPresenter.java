/*
 * Sends user feedback of a given type and text through the accosting controller and shows the
 * server's reason text as a delayed toast once the shared response check accepts the reply.
 */
package com.app.presenter;

import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;

public class FeedbackPresenter extends BasePresenter2 {
	private com.app.iview.ChatUpView view;
	private com.app.controller.AccosstingController controller;
	public FeedbackPresenter(com.app.iview.ChatUpView view) {
		this.view = view;
		controller = AppController.getAccostingController();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public void submitAction(int type, String content) {
		controller.requestFeedback(type, content, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol obj) {
				// The toast only appears when the base response check does not stop handling, for
				// example not after a recharge prompt.
				if (handleProtocol(obj, true)) {
					getController().showToastDelayed(obj.getError_reason());
				}
			}
		});
	}

	/**
	 * Exposes the shared router to the view.
	 */
	public com.app.controller.routing.BaseUrlRouter getAppFunction() {
		return getController();
	}
}
