/*
 * Builds ids as millis-count. Calls within the same millisecond raise count (e.g. 5-0, then 5-1),
 * and a new millisecond resets it to 0; synchronized keeps concurrent calls from sharing a count.
 */
package com.zenratec.connectplace.provider.model;

public class FetcherIdGenerator {

    private int count;
    private long lastTime;

    public synchronized String generateId() {
        long newTime = System.currentTimeMillis();
        if (newTime == lastTime) {
            count++;
        } else {
            count = 0;
        }
        lastTime = newTime;
        return newTime + "-" + count;
    }
}
