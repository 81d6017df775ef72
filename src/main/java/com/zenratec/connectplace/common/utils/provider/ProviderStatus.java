/*
 * Provider outcome states that each carry an int; IN_PROGRESS and SUCCESS both map to 0, so
 * getValue alone cannot tell them apart.
 */
package com.zenratec.connectplace.common.utils.provider;

public enum ProviderStatus {
    IN_PROGRESS(0), SUCCESS(0), NETWORK_ERROR(22), BACKEND_ERROR(21), DB_ERROR(23);

    private final int value;

    ProviderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
