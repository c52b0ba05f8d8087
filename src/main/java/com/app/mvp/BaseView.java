package com.app.mvp;

/**
 * Same view contract as com.app.view.BaseView.
 */
public interface BaseView extends com.app.view.BaseView {
}
