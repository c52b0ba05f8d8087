/*
 * Gives app-wide access to runtime state kept in RuntimeData and BaseRuntimeData: the context,
 * current activity, config, the router, and a key-value temp store that many alias methods write
 * to. Page-opening calls cast the stored router to BaseRouter. getLocation takes the newest
 * last-known fix from the enabled providers, adds its coordinates to HTTPCaller's common fields,
 * geocodes it, and hands the callback either that result or the stored location. checkAppUpdate
 * drives the router from the update reply, and the popup and guide methods post to the server.
 */
package com.app.controller;

import com.app.controller.routing.BaseRouter;
import com.app.model.protocol.bean.User;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.text.TextUtils;

import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;

import java.io.IOException;
import java.util.List;

/**
 * 应用级控制器: temp data (the page source "open" and cached protocols), app config, router,
 * update check and popup reports.
 */
public class AppController2 extends BaseController {
    /**
     * Single shared instance; AppController reaches the router and temp data through it.
     */
    private static AppController2 instance;

    public static synchronized AppController2 getInstance() {
        if (instance == null) {
            instance = new AppController2();
        }
        return instance;
    }

    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    public Activity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    public String getFullUrl(String path) {
        // Turns a path into a full URL through RuntimeData.
        return RuntimeData.getInstance().getURL(path);
    }

    public FunctionRouter getFunctionRouter() {
        // Returns whichever router BaseRuntimeData currently holds; AppController.getRouter comes
        // through here.
        return BaseRuntimeData.getInstance().getRouter();
    }

    public FunctionRouter getRouter() {
        return getFunctionRouter();
    }

    private BaseRouter pages() {
        // The open* page methods need BaseRouter; if the stored router is another FunctionRouter
        // type, this cast throws ClassCastException.
        return (BaseRouter) getFunctionRouter();
    }

    public void openUserDetail(int userId) {
        pages().openUserDetail(userId);
    }

    public void openChatSetting(User user) {
        pages().openChatSetting(user);
    }

    public void openReport(int userId) {
        pages().openReport(userId);
    }

    public void openExtraPage() {
        pages().openExtraPage();
    }

    public void putTempData(String key, Object value) {
        BaseRuntimeData.getInstance().putTempData(key, value);
    }

    public Object getTempData(String key, boolean remove) {
        return BaseRuntimeData.getInstance().getTempData(key, remove);
    }

    public Object getCachedValue(String key, boolean remove) {
        // getCachedValue and getData are aliases of getTempData.
        return getTempData(key, remove);
    }

    public Object getData(String key, boolean remove) {
        return getTempData(key, remove);
    }

    /**
     * 页面来源 (key "open"): the same temp value under every name the pages use
     */
    public void putData(String key, Object value) {
        putTempData(key, value);
    }

    public void putValue(String key, String value) {
        // All of these store the value as given under the key, in the temp store only; nothing
        // here sends it over the network, whatever the method name.
        putTempData(key, value);
    }

    public void setPageSource(String key, String value) {
        putTempData(key, value);
    }

    public void open(String key, String value) {
        putTempData(key, value);
    }

    public void recordEvent(String key, String value) {
        putTempData(key, value);
    }

    public void track(String key, String value) {
        putTempData(key, value);
    }

    public void logEvent(String key, String value) {
        putTempData(key, value);
    }

    public void sendEvent(String key, String value) {
        putTempData(key, value);
    }

    /**
     * 最近一次定位 (null before any)
     */
    /**
     * 定位: the device's latest fix (system LocationManager), its city from the Geocoder; the fix
     * goes with later requests (lat, lng). Without a fix: the last stored location.
     */
    public void getLocation(RequestDataCallback callback) {
        // Runs synchronously: the callback fires before this method returns, on the caller's
        // thread, and the device lookup includes a blocking Geocoder request.
        Location location = deviceLocation();
        callback.dataCallback(location != null ? location : RuntimeData.getInstance().getLocation());
    }

    private Location deviceLocation() {
        Context context = getContext();
        // With no context yet, no fix can be read.
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location fix = null;
        try {
            // Keeps the newest fix across the enabled providers; for example, gps at time 1000 and
            // network at 2000 yields the network fix.
            for (String provider : manager.getProviders(true)) {
                android.location.Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; treated as having no fix.
            return null;
        }
        if (fix == null) {
            return null;
        }
        // These common fields are updated even when geocoding below fails and null is returned.
        HTTPCaller.Instance().updateCommonField("lat", String.valueOf(fix.getLatitude()));
        HTTPCaller.Instance().updateCommonField("lng", String.valueOf(fix.getLongitude()));
        // Only the city and first address line are set on this Location; the fix's coordinates
        // aren't copied into it.
        Location location = new Location();
        try {
            // Asks for one address at most.
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                location.setCity(addresses.get(0).getLocality());
                location.setAddrStr(addresses.get(0).getAddressLine(0));
            } else {
                // No address for the fix gives null, so getLocation falls back to the stored
                // location.
                return null;
            }
        } catch (IOException e) {
            // 没有地址服务: 用上次保存的定位
            return null;
        }
        return location;
    }

    public void requestLocation(RequestDataCallback callback) {
        // Alias of getLocation.
        getLocation(callback);
    }

    /**
     * 检查更新: the server's error_url (e.g. an apk:// link) is opened, a newer version's file_url
     * downloaded; else its reason is shown by the router
     */
    public void checkAppUpdate(final boolean showTip) {
        final FunctionRouter router = getFunctionRouter();
        // Always passes true to checkUpdate, whatever showTip is; showTip only decides whether the
        // reason toast appears.
        router.checkUpdate(true, new RequestDataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP result) {
                // A null reply does nothing.
                if (result == null) {
                    return;
                }
                // The branches are exclusive, in this order: a non-empty error_url wins even when
                // file_url is also set, so with both set only the URL opens.
                if (!TextUtils.isEmpty(result.getError_url())) {
                    router.openUrl(result.getError_url());
                } else if (!TextUtils.isEmpty(result.file_url)) {
                    // a newer version: its package is downloaded, then handed to the installer
                    router.downloadApk(result.file_url, result.version_name, "", true);
                } else if (showTip && !TextUtils.isEmpty(result.getError_reason())) {
                    // Shown only when showTip is true and the reason is non-empty; otherwise a
                    // check with nothing to do stays silent.
                    router.showToastDelayed(result.getError_reason());
                }
            }
        });
    }

    public void updateDialogStatus(String key, int status, RequestDataCallback<GeneralResultP> callback) {
        // updateDialogStatus and onPopupClosed send the same request, the key and status to the
        // popups status path.
        post(GeneralResultP.class, "/api/popups/status", callback, "key", key, "status", status);
    }

    public void onPopupClosed(String key, int status, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/popups/status", callback, "key", key, "status", status);
    }

    public void postGuideAction(String userId, String action, String type, int status, RequestDataCallback<GeneralResultP> callback) {
        // Posts user_id, action, type and status as request fields to the guides path.
        post(GeneralResultP.class, "/api/guides", callback, "user_id", userId, "action", action, "type", type, "status", status);
    }
}
