package com.app.view;

/**
 * Same view contract as com.app.iview.BaseView.
 */
public interface BaseView extends com.app.iview.BaseView {
}
