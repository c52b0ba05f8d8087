package com.cyretor.blacklist;

import com.app.activity.BaseActivity;

/**
 * 本模块页面的基类.
 */
public class BlackListBaseActivity extends BaseActivity {
}
