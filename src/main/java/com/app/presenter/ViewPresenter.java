package com.app.presenter;

/**
 * Same base as BasePresenter2.
 */
public abstract class ViewPresenter extends BasePresenter2 {
}
