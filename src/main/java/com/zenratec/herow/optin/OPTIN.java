package com.zenratec.herow.optin;

/**
 * The user consents. Names are sent to the server and come from JavaScript as they are.
 */
public enum OPTIN {
    /**
     * Renaming a constant changes the name sent and the one JavaScript must pass.
     */
    USER_DATA(false);

    private final boolean defaultPermission;

    OPTIN(boolean defaultPermission) {
        this.defaultPermission = defaultPermission;
    }

    public boolean isDefaultPermission() {
        return defaultPermission;
    }
}
