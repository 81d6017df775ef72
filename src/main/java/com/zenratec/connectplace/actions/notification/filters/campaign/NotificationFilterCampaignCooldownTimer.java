/*
 * Blocks a campaign's notification until a stored cooldown deadline has passed.
 * createNewNotification reads the interval from the campaign's filters and the deadline from a
 * JSON record kept per campaign id under this filter's name. It accepts when that deadline is at
 * or before Clock's current time. After an accepted notification, onNotificationCreated writes a
 * new record whose deadline is the current time plus the interval. The interval passes between the
 * two calls through an instance field, so the check must run first for the same campaign, and load
 * must supply the database holder before either call.
 */
package com.zenratec.connectplace.actions.notification.filters.campaign;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.actions.db.CampaignDatabaseHolder;
import com.zenratec.connectplace.actions.model.Campaign;
import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.common.utils.Clock;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * A notification filter which avoid users to be notified frequently because it adds
 * a delay between two notifications.
 */
public class NotificationFilterCampaignCooldownTimer implements NotificationFilter<CampaignDatabaseHolder> {
    /**
     * The filter Name.
     */
    public static final String FILTER_NAME = "coolDownTimer";
    /**
     * Keys of the stored JSON record; the interval key is also the key read from the campaign's
     * filters map.
     */
    private static final String NEXT_AUTHORIZED_CREATION_TIME_KEY = "nextAuthorizedCreationTime";
    private static final String NOTIFICATION_TIME_INTERVAL_KEY = "minTimeBetweenTwoNotifications";
    /**
     * Interval parsed by the latest createNewNotification call; onNotificationCreated stores it
     * and adds it to the current time.
     */
    private long notificationTimeInterval = 0;
    /**
     * Deadline computed by the latest check; zero when the campaign has no stored record, which
     * lets the notification through at any non-negative clock value.
     */
    private long nextAuthorizedCreationTime = 0;
    private JsonParser jsonParser = new JsonParser();
    /**
     * Set by load and null until then, so checking a campaign that carries the interval filter
     * before load throws NullPointerException.
     */
    private CampaignDatabaseHolder campaignDatabaseHolder;

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification receivedPlaceNotification) {
        // Notifications with no campaign, or whose campaign lacks the interval filter, are allowed
        // unchanged.
        boolean allowPlaceNotificationCreation = true;
        Campaign campaign = receivedPlaceNotification.getCampaign();
        if (campaign != null) {
            Map<String, String> filters = campaign.getFilters();

            if (hasFilters(filters)) {
                // Long.parseLong throws NumberFormatException if the filter value is not a whole
                // number.
                notificationTimeInterval = Long.parseLong(filters.get(NOTIFICATION_TIME_INTERVAL_KEY));
                String currentCampaignValues = campaignDatabaseHolder.getCampaignById(campaign.getId(), FILTER_NAME);
                if (!TextUtils.isEmpty(currentCampaignValues)) {
                    // The record must be a JSON object holding both keys, and the same string is
                    // parsed once per key.
                    long loadedNotificationTimeInterval = parseStringValues(currentCampaignValues).get(NOTIFICATION_TIME_INTERVAL_KEY).getAsLong();
                    nextAuthorizedCreationTime = parseStringValues(currentCampaignValues).get(NEXT_AUTHORIZED_CREATION_TIME_KEY).getAsLong();
                    // A changed interval shifts the stored deadline by the difference. For
                    // example, stored interval 1000 with deadline 5000 and new interval 1500 gives
                    // deadline 5500, while a shorter interval moves the deadline earlier.
                    if (notificationTimeInterval != loadedNotificationTimeInterval) {
                        nextAuthorizedCreationTime += notificationTimeInterval - loadedNotificationTimeInterval;
                    }
                } else {
                    nextAuthorizedCreationTime = 0;
                }

                // Equality passes: with deadline 5500 the notification is allowed at time 5500 and
                // later.
                allowPlaceNotificationCreation = nextAuthorizedCreationTime <= Clock.getCurrentTime();
            }
        }

        return allowPlaceNotificationCreation;
    }

    /**
     * True only if the interval key is present with a non-null value; a null map yields false.
     */
    private boolean hasFilters(Map<String, String> filters) {
        boolean hasFilters = false;
        if (filters != null) {
            boolean hasNotificationTimeIntervalKey = filters.containsKey(NOTIFICATION_TIME_INTERVAL_KEY);
            boolean hasNotificationTimeIntervalValue = filters.get(NOTIFICATION_TIME_INTERVAL_KEY) != null;
            hasFilters = hasNotificationTimeIntervalKey && hasNotificationTimeIntervalValue;
        }
        return hasFilters;
    }

    private JsonObject parseStringValues(String currentCampaignValues) {
        // getAsJsonObject throws IllegalStateException when the text is valid JSON but not an
        // object.
        final JsonElement jsonElement = jsonParser.parse(currentCampaignValues);
        return jsonElement.getAsJsonObject();
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification notificationReceived, boolean decision) {
        // A refused notification leaves the record untouched, so its deadline stays where it was.
        if (decision) {
            Campaign campaign = notificationReceived.getCampaign();
            if (campaign != null) {
                // The deadline is measured from this moment: interval 1000 at time 7000 stores
                // deadline 8000.
                final JsonObject filterValues = buildCampaignFilterValues();

                final String currentCampaignValues = campaignDatabaseHolder.getCampaignById(campaign.getId(), FILTER_NAME);

                // Inserts the first record for the campaign, otherwise overwrites the existing
                // one.
                if (TextUtils.isEmpty(currentCampaignValues)) {
                    campaignDatabaseHolder.addCampaign(campaign, FILTER_NAME, filterValues.toString());
                } else {
                    campaignDatabaseHolder.update(campaign.getId(), FILTER_NAME, filterValues.toString());
                }
            }
        }
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }

    @NonNull
    private JsonObject buildCampaignFilterValues() {
        JsonObject filterValues = new JsonObject();
        filterValues.addProperty(NOTIFICATION_TIME_INTERVAL_KEY, notificationTimeInterval);
        filterValues.addProperty(NEXT_AUTHORIZED_CREATION_TIME_KEY, Clock.getCurrentTime() + notificationTimeInterval);
        return filterValues;
    }

    @Override
    public void updateParameters(@NonNull Object jsonParameters) {
        // useless
    }

    @Override
    public void load(@NonNull CampaignDatabaseHolder campaignDatabaseHolder) {
        // Keeps the holder for the later lookups and writes; nothing is read from it here.
        this.campaignDatabaseHolder = campaignDatabaseHolder;
    }

    @Override
    public void save(@NonNull CampaignDatabaseHolder campaignDatabaseHolder) {
        // useless
    }

    @Override
    public void onForeground() {
        // useless
    }

    @Override
    public void onBackground() {
        // useless
    }

    @Override
    public void reset() {
        // useless
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification notification, boolean withErrors) {
        // useless
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification notification) {
        // Returns true for every input, null included.
        return true;
    }
}
