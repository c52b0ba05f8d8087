/*
 * Contract for a view told about volume levels and size changes.
 */
package com.app.calldialog.callback;

import com.app.base.BaseView;

public interface CallLayoutView extends BaseView {

    public void onVolumeChanged(float volume);

    /**
     * The position is given along the horizontal axis only.
     */
    public void onSizeChanged(int width, int height, int positionX);
}
