package com.zenratec.connectplace.common.utils.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenratec.connectplace.common.utils.Logger;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * Check that a permission is declared in the android manifest.
     *
     * @param context    The context use to get the package manager
     * @param permission a String literal of the permission to check
     * @return {@code true} if the given permission is found in the package info, {@code false}
     * otherwise
     */
    public static boolean checkPermission(Context context, String permission) {
        // Checks the manifest declaration only, not whether the permission is granted at runtime.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            if (info != null && info.requestedPermissions != null
                    && info.requestedPermissions.length > 0) {
                for (String requestedPermission : info.requestedPermissions) {
                    if (requestedPermission.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "check permission", e);
        }
        return false;
    }
}
