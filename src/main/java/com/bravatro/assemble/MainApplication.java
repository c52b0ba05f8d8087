/*
 * Sets up app-wide state once per process: RuntimeData gets the application, the main activity
 * class and an AppNavigator, which is stored before it is initialised. A single lifecycle listener
 * then drives that navigator, so each activity resume opens the signed-in user's database and
 * resumes it, and each pause pauses it.
 */
package com.bravatro.assemble;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.app.model.RuntimeData;
import com.cody.pusher.PushClient;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.navigation.AppNavigator;

/**
 * 应用入口: 运行时数据、配置、路由、推送通道的 cid; 页面回到前台时打开已登录用户的数据库, 路由刷新推送连接.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Runs before the other RuntimeData calls here, since the config and router set below live
        // in the same singleton.
        runtimeData.init(this);
        runtimeData.getAppConfig().mainActivity = MainActivity.class;

        // Final so the lifecycle callbacks below can capture it; it is the same instance stored in
        // RuntimeData.
        final AppNavigator router = new AppNavigator();
        runtimeData.setRouter(router);
        router.initialize();
        // 推送通道交回的设备 cid, 推送连接建立后绑定到账号
        PushClient.register(this, runtimeData::setCid);

        // Only resume and pause do work; the other callbacks are left empty on purpose.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            // Fires on every activity resume, not just the first, so openDatabase is asked again
            // on each screen change with whatever user id is current then.
            @Override
            public void onActivityResumed(Activity activity) {
                // 登录后第一个页面起打开该用户的数据库 (已打开时不变)
                router.openDatabase(RuntimeData.getInstance().getUserId());
                router.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pairs with onResume above; when one screen opens another, Android pauses the old
                // one before resuming the new one.
                router.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
