/*
 * Holds the process-wide runtime state: app context and config, the signed-in user and session id,
 * the current activity, temp data, the router, location and network state. getInstance lazily
 * creates one RuntimeData, and init(Context) must run first, because checkNetState, the lifecycle
 * and network watchers, and the preference reads and writes all go through the stored context. The
 * user and sid are written to the "runtime_data" SharedPreferences and pushed into HTTPCaller's
 * common fields, so restoring them at startup also restores the request fields. Network callbacks
 * are one-shot: each registered callback runs once on the next recovery and is then dropped.
 */
package com.app.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.app.activity.CoreActivity;
import com.app.controller.FunctionRouter;
import com.app.model.net.HTTPCaller;
import com.app.model.net.UrlManager;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.widget.NetCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 运行时数据: context, current activity, signed-in user and session, temp data, router, network
 * state. One instance (a RuntimeData) for the process.
 */
public class BaseRuntimeData {
    private static final String PREFS = "runtime_data";

    /**
     * Always created as a RuntimeData, which is what lets RuntimeData.getInstance cast the result.
     */
    protected static BaseRuntimeData instance;

    /**
     * Starts true and stays so until checkNetState or onNetChanged runs.
     */
    public boolean isNetUsable = true;
    /**
     * Kept in step with the sid by setSid: true exactly when the sid is non-empty.
     */
    public boolean isLogin = false;
    public UrlManager urlManager;

    private Context context;
    private AppConfig appConfig;
    private AppCompatActivity currentActivity;
    private User user;
    private String sid;
    private String cid = "";
    private Location location;
    private FunctionRouter router;
    private int activityCount = 0;
    /**
     * Remembers which context already has callbacks registered, so a second init with the same
     * Application does not register them twice.
     */
    private Context activitiesWatched;// the context whose callbacks are registered
    private Context networkWatched;
    private WeexAdapter weexAdapter = new WeexAdapter();
    /**
     * Every access in this class also locks on the map itself, which is the lock that
     * Collections.synchronizedMap uses.
     */
    private final Map<String, Object> tempData = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * A plain HashMap, guarded by synchronized blocks on itself. One callback per key.
     */
    private final Map<String, NetCallback> netCallbacks = new HashMap<>();

    /**
     * Synchronized so that two threads racing on first use cannot create two instances.
     */
    public static synchronized BaseRuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    /**
     * 初始化: application context and its config; the saved session is read back.
     */
    public void init(Context context) {
        // Prefers the application context, so that an activity passed in is not kept alive by this
        // long-lived object.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The config is built only on the first init. Later calls reuse it but still rebuild
        // urlManager.
        if (appConfig == null) {
            appConfig = new AppConfig(this.context);
        }
        urlManager = new UrlManager(appConfig);
        // 服务端据此回答是否有新版本
        HTTPCaller.Instance().updateCommonField("version_name", appConfig.version_name);
        // Must come after the context is set, because prefs() returns null without it and nothing
        // would be restored.
        initUserInfo();
        checkNetState();
        watchActivities();
        watchNetwork();
    }

    /**
     * 当前页面与前后台: kept from the activity lifecycle
     */
    private void watchActivities() {
        // Only an Application can register lifecycle callbacks. Otherwise currentActivity and
        // activityCount change only through explicit calls to the public setters.
        if (!(context instanceof Application) || activitiesWatched == context) {
            return;
        }
        activitiesWatched = context;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
                onActivityStart();
            }

