package com.zenratec.connectplace.common.utils.permission;

/**
 * status of a permission
 */
public enum PermissionStatus {

    GRANTED,

    NEVER_REQUESTED,

    ALREADY_REQUESTED_BUT_DENIED,

}
