/*
 * Caps the total number of notifications a campaign may produce, with no time window. The cap
 * comes from the campaign's filters. The count so far comes from a JSON record kept per campaign
 * id under this filter's name. createNewNotification allows while the count is below the cap.
 * onNotificationCreated then increments the count held in the instance and writes it with the cap,
 * so both values come from the preceding check. load must supply the holder before any check on a
 * capped campaign.
 */
package com.zenratec.connectplace.actions.notification.filters.campaign;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.actions.db.CampaignDatabaseHolder;
import com.zenratec.connectplace.actions.model.Campaign;
import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * A filter which allow only a max number of notifications.
 */
public class NotificationFilterCampaignSpamMax implements NotificationFilter<CampaignDatabaseHolder> {
    /**
     * The filter Name.
     */
    public static final String FILTER_NAME = "campaignSpamMax";
    private static final String CURRENT_NUMBER_OF_NOTIFICATION_KEY = "currentNumberOfNotification";
    private static final String MAX_NUMBER_OF_NOTIFICATION_KEY = "maxNumberNotifications";
    /**
     * Starts at Integer.MAX_VALUE and is overwritten by each check on a capped campaign; a write
     * made before any such check would store that default.
     */
    private int maxNumberOfNotification = Integer.MAX_VALUE;
    /**
     * Count loaded by the latest check; onNotificationCreated increments this value, not a fresh
     * read of the record.
     */
    private int currentNumberOfNotification = 0;
    private final JsonParser jsonParser = new JsonParser();
    private CampaignDatabaseHolder campaignDatabaseHolder;

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification receivedPlaceNotification) {
        // Notifications with no campaign, or whose campaign has no cap, are allowed unchanged.
        boolean allowPlaceNotificationCreation = true;
        Campaign campaign = receivedPlaceNotification.getCampaign();
        if (campaign != null) {
            Map<String, String> filters = campaign.getFilters();
            if (hasFilters(filters)) {
                // Integer.parseInt throws NumberFormatException if the cap is not a whole number.
                maxNumberOfNotification = Integer.parseInt(filters.get(MAX_NUMBER_OF_NOTIFICATION_KEY));
                String currentCampaignValues = campaignDatabaseHolder.getCampaignById(campaign.getId(), FILTER_NAME);
                if (!TextUtils.isEmpty(currentCampaignValues)) {
                    int loadedMaxNumberOfNotification = parseStringValues(currentCampaignValues).get(MAX_NUMBER_OF_NOTIFICATION_KEY).getAsInt();
                    currentNumberOfNotification = parseStringValues(currentCampaignValues).get(CURRENT_NUMBER_OF_NOTIFICATION_KEY).getAsInt();
                    // Lowering the cap lowers the count by the same amount. Stored cap 5 with
                    // count 4 and new cap 3 gives 4 + (3 - 5) = 2, which is under 3 and allowed.
                    // Raising the cap leaves the count as stored.
                    if (loadedMaxNumberOfNotification != maxNumberOfNotification && maxNumberOfNotification < loadedMaxNumberOfNotification) {
                        currentNumberOfNotification += maxNumberOfNotification - loadedMaxNumberOfNotification;
                    }
                } else {
                    // No record means nothing counted yet, so any cap above zero allows.
                    currentNumberOfNotification = 0;
                }
                // Strict comparison: cap 3 allows counts 0, 1 and 2.
                allowPlaceNotificationCreation = currentNumberOfNotification < maxNumberOfNotification;
            }
        }
        return allowPlaceNotificationCreation;
    }

    /**
     * True only if the cap key is present with a non-null value; a null map yields false.
     */
    private boolean hasFilters(Map<String, String> filters) {
        boolean hasFilters = false;
        if (filters != null) {
            boolean hasMaxNumber = filters.containsKey(MAX_NUMBER_OF_NOTIFICATION_KEY);
            boolean hasValue = filters.get(MAX_NUMBER_OF_NOTIFICATION_KEY) != null;
            hasFilters = hasMaxNumber && hasValue;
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
        if (decision) {
            Campaign campaign = notificationReceived.getCampaign();
            if (campaign != null) {
                // Incremented before building, so the record holds the count including this
                // notification. The stored cap is the one just checked, and later checks compare
                // against it.
                currentNumberOfNotification++;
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
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(MAX_NUMBER_OF_NOTIFICATION_KEY, maxNumberOfNotification);
        jsonObject.addProperty(CURRENT_NUMBER_OF_NOTIFICATION_KEY, currentNumberOfNotification);
        return jsonObject;
    }

    @Override
    public void updateParameters(@NonNull Object jsonParameters) {
        // useless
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

    /**
     * Returns true for every input, null included.
     */
    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification notification) {
        // useless
        return true;
    }
}
