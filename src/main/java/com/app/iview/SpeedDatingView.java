/*
 * Speed-dating view that must implement render; by default showSpeedDatingOptions simply forwards
 * the loaded options to it.
 */
package com.app.iview;

import com.app.model.protocol.ChatSpeedP;

/**
 * 速配弹窗
 */
public interface SpeedDatingView extends BaseView {

    void render(ChatSpeedP chatSpeedDating);

    /**
     * 速配选项已加载
     */
    default void showSpeedDatingOptions(ChatSpeedP chatSpeedDating) {
        render(chatSpeedDating);
    }
}
