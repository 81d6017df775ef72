/*
 * Combines several NotificationFilters into one filter that implements the same interface. Filters
 * are kept in three collections: defaultList, which stays active across rebuilds; filtersStock,
 * which holds known filters keyed by name; and activeList, which holds the filters actually
 * consulted. updateParameters rebuilds activeList from defaultList plus the stock filters named in
 * the updater. Create and delete checks stop at the first active filter that refuses and report
 * its name to the optional listener. Lifecycle, save and reset calls go to the active filters,
 * while load reaches stock and default filters.
 */
package com.zenratec.connectplace.actions.notification.filters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.updater.NotificationFilterUpdater;
import com.zenratec.connectplace.actions.notification.updater.NotificationManagerUpdater;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.dataholder.GenericHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationFilterChain<Holder extends GenericHolder> implements NotificationFilter<Holder> {

    private static final String TAG = NotificationFilterChain.class.getSimpleName();

    private static final String FILTER_NAME = "strategyChain";

    /**
     * These filters are re-added to activeList on every updateParameters call, so they stay active
     * regardless of the updater's contents.
     */
    private final List<NotificationFilter<Holder>> defaultList = new ArrayList<>();
    /**
     * Consultation order is registration order of the defaults, followed by the order of filter
     * names in the last updater.
     */
    private final List<NotificationFilter<Holder>> activeList = new ArrayList<>();
    /**
     * Keyed by getName(), so a second filter with the same name replaces the first.
     */
    private final Map<String, NotificationFilter<Holder>> filtersStock = new HashMap<>();

    private NotificationFilterListener notificationFilterListener;

    /**
     * The filter goes into all three collections, so it is active at once, survives every rebuild
     * and can be found by name.
     */
    public void registerDefaultFilter(NotificationFilter filter) {
        defaultList.add(filter);
        activeList.add(filter);
        filtersStock.put(filter.getName(), filter);
    }

    public void setNotificationFilterListener(NotificationFilterListener notificationFilterListener) {
        this.notificationFilterListener = notificationFilterListener;
    }

    public void clearNotificationFilterListner() {
        this.notificationFilterListener = null;
    }

    /**
     * The filter only enters the stock and stays inactive until an updateParameters call lists its
     * name.
     */
    public void registerNotificationFilter(NotificationFilter<Holder> strategy) {
        if (null != filtersStock) {
            filtersStock.put(strategy.getName(), strategy);
            Logger.d(TAG, "registerNotificationFilter: " + strategy.getName());
        }
    }

    /**
     * The filter goes into defaultList only, so it is consulted only after the next
     * updateParameters rebuild. It is absent from the stock, so updaters cannot name it.
     */
    public void addNotificationFilter(NotificationFilter<Holder> strategy) {
        if (null != defaultList) {
            defaultList.add(strategy);
            Logger.d(TAG, "addNotificationFilter: " + strategy.getName());
        }
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        // With active filters [A, B, C] where B refuses, C is never asked, the listener receives
        // B's name and the result is false.
        for (NotificationFilter<Holder> filter : activeList) {
            if (!filter.createNewNotification(placeNotification)) {
                Logger.d(TAG, "Can't createNewNotification, because of : %s, for the following PlaceNotification: %s", filter.getName(), placeNotification);
                if (null != notificationFilterListener)
                    notificationFilterListener.filterCreateNewNotification(filter.getName(), placeNotification);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        for (NotificationFilter<Holder> filter : activeList) {
            if (!filter.deleteCurrentNotification(placeNotification)) {
                Logger.d(TAG, "Can't deleteCurrentNotification, because of : %s, for the following PlaceNotification: %s", filter.getName(), placeNotification);
                if (null != notificationFilterListener)
                    notificationFilterListener.filterDeleteCurrentNotification(filter.getName(), placeNotification);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean current) {
        // Every active filter is told, with no early exit.
        for (NotificationFilter<Holder> filter : activeList) {
            filter.onNotificationCreated(placeNotification, current);
        }
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean current) {
        for (NotificationFilter<Holder> filter : activeList) {
            filter.onNotificationDeleted(placeNotification, current);
        }
    }

    @Override
    public void onForeground() {
        for (NotificationFilter<Holder> filter : activeList) {
            filter.onForeground();
        }
    }

    @Override
    public void onBackground() {
        for (NotificationFilter<Holder> filter : activeList) {
            filter.onBackground();
        }
    }

    /**
     * Load the filter from the holder (from sharedPreference or from TestHolder)
     *
     * @param datasHolder the holder
     */
    @Override
    public void load(@NonNull Holder datasHolder) {
        // A filter registered with registerDefaultFilter is both in the stock and in defaultList,
        // so its load runs twice.
        for (NotificationFilter<Holder> filter : filtersStock.values()) {
            filter.load(datasHolder);
        }
        for (NotificationFilter<Holder> filter : defaultList) {
            filter.load(datasHolder);
        }
    }

    /**
     * Save the current state of the filter in the holder (from sharedPreference or from TestHolder)
     *
     * @param datasHolder the holder
     */
    @Override
    public void save(@NonNull Holder datasHolder) {
        // Only active filters are saved, so a stock filter that is not currently active keeps its
        // state unsaved.
        for (NotificationFilter<Holder> filter : activeList) {
            filter.save(datasHolder);
        }
    }

    @Override
    public void reset() {
        for (NotificationFilter<Holder> filter : activeList) {
            filter.reset();
        }
    }

    @Override
    public void updateParameters(@NonNull Object parameters) {

        // The parameters must be a NotificationManagerUpdater; any other type throws
        // ClassCastException here.
        NotificationManagerUpdater notificationManagerUpdater = (NotificationManagerUpdater) parameters;

        List<NotificationFilterUpdater> listOfNotificationsFilterUpdater = notificationManagerUpdater.getListOfNotificationsFilterUpdater();

        // Clearing and then re-adding the defaults drops every filter activated by an earlier
        // update.
        activeList.clear();
        activeList.addAll(defaultList);

        // A null list leaves only the default filters active.
        if (null != listOfNotificationsFilterUpdater) {
            for (NotificationFilterUpdater notificationFilterUpdater : listOfNotificationsFilterUpdater) {
                // An unknown name yields null from the stock and is only logged. A name listed
                // twice adds the same filter twice, so it is consulted twice per request.
                tryToAddToActiveList(notificationFilterUpdater, filtersStock.get(notificationFilterUpdater.getFilterName()));
            }
        }
    }

    @VisibleForTesting
    void tryToAddToActiveList(NotificationFilterUpdater notificationFilterUpdater, NotificationFilter notificationFilter) {
        if(null!=notificationFilter) {
            if (null != notificationFilterUpdater.getFilterParameters()) {
                notificationFilter.updateParameters(notificationFilterUpdater.getFilterParameters());
            }
            activeList.add(notificationFilter);
        }else{
            Logger.w(TAG,"can't add filter named: ",notificationFilterUpdater.getFilterName());
        }
    }


    @VisibleForTesting
    List<NotificationFilter<Holder>> getActiveList() {
        return activeList;
    }

    @VisibleForTesting
    Map<String, NotificationFilter<Holder>> getFiltersStock() {
        return filtersStock;
    }

}
