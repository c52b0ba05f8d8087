package com.app.presenter;

/**
 * Same base as BasePresenter2.
 */
public abstract class BaseViewPresenter extends BasePresenter2 {
}
