/*
 * Gives this package its own name for the shared base view contract and adds nothing to it.
 */
package com.bravatro.view;

public interface BaseView extends com.app.view.BaseView {}
