/*
 * Pairs a permission name with the status PermissionChecker found for it. Both are fixed at
 * construction, so an instance describes one check and is never updated.
 */
package com.zenratec.connectplace.common.utils.permission;

/**
 * Information about the status of a permission
 */
public class PermissionInfo {

    private String permission;

    private PermissionStatus permissionStatus;

    public PermissionInfo(String permission, PermissionStatus permissionStatus) {
        this.permission = permission;
        this.permissionStatus = permissionStatus;
    }

    public String getPermission() {
        return permission;
    }

    public PermissionStatus getPermissionStatus() {
        return permissionStatus;
    }
}
