/*
 * Keeps an InterAction supplied by the caller and sends the new-user reward request. setAction and
 * claimReward simply forward to setInterAction and requestNewUserReward, and getToast returns the
 * same view as getView, so any message is shown in that view.
 */
package com.bravatro.presenter;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.BasePresenter2;
import com.bravatro.view.PlainView;

public class InterActionSource extends BasePresenter2 {
    private InterAction interAction;
    private PlainView view;

    private AccosstingController dataController;

    public InterActionSource(PlainView view) {
        this.view = view;
        dataController = AppController.getAccosstingController();
    }

    public InterAction getInterAction() {
        return interAction;
    }

    public void setInterAction(InterAction interAction) {
        this.interAction = interAction;
    }

    public void setAction(InterAction interAction) {
        setInterAction(interAction);
    }

    public void claimReward() {
        requestNewUserReward();
    }

    /** 提示走弹窗自己的 showToast */
    public BaseView getToast() {
        return view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void requestNewUserReward() {
        // The request passes -1, the key "new_user_reward" and a null third argument; the stored
        // interAction is not part of it.
        dataController.requestReward(-1, "new_user_reward", null, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onRewardResult((BaseProtocol) obj);
            }

            public void onRewardResult(BaseProtocol result) {

            }
        });
    }
}
