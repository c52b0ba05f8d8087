package com.app.iview;

/**
 * A view (often a dialog) that owns a presenter and receives its callbacks.
 */
public interface PresenterProvider extends BaseView {
}
