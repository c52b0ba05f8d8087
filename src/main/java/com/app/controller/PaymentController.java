/*
 * Sends payment requests to the server: createOrder posts its four order fields as form pairs to
 * /api/orders, and getPayments fetches the payment channels for one payway from /api/payments.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;

/**
 * 支付: channels and orders (payment itself is the pay stand-ins)
 */
public class PaymentController extends BaseController {

    public void createOrder(String tradeType, String productId, String payway, String action, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/orders", callback, "trade_type", tradeType, "product_id", productId, "payway", payway, "action", action);
    }

    public void getPayments(String payway, RequestDataCallback<PaymentsP> callback) {
        get(PaymentsP.class, "/api/payments", callback, "payway", payway);
    }
}
