package com.app.provider;

/**
 * Same type as com.app.iview.PresenterProvider.
 */
public interface PresenterProvider extends com.app.iview.PresenterProvider {
}
