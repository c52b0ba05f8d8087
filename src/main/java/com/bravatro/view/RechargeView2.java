/*
 * View contract for a screen that receives the payment reply PaymentPresenter passes on success.
 */
package com.bravatro.view;

import com.app.view.BaseView;
import com.app.model.protocol.PaymentsP;

public interface RechargeView2 extends BaseView {


    void onRechargeResult(PaymentsP paymentsP);

}
