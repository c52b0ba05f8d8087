package com.cyretor.minedynamic;

/**
 * 我的动态页 (MineDynamicWidget): 回调与 DynamicView 相同
 */
public interface MineDynamicView extends DynamicView {
}
