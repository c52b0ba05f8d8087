/*
 * Same as UserDynamicPresenter, built for the MineDynamicView screen.
 */
package com.cyretor.minedynamic;

/**
 * 我的动态页的 presenter: UserDynamicPresenter 的另一个名字
 */
public class MineDynamicPresenter extends UserDynamicPresenter {

    public MineDynamicPresenter(MineDynamicView view) {
        super(view);
    }
}
