package com.zenratec.herow.optin;

/**
 * Upload state of the opt-ins and user info.
 */
public enum OPTIN_WS_STATUS {
    DONE,
    IN_PROGRESS,
    WAITING_FOR_UPLOAD
}
