package com.cyretor.phonelogin;

import com.app.activity.BaseActivity;

/**
 * 本模块页面的基类.
 */
public class PhoneLoginBaseActivity extends BaseActivity {
}
