/*
 * Base for presenters. It filters server responses through handleProtocol, owns a lazily created
 * ImagePresenter released in onDestroy, and offers shortcuts to the AppController2 singleton for
 * routing, tracking and temporary data. A subclass reaches its screen through getView, which
 * defaults to getIView; if neither is overridden, the view is null and every prompt is skipped.
 */
package com.app.presenter;

import com.app.controller.AppController2;
import com.app.controller.FunctionRouter;
import com.app.controller.routing.BaseRouter;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

/**
 * presenter 基类: 统一处理接口返回的公共错误码, 提供缓存、路由与图片加载.
 */
public abstract class BasePresenter {

    /**
     * Created on first getImagePresenter call and released in onDestroy.
     */
    private ImagePresenter imagePresenter;
    /**
     * Created lazily; every Cache forwards to AppController2, so separate instances share the same
     * data.
     */
    private Cache cache;

    /**
     * 回调界面; 子类覆写 getView 或 getIView 其一
     */
    public BaseView getView() {
        // A subclass overriding getIView is picked up here without also overriding getView.
        return getIView();
    }

    public BaseView getIView() {
        return null;
    }

    /**
     * 所在界面创建完成
     */
    public void onCreate() {
    }

    /**
     * 所在界面回到前台 / 离开前台
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * 所在界面销毁
     */
    public void onDestroy() {
        // The field is cleared so that a later getImagePresenter call builds a fresh one instead
        // of reusing a destroyed instance.
        if (imagePresenter != null) {
            imagePresenter.onDestroy();
            imagePresenter = null;
        }
    }

    /**
     * 检查接口返回. 返回 true 表示调用方继续按 error_code 处理结果;
     * false 表示已在此处理(或没有返回), 调用方不再处理.
     *
     * @param isError 无返回(网络失败)时是否提示
     */
    public boolean handleProtocol(CoreProtocol protocol, boolean isError) {
        // A null view is allowed; prompts are then skipped, but login clearing and routing still
        // happen.
        BaseView view = getView();
        // isError picks between the network prompt and just ending the loading state; either way
        // the caller stops with false.
        if (protocol == null) {
            // 无返回: 网络失败
            if (view != null) {
                if (isError) {
                    view.netUnablePrompt();
                } else {
                    view.requestDataFinish();
                }
            }
            return false;
        }
        int error = protocol.getError();
        // Error codes are read from the protocol instance's own fields, not from constants in this
        // class.
        if (error == protocol.ErrorNeedLogin) {
            // 登录失效: 清除登录状态, 回到登录页
            MLog.i("protocol", "need login: " + protocol.getError_reason());
            showReason(view, protocol);
            // The login flag is cleared before the session, and the router's clearSession is
            // preferred over RuntimeData.clearLogin when the router is a BaseRouter.
            RuntimeData.getInstance().setLoginStatus(false);
            FunctionRouter router = getFunctionRouter();
            if (router instanceof BaseRouter) {
                ((BaseRouter) router).clearSession();
            } else {
                RuntimeData.getInstance().clearLogin();
            }
            return false;
        }
        // Account and device locks only show the server reason; login state is kept.
        if (error == protocol.ErrorAccountLock || error == protocol.ErrorDeviceLock) {
            showReason(view, protocol);
            return false;
        }
        // Tip popups and balance errors are handled only for BaseProtocol; other CoreProtocol
        // types with those codes fall through and return true.
        if (protocol instanceof BaseProtocol) {
            BaseProtocol base = (BaseProtocol) protocol;
            // 登录状态下 BasePresenter2.checkBaseProtocol 已弹出提示/充值, 这里不再重复
            boolean shown = RuntimeData.getInstance().isLogin;
            // Returns false even when nothing is shown, for example when logged in. A missing
            // router or popup falls back to the reason toast.
            if (base.isTipPopupError()) {
                if (!shown) {
                    FunctionRouter router = getFunctionRouter();
                    if (router != null && base.getTip_popup() != null) {
                        router.showTipPopup(base.getTip_popup());
                    } else {
                        showReason(view, protocol);
                    }
                }
                return false;
            }
            // Example: error -402 while logged out with a recharge object and a router opens
            // recharge. If the recharge object is null, the reason is toasted instead. Either way
            // the method returns false.
            if (error == -401 || error == -402) {
                // 余额不足: 弹出充值
                if (!shown) {
                    FunctionRouter router = getFunctionRouter();
                    if (router != null && base.getRecharge() != null) {
                        router.showRecharge(base.getRecharge());
                    } else {
                        showReason(view, protocol);
                    }
                }
                return false;
            }
        }
        // Reached for success and every other error code, so the caller must still check the code
        // itself.
        return true;
    }

    /**
     * Shows nothing when the view is null or the reason is null or empty.
     */
    private void showReason(BaseView view, CoreProtocol protocol) {
        if (view != null && protocol.getError_reason() != null && protocol.getError_reason().length() > 0) {
            view.showToast(protocol.getError_reason());
        }
    }

    /**
     * 同 handleProtocol
     */
    public boolean checkCallbackData(CoreProtocol protocol, boolean isError) {
        return handleProtocol(protocol, isError);
    }

    public ImagePresenter getImagePresenter() {
        if (imagePresenter == null) {
            // Built on first use only.
            imagePresenter = new ImagePresenter(-1);
        }
        return imagePresenter;
    }

    /**
     * 页面之间传递的临时数据
     */
    public AppController2 getDataHolder() {
        // getDataHolder, getAppController and getTracker all return the same AppController2
        // singleton.
        return getAppController();
    }

    public AppController2 getAppController() {
        return AppController2.getInstance();
    }

    /**
     * 统计事件 (track)
     */
    public AppController2 getTracker() {
        return AppController2.getInstance();
    }

    /**
     * 页面路由
     */
    public BaseRouter getRouter() {
        // Returns null when the current router is not a BaseRouter, so callers must check.
        FunctionRouter router = getFunctionRouter();
        return router instanceof BaseRouter ? (BaseRouter) router : null;
    }

    public User getCurrentUser() {
        return RuntimeData.getInstance().getUser();
    }

    /**
     * 更新本地缓存的动态(点赞、评论数等); 有动态缓存的 presenter 覆写
     */
    public void updateDynamic(Dynamic dynamic) {
    }

    public void cacheDynamic(Dynamic dynamic) {
        // Forwards to updateDynamic, which does nothing unless overridden.
        updateDynamic(dynamic);
    }

    public FunctionRouter getFunctionRouter() {
        return AppController2.getInstance().getFunctionRouter();
    }

    /**
     * 页面间共享的临时数据
     */
    public Cache getCache() {
        // Created on first use; see the field note on sharing.
        if (cache == null) {
            cache = new Cache();
        }
        return cache;
    }

    /**
     * 临时数据缓存, 与 AppController2 的 temp data 为同一份
     */
    public static class Cache {

        public Object get(String key, boolean remove) {
            // remove is passed straight to AppController2's getTempData.
            return AppController2.getInstance().getTempData(key, remove);
        }

        public Object getTempData(String key, boolean remove) {
            return get(key, remove);
        }

        public void put(String key, Object value) {
            AppController2.getInstance().putTempData(key, value);
        }

        public FunctionRouter getRouter() {
            // Calls AppController2.getRouter, not getFunctionRouter as the presenter's own router
            // methods do.
            return AppController2.getInstance().getRouter();
        }
    }
}
