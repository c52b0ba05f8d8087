package com.cyretor.privacysetting;

import com.app.activity.BaseActivity;

/**
 * 本模块页面的基类.
 */
public class PrivacySettingBaseActivity extends BaseActivity {
}
