/*
 * Limits how many notifications a campaign may produce within a time window. The campaign's
 * filters give the maximum count and the window length. A JSON record kept per campaign id under
 * this filter's name holds the count so far and the window start. createNewNotification loads that
 * record into instance fields and restarts the count when the window has expired or the stored
 * maximum exceeds the new one. It allows while the count is under the maximum and the window is
 * still open. onNotificationCreated then advances those same fields and writes them back, so it
 * relies on the preceding check for the same campaign, and load must supply the holder first.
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
 * A filter which allow only a certain number of notifications in a certain period of time.
 */
public class NotificationFilterCampaignInLapseTime implements NotificationFilter<CampaignDatabaseHolder> {
    /**
     * Keys of the stored record. The maximum and window keys are also read from the campaign's
     * filters, and the window key is the same string as FILTER_NAME.
     */
    private static final String FIRST_NOTIFICATION_SINCE_KEY = "firstNotificationSince";
    private static final String CURRENT_NUMBER_OF_NOTIFICATION_KEY = "currentNumberOfNotification";
    private static final String MAX_NUMBER_OF_NOTIFICATION_KEY = "maxNumberNotifications";
    private static final String ON_MAX_PERIOD_KEY = "inLapseTime";
    public static final String FILTER_NAME = "inLapseTime";
    /**
     * Count and window start carried from createNewNotification into buildCampaignFilterValues.
     */
    private int currentNumberOfNotifications = 0;
    private long firstNotificationSince = 0;
    private JsonParser jsonParser = new JsonParser();
    /**
     * Set by load; a check on a campaign carrying both filters throws NullPointerException while
     * it is null.
     */
    private CampaignDatabaseHolder campaignDatabaseHolder;

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification receivedPlaceNotification) {
        // Notifications with no campaign, or missing either filter value, are allowed unchanged.
        boolean allowPlaceNotificationCreation = true;
        Campaign campaign = receivedPlaceNotification.getCampaign();
        if (campaign != null) {
            Map<String, String> filters = campaign.getFilters();
            if (filters != null && filters.containsKey(MAX_NUMBER_OF_NOTIFICATION_KEY) &&
                filters.get(MAX_NUMBER_OF_NOTIFICATION_KEY) != null &&
                filters.containsKey(ON_MAX_PERIOD_KEY) &&
                filters.get(ON_MAX_PERIOD_KEY) != null) {
                // Either parse throws NumberFormatException on a value that is not a whole number.
                final int maxNumberOfNotification = Integer.parseInt(filters.get(MAX_NUMBER_OF_NOTIFICATION_KEY));
                final long inLapseTime = Long.parseLong(filters.get(ON_MAX_PERIOD_KEY));
                final String currentCampaignValues = campaignDatabaseHolder.getCampaignById(campaign.getId(), FILTER_NAME);
                if (!TextUtils.isEmpty(currentCampaignValues)) {
                    currentNumberOfNotifications = parseStringValues(currentCampaignValues).get(CURRENT_NUMBER_OF_NOTIFICATION_KEY).getAsInt();
                    firstNotificationSince = parseStringValues(currentCampaignValues).get(FIRST_NOTIFICATION_SINCE_KEY).getAsLong();

                    int loadedMaxNumberOfNotification = parseStringValues(currentCampaignValues).get(MAX_NUMBER_OF_NOTIFICATION_KEY).getAsInt();
                    // The two tests reduce to a stored maximum above the new one. Lowering the
                    // maximum from 5 to 3 with 4 already sent restarts the count at 0 but keeps
                    // the window start.
                    if (loadedMaxNumberOfNotification != maxNumberOfNotification && loadedMaxNumberOfNotification > maxNumberOfNotification) {
                        currentNumberOfNotifications = 0;
                    }
                    // The window is renewed once it has expired, whatever the count reached in it.
                    if (firstNotificationSince + inLapseTime < Clock.getCurrentTime()) {
                        currentNumberOfNotifications = 0;
                        firstNotificationSince = Clock.getCurrentTime();
                    }
                } else {
                    // With no stored record, the counter held in this instance starts again from zero.
                    currentNumberOfNotifications = 0;
                    // Allows exactly when the maximum is above zero; firstNotificationSince keeps
                    // its old value here and is replaced by the build step because the count is
                    // zero.
                    return currentNumberOfNotifications < maxNumberOfNotification;
                }

                // Both bounds are strict. With start 1000 and length 500, time 1500 neither renews
                // the window nor counts as open, so the check refuses. Time 1501 renews and allows
                // if length and maximum are positive. Another example: maximum 3, start 10000,
                // length 60000, count 2 at time 30000 is allowed.
                allowPlaceNotificationCreation = currentNumberOfNotifications < maxNumberOfNotification &&
                        firstNotificationSince + inLapseTime > Clock.getCurrentTime();
            }
        }

        return allowPlaceNotificationCreation;
    }

    private JsonObject parseStringValues(String currentCampaignValues) {
        final JsonElement jsonElement = jsonParser.parse(currentCampaignValues);
        return jsonElement.getAsJsonObject();
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification notificationReceived, boolean decision) {
        // Only accepted notifications advance the count.
        if (decision) {
            Campaign campaign = notificationReceived.getCampaign();
            if (campaign != null) {
                final JsonObject filterValues = buildCampaignFilterValues(campaign);

                final String currentCampaignValues = campaignDatabaseHolder.getCampaignById(campaign.getId(), FILTER_NAME);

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
    private JsonObject buildCampaignFilterValues(Campaign campaign) {
        // A zero count means a fresh window, which starts now.
        if (currentNumberOfNotifications == 0) {
            firstNotificationSince = Clock.getCurrentTime();
        }
        // The stored count is one above the count the check saw, so 2 checked becomes 3 written.
        currentNumberOfNotifications++;
        final JsonObject jsonObject = new JsonObject();
        final Map<String, String> filters = campaign.getFilters();
        // Without a filters map the record written is an empty JSON object, even though the count
        // is still incremented.
        if (filters != null) {
            // The maximum is stored as the filter's string; the check reads it back with getAsInt,
            // which Gson parses from a numeric string.
            jsonObject.addProperty(MAX_NUMBER_OF_NOTIFICATION_KEY, filters.get(MAX_NUMBER_OF_NOTIFICATION_KEY));
            jsonObject.addProperty(CURRENT_NUMBER_OF_NOTIFICATION_KEY, currentNumberOfNotifications);
            jsonObject.addProperty(FIRST_NOTIFICATION_SINCE_KEY, firstNotificationSince);
        }
        return jsonObject;
    }

    @Override
    public void load(@NonNull CampaignDatabaseHolder campaignDatabaseHolder) {
        // Keeps the holder for the later lookups and writes.
        this.campaignDatabaseHolder = campaignDatabaseHolder;
    }

    @Override
    public void save(@NonNull CampaignDatabaseHolder campaignDatabaseHolder) {
        // useless
    }

    @Override
    public void updateParameters(@NonNull Object jsonParameters) {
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
    public void onNotificationDeleted(@Nullable PlaceNotification notification, boolean canceled) {
        // useless
    }

    /**
     * Returns true for every input, null included.
     */
    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        // useless
        return true;
    }
}
