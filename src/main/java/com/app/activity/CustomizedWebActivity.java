package com.app.activity;

/**
 * 网页 (非审核版: 钻石商品等页面). 与 WebActivity 相同, 另作一个页面类登记.
 */
public class CustomizedWebActivity extends WebActivity {
}
