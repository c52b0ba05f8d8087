/*
 * Listens for "dialog" events through MessageManager and pauses the view's playback when the
 * AgoraDialog in an event reports a call. It registers in the constructor and unregisters in
 * onDestroy, keyed by its own class, so onDestroy must run to stop it receiving events.
 */
package com.cyretor.fullscreenplay;

import com.app.view.BaseView;
import com.app.push.EventListener;
import com.app.push.MessageManager;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.presenter.BasePresenter2;

import java.util.List;

public class FullScreenPlayPresenter extends BasePresenter2 implements EventListener {
    private FullScreenPlayView view;

    public FullScreenPlayPresenter(FullScreenPlayView view) {
        this.view = view;
        MessageManager.getInstance().register(this.getClass(), "dialog", false, this);
    }

    @Override
    public void onEvent(String code, List<Object> args) {
        // Null args are ignored, and an empty list does nothing. In a non-empty list the first
        // element is cast to AgoraDialog without a check, so a sender must put an AgoraDialog
        // first.
        if (args == null) {
            return;
        }
        if ("dialog".equals(code)) {
            if (args.size() > 0) {
                AgoraDialog agoraDialog = (AgoraDialog) args.get(0);
                if (agoraDialog.isCall()) {
                    // 拨打电话，停止播放
                    view.pausePlayback();
                }
            }
        }
    }

    public void onEventCode(int what) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unregister(this.getClass());
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
