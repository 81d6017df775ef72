/*
 * Value object pairing a provider status with a numeric code and a description; all three are set
 * once in the constructor and only read afterwards.
 */
package com.zenratec.connectplace.common.utils.provider;

public class ErrorProviderInfo {
    private ProviderStatus status;
    private int code;
    private String description;

    public ErrorProviderInfo(ProviderStatus status, int code, String description) {
        this.status = status;
        this.code = code;
        this.description = description;
    }

    public ProviderStatus getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Example: status NETWORK_ERROR, code 5 and description x give "ErrorProviderInfo [
        // status=NETWORK_ERROR, code=5, description='x' ]".
        return "ErrorProviderInfo [" +
                " status=" + status +
                ", code=" + code +
                ", description='" + description + '\'' +
                " ]";
    }
}
