/*
 * Marker view type that adds nothing beyond the BaseView callbacks.
 */
package com.app.iview;

public interface ChatUpView extends BaseView {
}
