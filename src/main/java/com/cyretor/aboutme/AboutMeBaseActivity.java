package com.cyretor.aboutme;

import com.app.activity.BaseActivity;

/**
 * 本模块页面的基类.
 */
public class AboutMeBaseActivity extends BaseActivity {
}
