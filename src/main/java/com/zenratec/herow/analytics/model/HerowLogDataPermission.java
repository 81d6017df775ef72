/*
 * Data map that records a permission name and whether it was granted, under the permission and
 * is_granted keys.
 */
package com.zenratec.herow.analytics.model;

public class HerowLogDataPermission extends HerowLogData {

    public static final String PERMISSION = "permission";
    public static final String IS_GRANTED = "is_granted";

    public HerowLogDataPermission(String permission, boolean isGranted) {
        put(PERMISSION, permission);
        put(IS_GRANTED, isGranted);
    }

}
