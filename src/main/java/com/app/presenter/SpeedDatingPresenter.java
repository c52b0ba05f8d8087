/*
 * Loads speed-dating purchase options, keeps the last successful set, and buys an option chosen by
 * its position in that set. Purchases depend on the stored options, so loadSpeedDatingOptions must
 * succeed before purchaseOption does anything.
 */
package com.app.presenter;

import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatSpeedP;
import com.app.model.protocol.bean.ChatSpeedDating;

public class SpeedDatingPresenter extends BasePresenter2 {

	private com.app.iview.SpeedDatingView view;
	/**
	 * Last successful options response; null until a load succeeds, which makes purchaseOption
	 * return without a request.
	 */
	private ChatSpeedP protocol;

	private com.app.controller.AccosstingController controller;

	public SpeedDatingPresenter(com.app.iview.SpeedDatingView view) {
		this.view = view;
		controller = AppController.getAccostingController();
	}

	public void loadSpeedDatingOptions() {
		controller.requestSpeedDatingOptions(new RequestDataCallback<ChatSpeedP>() {

			@Override
			public void dataCallback(ChatSpeedP obj) {
				if (handleProtocol(obj, true)) {
					// Success stores the response and shows it; any other handled reply shows its
					// reason as a toast instead.
					if (obj.isSuccess()) {
						protocol = obj;
						view.showSpeedDatingOptions(protocol);
					} else {
						getController().showToastDelayed(obj.getError_reason());
					}
				}
			}
		});
	}

	public void purchaseOption(int index) {
		if (protocol == null) {
			return;
		}
		// The index refers to the option list of the last successful load; only that option's
		// number is sent, with null as the second argument.
		final ChatSpeedDating ChatSpeedDating = protocol.getOptions().get(index);
		controller.requestPurchase(ChatSpeedDating.getNum(), null, new RequestDataCallback<BaseProtocol>() {

			@Override
			public void dataCallback(BaseProtocol obj) {
				if (handleProtocol(obj, true)) {
					getController().showToastDelayed(obj.getError_reason());
				}
			}
		});
	}

	@Override
	public com.app.iview.BaseView getView() {
		return view;
	}

	public ChatSpeedP getSpeedDatingProtocol() {
		return protocol;
	}

	public com.app.model.protocol.bean.User getUser() {
		return getUser2();
	}
}
