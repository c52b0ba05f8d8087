package com.cyretor.userdynamic;

/**
 * TA 的动态页的 presenter: 与 DynamicPresenter 相同
 */
public class TaDynamicPresenter extends DynamicPresenter {

    public TaDynamicPresenter(TaDynamicView view) {
        super(view);
    }
}
