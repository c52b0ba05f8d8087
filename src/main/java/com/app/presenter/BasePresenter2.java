/*
 * Shared presenter base that screens server responses for login-time errors before the parent
 * handler sees them, and exposes the cached client configuration, the current user and the shared
 * URL router. handleProtocol sends every BaseProtocol through checkBaseProtocol, which may open a
 * popup, recharge screen or URL and stop further handling. The only state it keeps is an expiry
 * time in seconds, taken from first-page responses and read by isExpired. Like-count and comment
 * changes to feeds are merged into the router's dynamic map by updateDynamic and announced later,
 * once, by notifyDynamicChange.
 */
package com.app.presenter;

import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.controller.routing.BaseUrlRouter;
import com.app.listener.DynamicListener;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Strategy;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter2 extends BasePresenter {

    @Override
    public boolean handleProtocol(CoreProtocol requestInfo, boolean isError) {
        // Only BaseProtocol responses carry the popup, recharge and expiry fields, so other
        // protocol types go straight to the parent handler.
        if (requestInfo instanceof BaseProtocol) {
            BaseProtocol protocol = (BaseProtocol) requestInfo;
            return checkBaseProtocol(protocol, isError, "");
        }
        return super.handleProtocol(requestInfo, isError);
    }

    /**
     * Expiry time in seconds since the epoch; 0 means no expiry is known and isExpired reports
     * false.
     */
    private long expiredAt = 0;

    public boolean checkBaseProtocol(BaseProtocol protocol, boolean isError, String entity) {
        // Error screening only runs for a logged-in user; otherwise the response goes straight to
        // the parent handler.
        if (protocol != null && RuntimeData.getInstance().isLogin) {
            // A tip-popup error still falls through to the first-page check and the parent
            // handler, unlike the branches below that return false.
            if (protocol.isTipPopupError()) {
                //检测普通弹窗错误
                AppController.getRouter().showTipPopup(protocol.getTip_popup());

            } else if (protocol.getError() == -401 || protocol.getError() == -402) {
                //弹出充值
                AppController.getRouter().showRecharge(protocol.getRecharge());
                // Returning false tells callers not to treat the response as handled, so they skip
                // their own toasts or view updates.
                return false;
            } else if (protocol.getError() == -403) {
                AppController.getRouter().dismissTipPopup(protocol.getTip_popup());
                return false;
            } else if (protocol.getError() == 0 && !TextUtils.isEmpty(protocol.getError_url())) {
                //表示直接打开的url地址
                AppController.getRouter().openUrl(protocol.getError_url());
                // A zero-error response with an error URL is still handled normally after the URL
                // opens, but it skips the first-page expiry update below.
                return super.handleProtocol(protocol, isError);
            } else if (protocol.isDialogError()) {
                //表示错误弹出弹窗
                AppController.getRouter().showTipPopupDialog(protocol.getTip_popup());
                return false;
            }

            // Only the first page's expiry is kept, so later pages of the same list do not
            // overwrite it.
            if (protocol.isFirstPage()) {
                //是否第一页
                this.expiredAt = protocol.getExpired_at();
            }
        }
        return super.handleProtocol(protocol, isError);
    }

    /**
     * 设置到期时间
     */
    protected void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    /**
     * Never returns null: an empty Strategy stands in when no configuration or strategy is cached,
     * so callers can read it without checks.
     */
    public Strategy getStrategy() {
        // The "auth_version" cache entry is the configuration that LauncherPresenter stores at
        // start-up.
        AuthVersion authVersion = (AuthVersion) BasePresenter2.this.getCache().get("auth_version", false);
        if (null != authVersion && null != authVersion.getStrategy()) {
            return authVersion.getStrategy();
        } else {
            return new Strategy();
        }
    }

    public ClientConfigP getClientConfig() {
        return (ClientConfigP) BasePresenter2.this.getCache().get("auth_version", false);
    }

    /**
     * False when nothing is cached yet, for example before the start-up configuration request has
     * finished.
     */
    public boolean isAuthVersion() {
        AuthVersion authVersion = (AuthVersion) BasePresenter2.this.getCache().get("auth_version", false);
        if (null != authVersion) {
            return authVersion.isIs_auth_version();
        }
        return false;
    }

    public Class getMainActivity() {
        return RuntimeData.getInstance().getAppConfig().mainActivity;
    }

    /**
     * The router comes from the shared cache, so every presenter built on this class reaches the
     * same router and its dynamic map.
     */
    public BaseUrlRouter getController() {
        return (BaseUrlRouter) getCache().getRouter();
    }

    public User getUser2() {
        return BaseRuntimeData.getInstance().getUser();
    }
    /**
     * Compares the given id with the logged-in user's id.
     */
    public boolean isCurrentUser(int userId) {
        if(BaseRuntimeData.getInstance().getUser().getId() == userId)
            return true;
        else
            return false;
    }

    public boolean isExpired() {
        // A zero expiry means none was received, which counts as not expired rather than expired.
        if (this.expiredAt == 0) {
            return false;
        }
        // Seconds are compared with seconds: with expiredAt 1000 and a clock of 1001000 ms, 1000 <
        // 1001, so the result is true.
        return expiredAt < System.currentTimeMillis() / 1000;
    }

    public void registerListener(DynamicListener dynamicListener) {
        getController().addDynamicListener(dynamicListener);
    }

    @Override
    public void onDestroy() {
        // Navigator and dynamic listener are cleared on the shared router before the parent
        // teardown, so no callbacks reach this destroyed screen.
        getController().clearNavigator();
        getController().setDynamicListener(null);
        super.onDestroy();
    }

    /**
     * 更新动态
     */
    public void updateDynamic(Dynamic dynamic) {
        // Without an id no key can be built, so the update is dropped.
        if (dynamic == null || TextUtils.isEmpty(dynamic.getId())) {
            return;
        }
        // Keys are scoped to the logged-in user, for example user 7 and dynamic "42" give "7_42",
        // so one user's cached counts never serve another.
        String key = getUser2().getId() + "_" + dynamic.getId();
        Dynamic dyna = getController().findDynamic(key);
        if (dyna == null) {
            dyna = new Dynamic();
        }

        // Only the like, comment and ring fields are copied, so an existing cached entry keeps its
        // other fields.
        dyna.setLike_num(dynamic.getLike_num());
        dyna.setIs_like(dynamic.isIs_like());
        dyna.setComment_num(dynamic.getComment_num());
        dyna.setIs_ringed(dynamic.isIs_ringed());
        // The changed flag is what notifyDynamicChange looks for before posting its refresh event.
        dyna.setChanged(true);
        getController().updateDynamic(key, dyna);
    }

    /**
     * 通知动态更新
     */
    public synchronized void notifyDynamicChange() {
        Iterator iter = getController().getDynamics().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (entry.getValue() != null && ((Dynamic) entry.getValue()).isChanged()) {
                MLog.i("shizhe", "notifyDynamicChange --- REFRESH_DYNAMIC_DATA");
                EventBus.getDefault().post(18);
                // One changed entry is enough: the loop stops after posting, so several changed
                // entries still give one event per call.
                break;
            }
        }
    }
}
