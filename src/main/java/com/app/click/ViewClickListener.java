/*
 * Abstract subclass that only forwards both constructors, including filterRepeat, to
 * com.app.listener.ViewClickListener.
 */
package com.app.click;

/**
 * Same listener as com.app.listener.ViewClickListener.
 */
public abstract class ViewClickListener extends com.app.listener.ViewClickListener {

    public ViewClickListener() {
        super();
    }

    public ViewClickListener(boolean filterRepeat) {
        super(filterRepeat);
    }
}
