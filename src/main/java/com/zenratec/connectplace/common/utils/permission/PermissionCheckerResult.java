/*
 * Collects the outcome of one updatePermissionsStatus run: a PermissionInfo for every permission
 * checked and the permissions to request, each in check order. Both lists start empty and accept
 * duplicates, and the getters return the live lists rather than copies.
 */
package com.zenratec.connectplace.common.utils.permission;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckerResult {

    private List<String> permissionsToAsk;

    private List<PermissionInfo> permissionInfos;

    public PermissionCheckerResult() {
        this.permissionsToAsk = new ArrayList<>();
        this.permissionInfos = new ArrayList<>();
    }

    public void addPermissionsToAsk(String permission) {
        this.permissionsToAsk.add(permission);
    }

    public void addPermissionInfo(PermissionInfo permissionInfo) {
        this.permissionInfos.add(permissionInfo);
    }

    public List<String> getPermissionsToAsk() {
        return permissionsToAsk;
    }

    public List<PermissionInfo> getPermissionInfos() {
        return permissionInfos;
    }
}
