/*
 * Requests a payment through the config controller for a type, an item id and a guard relation. It
 * also holds the chosen Recharge and its list index for the view. The response ends the view's
 * loading, then passes a result with error code 0 to onExchangeResult or shows the error reason.
 */
package com.bravatro.presenter;

import com.app.controller.AppController;
import com.app.controller.ConfigController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;
import com.bravatro.view.RechargeView;

/**
 * 充值页面Presenter
 */

public class RechargePresenter extends BasePresenter2 {
	private ConfigController paymentController;
	private RechargeView view;
	private Recharge recharge;
	// 选中的充值item下标
	private int selectedIndex = -1;

	public RechargePresenter(RechargeView view) {
		super();
		this.view = view;
		paymentController = AppController.getConfigController();
	}

	public Recharge getRecharge() {
		return recharge;
	}

	public void setRecharge(Recharge recharge) {
		this.recharge = recharge;
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public void pay(String type, String id, String guardrelation) {
		paymentController.payments(type, id, guardrelation,
				new RequestDataCallback() {
					@Override
					public void dataCallback(Object object) {
						handleResponse((PaymentsP) object);
					}

					public void handleResponse(PaymentsP paymentsP) {
						// This is called before handleProtocol, so loading ends even for rejected
						// responses.
						view.requestDataFinish();
						if (handleProtocol(paymentsP, true)) {
							if (paymentsP.getError_code() == 0) {
								view.onExchangeResult(paymentsP);
							} else {
								view.showToast(paymentsP.getError_reason());
							}
						}
					}
				});
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		// -1 is the starting value before any pick; no range check is made here.
		this.selectedIndex = selectedIndex;
	}
}
