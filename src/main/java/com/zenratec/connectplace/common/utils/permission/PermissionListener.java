/*
 * Called by PermissionChecker on each Marshmallow-or-later resume with every checked permission's
 * status.
 */
package com.zenratec.connectplace.common.utils.permission;

import java.util.List;

/**
 * Listener for permission update
 */
public interface PermissionListener {

    void onPermissionUpdate(List<PermissionInfo> permissionInfos);
}
