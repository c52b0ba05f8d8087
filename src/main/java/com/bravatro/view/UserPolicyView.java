package com.bravatro.view;

import com.app.view.BaseView;

/**
 * 用户协议/隐私协议页, 没有 BaseView 以外的回调
 */
public interface UserPolicyView extends BaseView {
}
