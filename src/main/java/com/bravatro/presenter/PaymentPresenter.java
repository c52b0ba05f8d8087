/*
 * Starts a payment for a price, sale code and module through the config controller and reports the
 * outcome to the recharge view. Every reply first calls requestDataFinish; a reply accepted by
 * handleProtocol with error_code 0 goes to onRechargeResult, and any other code's reason is shown
 * as a toast.
 */
package com.bravatro.presenter;

import com.app.controller.AppController;
import com.app.controller.ConfigController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.presenter.BasePresenter2;
import com.bravatro.view.RechargeView2;

public class PaymentPresenter extends BasePresenter2 {
    private RechargeView2 view;
    private ConfigController dataController;

    public PaymentPresenter(RechargeView2 view) {
        this.view = view;
        dataController = AppController.getConfigController();
    }



    /**
     * 发起支付请求
     */
    public void requestPayment(String price, String csale, String module) {
        dataController.pay(price, csale, module, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onPaymentResult((PaymentsP) obj);
            }

            public void onPaymentResult(PaymentsP response) {
                view.requestDataFinish();
                if (handleProtocol(response, true)) {
                    // Success is judged by error_code rather than by getError.
                    if (response.getError_code() == 0) {
                        view.onRechargeResult(response);
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void start() {

    }
}
