/*
 * Holds welcome-notification settings: disabled and accumulate flags, a maximum number, a repeat
 * interval and a list of RemoteWelcomeNotification contents.
 */
package com.zenratec.herow.detection.model.setup;

import java.util.List;

public class WelcomeNotificationSetup {

    private boolean disabled;
    private boolean accumulateNotifs;
    private int maxNumber;
    private long repeatInterval;

    /**
     * The constructor leaves this list null, and getContent handles both null and empty lists.
     */
    private List<RemoteWelcomeNotification> content;

    public WelcomeNotificationSetup(boolean disabled, boolean accumulateNotifs, int maxNumber, long repeatInterval) {
        this.disabled = disabled;
        this.accumulateNotifs = accumulateNotifs;
        this.maxNumber = maxNumber;
        this.repeatInterval = repeatInterval;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean accumulateNotifs() {
        return accumulateNotifs;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    /**
     * Only the first entry is ever returned and later ones are ignored; a null or empty list gives
     * null.
     */
    public RemoteWelcomeNotification getContent() {
        if (content != null && content.size() > 0) {
            return content.get(0);
        } else {
            return null;
        }
    }

    public long getRepeatInterval() {
        return repeatInterval;
    }
}
