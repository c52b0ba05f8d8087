package com.cyretor.minedynamic;

/**
 * 我的动态页 (认证版) 的 presenter: 与 UserDynamicPresenter 相同
 */
public class AuthDynamicPresenter extends UserDynamicPresenter {

    public AuthDynamicPresenter(DynamicView view) {
        super(view);
    }
}
