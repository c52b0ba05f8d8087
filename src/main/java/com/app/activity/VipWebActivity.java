package com.app.activity;

/**
 * 网页 (审核版: VIP 商品页面). 与 WebActivity 相同, 另作一个页面类登记.
 */
public class VipWebActivity extends WebActivity {
}
