/*
 * Immutable record of one refused permission: its name, a display label, and whether the user
 * chose never to be asked again. PermissionManager builds these and hands them to listeners.
 */
package com.app.permission;

/**
 * 一个被拒绝的权限
 */
public class DeniedPermission {
    private final String permission;
    // 系统设置里的名称, 如 "相机"
    private final String label;
    // 勾选了不再询问
    private final boolean forever;

    public DeniedPermission(String permission, String label, boolean forever) {
        this.permission = permission;
        this.label = label;
        this.forever = forever;
    }

    public String getPermission() {
        return permission;
    }

    public String getLabel() {
        return label;
    }

    public boolean isForever() {
        return forever;
    }
}
