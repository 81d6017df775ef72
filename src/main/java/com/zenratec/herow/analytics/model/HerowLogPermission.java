/*
 * Log entry of type app_mobile that carries a permission name and its grant state.
 */
package com.zenratec.herow.analytics.model;

public class HerowLogPermission extends HerowLog {

    public HerowLogPermission(String permission, boolean isGranted) {
        super(TYPE.app_mobile);
        setLogData(new HerowLogDataPermission(permission, isGranted));
    }

}