            public void onActivityResumed(Activity activity) {
                // The current activity is always the most recently resumed one.
                setCurrentActivity(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
                onActivityStop();
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                // Only clears the reference when the destroyed activity is still the current one,
                // so a newer resumed activity is kept.
                if (activity == currentActivity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * 网络变化: usable again runs the registered net callbacks
     */
    private void watchNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || networkWatched == context) {
            return;
        }
        networkWatched = context;
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // A new default network triggers the pending net callbacks.
                onNetChanged(true);
            }

            @Override
            public void onLost(Network network) {
                onNetChanged(false);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * 接口地址: "http://host:port" + path
     */
    public String getURL(String path) {
        // A null path is treated as empty, giving the base URL plus "/".
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // For example, "user/info" and "/user/info" both become baseUrl + "/user/info". A full
        // http(s) URL is returned unchanged.
        return urlManager.getBaseUrl() + (path.startsWith("/") ? path : "/" + path);
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public CoreActivity getCurrentCoreActivity() {
        return currentActivity instanceof CoreActivity ? (CoreActivity) currentActivity : null;
    }

    public void setCurrentActivity(Activity activity) {
        // Resuming an activity that is not an AppCompatActivity sets the current activity to null.
        this.currentActivity = activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    /**
     * 前后台: activities call onActivityStart/onActivityStop; none started = in the background.
     */
    public void onActivityStart() {
        activityCount++;
    }

    public void onActivityStop() {
        // Clamped at zero, so an unmatched stop cannot make the count negative. One start and then
        // two stops leaves 0, so isBack returns true.
        activityCount = Math.max(0, activityCount - 1);
    }

    public boolean isBack() {
        return activityCount == 0;
    }

    public User getUser() {
        // Never returns null. The empty User created here is not saved.
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        // Replaces the session only when the user carries a non-empty sid. A user without a sid
        // keeps the existing session.
        if (user != null && !TextUtils.isEmpty(user.getSid())) {
            setSid(user.getSid());
        }
        // An id of 0 counts as no user, for the common field and for getUserId (which returns "").
        String userId = user == null || user.getId() == 0 ? null : String.valueOf(user.getId());
        HTTPCaller.Instance().updateCommonField("user_id", userId);
        // Passing a null value to putString removes the stored key.
        save("user", user == null ? null : JSON.toJSONString(user));
    }

    public String getUserId() {
        return user == null || user.getId() == 0 ? "" : String.valueOf(user.getId());
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
        // An empty sid is sent to HTTPCaller as null.
        HTTPCaller.Instance().updateCommonField("sid", TextUtils.isEmpty(sid) ? null : sid);
        setLoginStatus(!TextUtils.isEmpty(sid));
        save("sid", sid);
    }

    /**
     * 读取保存的登录信息
     */
    public void initUserInfo() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        String savedUser = prefs.getString("user", null);
        String savedSid = prefs.getString("sid", null);
        // Captured before setUser, which may itself set a sid. If both were saved, the saved "sid"
        // key wins: with sid null, a saved user whose sid is "a" and a saved sid "b", the result
        // is "b".
        String currentSid = sid;
        // Restores the user only when none is held in memory, so a later call does not overwrite a
        // live user.
        if (user == null && !TextUtils.isEmpty(savedUser)) {
            try {
                setUser(JSON.parseObject(savedUser, User.class));
            } catch (Exception e) {
                MLog.e("runtime", "user " + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(currentSid) && !TextUtils.isEmpty(savedSid)) {
            setSid(savedSid);
        }
    }

    /**
     * 退出登录: session and user cleared
     */
    public void clearLogin() {
        // Both setters save null, so the stored sid and user keys are removed and isLogin becomes
        // false.
        setSid(null);
        setUser(null);
    }

    public boolean getLoginStatus() {
        return isLogin;
    }

    public void setLoginStatus(boolean login) {
        this.isLogin = login;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public FunctionRouter getRouter() {
        return router;
    }

    public void setRouter(FunctionRouter router) {
        this.router = router;
    }

    public Map<String, Object> getTempDataMap() {
        return tempData;
    }

    public void putTempData(String key, Object value) {
        synchronized (tempData) {
            tempData.put(key, value);
        }
    }

    /**
     * @param remove 取出后删除
     */
    public Object getTempData(String key, boolean remove) {
        synchronized (tempData) {
            // With remove set, the read and the delete happen under one lock, so two callers
            // cannot both take the same value.
            return remove ? tempData.remove(key) : tempData.get(key);
        }
    }

    public Location getLocation() {
        return location;
    }

    public void updateLocation(Location location) {
        this.location = location;
    }

    public WeexAdapter getWeexAdapter() {
        return weexAdapter;
    }

    public void setWeexAdapter(WeexAdapter weexAdapter) {
        this.weexAdapter = weexAdapter;
    }

    public void registerNetCallback(String key, NetCallback callback) {
        synchronized (netCallbacks) {
            // Registering under an existing key replaces the earlier callback.
            netCallbacks.put(key, callback);
        }
    }

    public void unRegisterNetCallback(String key) {
        synchronized (netCallbacks) {
            netCallbacks.remove(key);
        }
    }

    /**
     * 网络状态变化: when the network comes back every registered callback runs once.
     */
    public void onNetChanged(boolean usable) {
        // Losing the network only records the flag. Pending callbacks wait for the next recovery.
        isNetUsable = usable;
        if (!usable) {
            return;
        }
        Map<String, NetCallback> callbacks;
        synchronized (netCallbacks) {
            // The map is copied and cleared under the lock, and the callbacks run outside it. Each
            // callback runs once per recovery, and one that registers again lands in the emptied
            // map for next time.
            callbacks = new HashMap<>(netCallbacks);
            netCallbacks.clear();
        }
        for (NetCallback callback : callbacks.values()) {
            callback.netCallback();
        }
    }

    public void checkNetState() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Reads the current state once. Later changes arrive through watchNetwork.
        isNetUsable = info != null && info.isConnected();
    }

    /**
     * 统计事件 (logged; no analytics service)
     */
    public void addStatisticalEvent(String event, String label) {
        MLog.i("event", event + ":" + label);
    }

    private SharedPreferences prefs() {
        // Null before init, and every caller skips its work in that case.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void save(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply() writes to disk in the background, while the in-memory preferences update at
            // once.
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * tab:// 地址匹配; no tab urls are known by default
     */
    public static class WeexAdapter {
        public String matchTabUrl(String url) {
            // Always returns null, so no URL matches.
            return null;
        }
    }
}
