/*
 * Answers whether runtime permissions are granted by checking them against the app context held in
 * BaseRuntimeData. It is a lazily created singleton; getInstance always builds the base class,
 * even when called through a subclass. Every query funnels into hasPermission.
 */
package com.app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.app.model.BaseRuntimeData;

/**
 * 查询权限是否已授予
 */
public class PermissionHelper {
    private static PermissionHelper instance;

    protected PermissionHelper() {
    }

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * Returns false whenever no context is available yet, so a missing context counts as not
     * granted.
     */
    public boolean hasPermission(String permission) {
        Context context = BaseRuntimeData.getInstance().getContext();
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGranted(String permission) {
        return hasPermission(permission);
    }

    /**
     * Stops at the first permission that is not granted. An empty argument list returns true
     * because the loop never runs.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }
}
