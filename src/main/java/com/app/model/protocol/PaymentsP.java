package com.app.model.protocol;

/**
 * 支付结果.
 */
public class PaymentsP extends BaseProtocol {
}
