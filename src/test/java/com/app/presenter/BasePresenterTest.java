/*
 * Pins down how BasePresenter.handleProtocol sorts server replies: true hands the reply back to
 * the caller, while false means the base class dealt with it. Each test builds a BaseProtocol from
 * an error code and reason, then reads the side effects from a recording view and a proxy
 * FunctionRouter that logs each routed method with its first argument. setUp saves the global
 * router and login status, and tearDown puts them back. BaseRuntimeData is shared process-wide, so
 * without that restore one test's state would leak into the next.
 */
package com.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.controller.FunctionRouter;
import com.app.iview.BaseView;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TipPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共错误码: 哪些返回由 handleProtocol 处理掉(false), 哪些交给调用方(true).
 */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    // 记下界面收到的调用
    static class RecordingView implements BaseView {
        /**
         * The three showProgress overloads log the same word, so tests need not tell them apart.
         */
        final List<String> calls = new ArrayList<>();

        public void showToast(int resId) { calls.add("toast:" + resId); }
        public void showToast(String text) { calls.add("toast:" + text); }
        public void netUnable() { calls.add("netUnable"); }
        public void netUnablePrompt() { calls.add("netUnablePrompt"); }
        public void requestDataFinish() { calls.add("finish"); }
        public void requestDataFail(String error) { calls.add("fail:" + error); }
        public void showProgress() { calls.add("progress"); }
        public void showProgress(int messageId, boolean isCancel, boolean outside) { calls.add("progress"); }
        public void showProgressMessage(String message, boolean isCancel) { calls.add("progress"); }
        public void hideProgress() { calls.add("hideProgress"); }
    }

    /**
     * BasePresenter reaches the UI through getView, so overriding it routes every view call into
     * the recorder.
     */
    static class TestPresenter extends BasePresenter {
        final RecordingView view = new RecordingView();

        @Override
        public BaseView getView() {
            return view;
        }
    }

    private TestPresenter presenter;
    private final List<Object[]> routed = new ArrayList<>();
    private FunctionRouter oldRouter;
    private boolean oldLogin;

    @Before
    public void setUp() {
        oldRouter = BaseRuntimeData.getInstance().getRouter();
        oldLogin = BaseRuntimeData.getInstance().getLoginStatus();
        // Start signed out; the -2 and -100 cases depend on login status, and the tests that need
        // a session switch it on themselves.
        BaseRuntimeData.getInstance().setLoginStatus(false);
        presenter = new TestPresenter();
        // 路由只记下被调用的方法与参数
        FunctionRouter router = (FunctionRouter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FunctionRouter.class}, (proxy, method, args) -> {
                    // Calls declared by Object are answered without being logged: equals compares
                    // identity, and the rest get 0 so hashCode has an int to unbox.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : 0;
                    }
                    // Only the method name and the first argument are kept; a call with no
                    // arguments records null.
                    routed.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    // Router methods declared boolean get false, because returning null for a
                    // primitive return type would fail on unboxing.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        BaseRuntimeData.getInstance().setRouter(router);
    }

    @After
    public void tearDown() {
        BaseRuntimeData.getInstance().setRouter(oldRouter);
        BaseRuntimeData.getInstance().setLoginStatus(oldLogin);
    }

    private static BaseProtocol protocol(int error, String reason) {
        BaseProtocol p = new BaseProtocol();
        p.setError(error);
        p.setError_reason(reason);
        return p;
    }

    @Test
    public void successAndPlainErrorsGoBackToCaller() {
        // Error 0 is success and goes straight back to the caller.
        assertTrue(presenter.handleProtocol(protocol(0, ""), true));
        // 普通错误由调用方按 error_code 提示
        assertTrue(presenter.handleProtocol(protocol(-1, "failed"), true));
        // checkCallbackData agrees with handleProtocol on a plain error, and neither touches the
        // view or the router.
        assertTrue(presenter.checkCallbackData(protocol(-1, "failed"), true));
        assertTrue(presenter.view.calls.isEmpty());
        assertTrue(routed.isEmpty());
    }

    @Test
    public void noResponsePromptsOnlyWhenAsked() {
        // A null reply is always consumed; the second argument only decides whether the no-network
        // prompt is shown.
        assertFalse(presenter.handleProtocol(null, true));
        assertEquals("netUnablePrompt", presenter.view.calls.get(0));

        presenter.view.calls.clear();
        assertFalse(presenter.handleProtocol(null, false));
        assertFalse(presenter.view.calls.contains("netUnablePrompt"));
    }

    @Test
    public void needLoginEndsTheSession() {
        BaseRuntimeData.getInstance().setLoginStatus(true);
        // -100 clears the login status and toasts the server's reason.
        assertFalse(presenter.handleProtocol(protocol(-100, "please log in"), true));
        assertFalse(BaseRuntimeData.getInstance().getLoginStatus());
        assertTrue(presenter.view.calls.contains("toast:please log in"));
    }

    @Test
    public void lockedAccountIsToastedAndStopped() {
        // -101 toasts the reason as the first and only view call and stops the caller.
        assertFalse(presenter.handleProtocol(protocol(-101, "locked"), true));
        assertEquals("toast:locked", presenter.view.calls.get(0));
    }

    @Test
    public void tipPopupGoesToRouter() {
        BaseProtocol p = protocol(-2, "tip");
        TipPopup popup = new TipPopup();
        p.setTip_popup(popup);
        // Signed out, -2 with a TipPopup routes that same object to showTipPopup.
        assertFalse(presenter.handleProtocol(p, true));
        assertEquals("showTipPopup", routed.get(0)[0]);
        assertSame(popup, routed.get(0)[1]);
    }

    @Test
    public void signedInTipPopupIsLeftToBasePresenter2() {
        // 登录时 BasePresenter2 已弹出, 基类只拦下结果
        BaseRuntimeData.getInstance().setLoginStatus(true);
        BaseProtocol p = protocol(-2, "tip");
        p.setTip_popup(new TipPopup());
        // Signed in, -2 is still consumed, but the router is not called from the base class.
        assertFalse(presenter.handleProtocol(p, true));
        assertTrue(routed.isEmpty());
    }

    @Test
    public void rechargeCodesOpenRecharge() {
        // Both -401 and -402 route the reply's Recharge to showRecharge; routed is cleared per
        // code, so index 0 is that code's call.
        for (int code : new int[]{-401, -402}) {
            routed.clear();
            BaseProtocol p = protocol(code, "no diamonds");
            Recharge recharge = new Recharge();
            p.setRecharge(recharge);
            assertFalse(presenter.handleProtocol(p, true));
            assertEquals("showRecharge", routed.get(0)[0]);
            assertSame(recharge, routed.get(0)[1]);
        }
    }

    @Test
    public void tipPopupWithoutPayloadFallsBackToToast() {
        // -2 without a TipPopup has nothing to route and falls back to toasting the reason.
        assertFalse(presenter.handleProtocol(protocol(-2, "see tip"), true));
        assertTrue(routed.isEmpty());
        assertTrue(presenter.view.calls.contains("toast:see tip"));
    }
}
