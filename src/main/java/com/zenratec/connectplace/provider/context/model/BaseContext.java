/*
 * Holds two millisecond wall-clock timestamps for a context. Both are set at construction;
 * updateLastUpdate refreshes only lastUpdate, and startingDate changes only through
 * changeStartingDate.
 */
package com.zenratec.connectplace.provider.context.model;

public class BaseContext {
    private long lastUpdate;
    private long startingDate;

    public BaseContext() {
        lastUpdate = System.currentTimeMillis();
        startingDate = System.currentTimeMillis();
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public long getStartingDate() {
        return startingDate;
    }

    public void updateLastUpdate() {
        lastUpdate = System.currentTimeMillis();
    }

    public void changeStartingDate(long newStartingDate) {
        startingDate = newStartingDate;
    }
}
