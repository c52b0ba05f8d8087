package com.cyretor.contract;

/**
 * 资料页 (认证版) 的资料 tab: 与 UserDetailPresenter 相同
 */
public class UserAuthDataPresenter extends UserDetailPresenter {

    public UserAuthDataPresenter(NearbyContract view) {
        super(view);
    }
}
