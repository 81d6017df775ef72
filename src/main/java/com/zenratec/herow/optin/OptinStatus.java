/*
 * One opt-in type and its granted flag, with updateValue as the only mutator. Both fields carry
 * @Expose, so Gson instances set to serialize only exposed fields include them.
 */
package com.zenratec.herow.optin;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

public class OptinStatus {
    @Expose
    private OPTIN type;
    @Expose
    private boolean value;

    public OptinStatus(OPTIN type, boolean value) {
        this.type = type;
        this.value = value;
    }

    public OPTIN getType() {
        return type;
    }

    public boolean isValue() {
        return value;
    }

    public void updateValue(boolean status) {
        this.value = status;
    }

    @NonNull
    @Override
    public String toString() {
        return "OptinStatus [ type=" + type + ", value=" + value + " ]";
    }
}
