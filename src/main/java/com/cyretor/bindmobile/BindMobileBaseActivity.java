package com.cyretor.bindmobile;

import com.app.activity.BaseActivity;

/**
 * 本模块页面的基类.
 */
public class BindMobileBaseActivity extends BaseActivity {
}
