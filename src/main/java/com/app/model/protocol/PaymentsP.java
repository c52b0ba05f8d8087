package com.app.model.protocol;

import com.app.model.protocol.bean.PaymentChannel;
import com.app.model.protocol.bean.Product;

import java.util.List;

/**
 * 支付结果; 商品页取支付方式时带商品与支付方式.
 */
public class PaymentsP extends BaseProtocol {
    private List<Product> products;
    private List<PaymentChannel> payment_channels;

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<PaymentChannel> getPayment_channels() {
        return payment_channels;
    }

    public void setPayment_channels(List<PaymentChannel> payment_channels) {
        this.payment_channels = payment_channels;
    }
}
