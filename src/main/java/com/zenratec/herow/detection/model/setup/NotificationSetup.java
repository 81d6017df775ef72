/*
 * Holds notification settings: a disabled flag, an accumulate flag and a list of
 * NotificationFilterUpdater filters read from the JSON key strategies.
 */
package com.zenratec.herow.detection.model.setup;

import com.zenratec.connectplace.actions.notification.updater.NotificationFilterUpdater;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationSetup {

    private boolean disabled;
    private boolean accumulateNotifs;
    /**
     * Gson maps the JSON key strategies onto filterUpdaters, and getStrategies hands back this
     * same list object.
     */
    @SerializedName("strategies")
    private List<NotificationFilterUpdater> filterUpdaters;

    public NotificationSetup() {
        // The default list is an empty, mutable ArrayList, so after this constructor getStrategies
        // returns an empty list rather than null.
        this(false, false, new ArrayList<NotificationFilterUpdater>());
    }

    public NotificationSetup(boolean disabled, boolean accumulateNotifs, List<NotificationFilterUpdater> filterUpdaters) {
        this.disabled = disabled;
        this.accumulateNotifs = accumulateNotifs;
        this.filterUpdaters = filterUpdaters;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean accumulateNotifs() {
        return accumulateNotifs;
    }

    public List<NotificationFilterUpdater> getStrategies() {
        return filterUpdaters;
    }

}
