/*
 * Loads the guard popup data for a user and either passes it to the view or shows the server's
 * error reason. Popup links are handed to the app controller.
 */
package com.bravatro.presenter;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.GuardPopup;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;
import com.bravatro.view.GuardPopupView;

public class GuardPopupPresenter extends BasePresenter2 {
	private GuardPopupView view;
	private AccosstingController dataController;

	public GuardPopupPresenter(GuardPopupView view) {
		super();
		this.view = view;
		dataController = AppController.getAccosstingController();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public void loadGuardPopup(String userId) {
		dataController.getGuardPopup(userId,
				new RequestDataCallback() {

					@Override
					public void dataCallback(Object object) {
						handleResponse((GuardPopup) object);
					}

					public void handleResponse(GuardPopup guardPopup) {
						// super here is RequestDataCallback, not the presenter, so its base
						// dataCallback gets the same object before the checks below.
						super.dataCallback(guardPopup);
						if (handleProtocol(
								guardPopup, true)) {
							// Error 0 shows the popup; any other code only shows the reason as a
							// toast.
							if (guardPopup.getError() == 0) {
								view.showGuardPopup(guardPopup);
							}else{
                                view.showToast(guardPopup.getError_reason());
                            }
						}
					}

				});
	}

	/** 守护弹窗的按钮链接交给路由打开 */
	public void handleClientUrl(String url) {
		getController().handleClientUrl(url);
	}

	/**
	 * Does the same as handleClientUrl.
	 */
	public void openClientUrl(String url) {
		handleClientUrl(url);
	}
}
