/*
 * View contract for the new full-screen player; the presenter calls pausePlayback when a call
 * dialog event arrives.
 */
package com.cyretor.fullscreenplaynew;

import com.app.view.BaseView;

public interface FullScreenPlayNewView extends BaseView {

    void pausePlayback();
}
