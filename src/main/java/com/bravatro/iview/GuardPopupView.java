/*
 * Lets an implementer receive guard popup data through bindData, because the inherited
 * showGuardPopup only forwards its argument there.
 */
package com.bravatro.iview;

import com.app.model.protocol.bean.GuardPopup;

/**
 * 即 com.bravatro.view.GuardPopupView(守护弹窗用的名字): 结果交给 bindData 显示
 */
public interface GuardPopupView extends com.bravatro.view.GuardPopupView {

    void bindData(GuardPopup guardPopup);

    @Override
    default void showGuardPopup(GuardPopup guardPopup) {
        bindData(guardPopup);
    }
}
