package com.app.presenter;

/**
 * Same base as BasePresenter2.
 */
public abstract class CommonPresenter extends BasePresenter2 {
}
