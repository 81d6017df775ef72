package com.zenratec.connectplace.common.utils.healthCheck;

/**
 * One error of a health-checked service: a status code (service type = code / 10) and a message.
 * Two statuses are equal when their codes are.
 */
public class Status {

    private final int statusCode;
    private final String message;

    public Status(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object obj) {
        // The message is ignored: errors with the same code but different text are equal, so a set
        // keeps only one of them.
        return obj instanceof Status && ((Status) obj).statusCode == statusCode;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only the code.
        return statusCode;
    }

    @Override
    public String toString() {
        return "Status{" + statusCode + ", " + message + '}';
    }
}
