/*
 * Loads the two pieces of data the about screen shows and hands each to the AboutMeView: an update
 * check through the base controller and the service channels through the config controller. Each
 * request answers asynchronously. Once checkCallbackData accepts the reply, success goes to a view
 * method and an error goes to a toast with the reason.
 */
package com.cyretor.aboutme;

import com.app.controller.AppController;
import com.app.controller.ConfigController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.presenter.BasePresenter2;

public class AboutMePresenter extends BasePresenter2 {

	private AboutMeView view;
	/**
	 * Fetched once in the constructor and used only for the channel request; the update check goes
	 * through getController() from the base class instead.
	 */
	private ConfigController controller;

	public AboutMePresenter(AboutMeView view) {
		this.view = view;
		controller = AppController.getConfigController();
	}



	public void loadUpdate() {
		getController().checkUpdate(false, new RequestDataCallback<UpdateP>() {
			@Override
			public void dataCallback(UpdateP p) {
				if (checkCallbackData(p, true)) {
					if (p.getError() == 0) {
						view.showUpdate(p);
					} else {
						view.showToast(p.getError_reason());
					}
				}
			}
		});
	}

	public void loadServiceChannels() {
		controller.getProductChannels(new RequestDataCallback<ProductChannels>() {
			@Override
			public void dataCallback(ProductChannels p) {
				if (checkCallbackData(p, true)) {
					if (p.isErrorNone()) {
						view.showServiceInfo(p);
					} else {
						view.showToast(p.getError_reason());
					}
				}
			}
		});
	}

	@Override
	public BaseView getView() {
		return view;
	}
}
