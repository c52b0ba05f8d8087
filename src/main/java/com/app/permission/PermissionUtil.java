/*
 * Adds nothing to PermissionHelper; getInstance still returns the shared PermissionHelper.
 */
package com.app.permission;

/**
 * 即 PermissionHelper(getInstance 继承自父类)
 */
public class PermissionUtil extends PermissionHelper {

    protected PermissionUtil() {
    }
}
