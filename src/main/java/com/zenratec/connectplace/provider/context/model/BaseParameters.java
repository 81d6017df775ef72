/*
 * Holds one enabled flag for a context source. It is fixed at construction and read through
 * isEnabled.
 */
package com.zenratec.connectplace.provider.context.model;

public class BaseParameters {
    private boolean isEnabled;

    public BaseParameters(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
