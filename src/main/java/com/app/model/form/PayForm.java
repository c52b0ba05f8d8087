package com.app.model.form;

/**
 * 支付参数.
 */
public class PayForm extends Form {

    public String payType;//支付方式, 如 netpay_alipay_xcx
}
