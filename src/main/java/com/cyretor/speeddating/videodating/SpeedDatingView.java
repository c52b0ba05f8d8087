/*
 * Callbacks the speed-dating presenter uses to close, show settings and report matches.
 */
package com.cyretor.speeddating.videodating;

import com.app.view.BaseView;

public interface SpeedDatingView extends BaseView {

    void close();

    void showSpeedDating();

    void onMatched();
}
