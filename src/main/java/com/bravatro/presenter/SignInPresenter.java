/*
 * Backs a daily sign-in screen. loadSignInList fetches the daily bonus list, keeps both the list
 * and the whole reply, and passes the reply to the view; signIn performs today's sign-in and
 * copies the matching day's active icon from that list into the reply before passing it on. The
 * list has to be loaded before signIn for the icon to be copied, because getSignIn returns null
 * until then. isSignedToday, getSignInCount and isSignInComplete all read the stored data.
 */
package com.bravatro.presenter;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.BasePresenter2;
import com.bravatro.view.SignInView;

import java.util.ArrayList;
import java.util.List;

public class SignInPresenter extends BasePresenter2 {
    private SignInView view;

    private List<SignIn> signInList;

    /**
     * Starts as an empty reply so isSignInComplete can be called before any load.
     */
    private SignInListP response;

    private AccosstingController dataController;

    public SignInPresenter(SignInView view) {
        this.view = view;
        signInList = new ArrayList<>();
        response = new SignInListP();
        dataController = AppController.getAccosstingController();
    }

    public void loadSignInList() {
        dataController.requestSignInList(new RequestDataCallback(false, false, this) {
            @Override
            public void dataCallback(Object obj) {
                onSignInListResult((SignInListP) obj);
            }

            public void onSignInListResult(SignInListP signIn) {
                if (handleProtocol(signIn, true)) {
                    if (signIn.getError() == 0) {
                        if (signInList != null) {
                            signInList.clear();
                        }
                        // The list is replaced by the reply's daily_bonus, which may be null;
                        // getSignIn, getSignInCount and isSignedToday all allow for a null list.
                        signInList = signIn.getDaily_bonus();
                        response = signIn;
                        view.onSignInListLoaded(signIn);
                    } else view.showToast(signIn.getError_reason());
                }
            }
        });
    }

    public void signIn() {
        view.showProgress();
        dataController.requestSignIn(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onSignInResult((SignIn) obj);
            }

            public void onSignInResult(SignIn signIn) {
                view.requestDataFinish();
                if (handleProtocol(signIn, true)) {
                    if (signIn.getError() == 0) {
                        // 获取当前签到天数的奖励信息（注意签到天数从1开始，而数组索引从0开始）
                        if (getSignIn(signIn.getNum() - 1) != null){
                            signIn.setActive_icon_url(getSignIn(signIn.getNum() - 1).getActive_icon_url());
                        }
                        if (signIn != null) {
                            view.onSignInLoaded(signIn);
                        }
                    } else view.showToast(signIn.getError_reason());
                }

            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 获取当前签到天数的奖励信息
     */
    public SignIn getSignIn(int signInCount) {
        // Valid indexes are 0 to size-1: with 7 entries, both 7 and -1 return null.
        if (signInList != null && signInList.size() > signInCount && signInCount >= 0) {
            return signInList.get(signInCount);
        }
        return null;
    }

    public int getSignInCount() {
        return signInList == null ? 0 : signInList.size();
    }

    public boolean isSignInComplete() {
        return response.isIs_complete();
    }

    public void getSignInList() {
        loadSignInList();
    }

    public int getListSize() {
        return getSignInCount();
    }

    /**
     * 今天是否已签到: the list's today entry has status 1 (signed)
     */
    public boolean isSignedToday() {
        // The first entry flagged as today decides, and status 1 means signed; with no such entry,
        // or no list, the result is false.
        if (signInList != null) {
            for (SignIn signIn : signInList) {
                if (signIn.isIs_today()) {
                    return signIn.getStatus() == 1;
                }
            }
        }
        return false;
    }

    public boolean isSigned() {
        return isSignedToday();
    }
}
