package com.app.permission;

import java.util.List;

/**
 * 权限申请结果
 */
public interface PermissionListener {

    /**
     * 所需权限都已授予
     */
    void onPermissionsGranted(int requestCode);

    /**
     * 有权限被拒绝(还可以再次申请)
     */
    void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions);

    /**
     * 有权限被拒绝且勾选了不再询问, 只能去系统设置里开启
     */
    void onForceDenied(int requestCode);
}
