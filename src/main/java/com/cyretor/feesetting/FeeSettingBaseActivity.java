package com.cyretor.feesetting;

import com.app.activity.BaseActivity;

/**
 * 本模块页面的基类.
 */
public class FeeSettingBaseActivity extends BaseActivity {
}
