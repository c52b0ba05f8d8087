/*
 * Lets the speed-dating presenter show fetched prompt text and close the screen.
 */
package com.cyretor.speeddating;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.SpeedDating;

public interface SpeedDatingView extends BaseView {
    /**
     * 显示文案
     */
    void showSpeedDating(SpeedDating speedDating);

    void finishSpeedDating();
}
