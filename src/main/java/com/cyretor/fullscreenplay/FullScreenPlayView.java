/*
 * View contract for full-screen playback; the presenter calls pausePlayback when a call dialog
 * event arrives.
 */
package com.cyretor.fullscreenplay;

import com.app.view.BaseView;

public interface FullScreenPlayView extends BaseView {

    void pausePlayback();
}
