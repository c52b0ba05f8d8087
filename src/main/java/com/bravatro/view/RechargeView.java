/*
 * View contract for a screen that receives the payment reply of an exchange.
 */
package com.bravatro.view;

import com.app.view.BaseView;
import com.app.model.protocol.PaymentsP;

public interface RechargeView extends BaseView {


    void onExchangeResult(PaymentsP paymentsP);
}
