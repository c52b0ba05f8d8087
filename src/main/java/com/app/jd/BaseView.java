package com.app.jd;

/**
 * Same view contract as com.app.view.BaseView.
 */
public interface BaseView extends com.app.view.BaseView {
}
