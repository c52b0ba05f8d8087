package com.cyretor.userdynamic;

/**
 * TA 的动态页 (TaUserDynamicWidget); 回调与 DynamicView 相同
 */
public interface TaDynamicView extends DynamicView {
}
