/*
 * Coordinates three notification managers (welcome, enter and exit) and keeps a persisted list of
 * place ids that currently have in-app actions. Foreground detection replaces that list.
 * Background detection loads it, keeps only ids still present in the new notifications, removes
 * those places' notifications so they are not also notified, and saves it. The remaining
 * notifications go to the welcome manager first, then to the enter manager unless a welcome was
 * shown and displayBoth is off, and to the exit manager only when enter showed nothing. Enter and
 * exit share the disabled and accumulate filter instances, so updateParameters switches both at
 * once.
 */
package com.zenratec.connectplace.actions.notification;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;
import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationBuilder;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceCancel;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterListener;
import com.zenratec.connectplace.actions.notification.filters.NotificationOnExitFilter;
import com.zenratec.connectplace.actions.notification.filters.NotificationPersistenceFilter;
import com.zenratec.connectplace.actions.notification.filters.campaign.NotificationFilterCampaignCooldownTimer;
import com.zenratec.connectplace.actions.notification.filters.campaign.NotificationFilterCampaignSpamMax;
import com.zenratec.connectplace.actions.notification.filters.global.NotificationFilterCumul;
import com.zenratec.connectplace.actions.notification.filters.global.NotificationFilterDisabled;
import com.zenratec.connectplace.actions.notification.filters.global.NotificationFilterSpamMaxFilter;
import com.zenratec.connectplace.actions.notification.filters.global.NotificationFilterSpamRegionFilter;
import com.zenratec.connectplace.actions.notification.filters.global.NotificationFilterSpamTimeFilter;
import com.zenratec.connectplace.actions.notification.filters.welcome.NotificationFilterDeleteWelcome;
import com.zenratec.connectplace.actions.notification.filters.welcome.NotificationFilterFirstNotification;
import com.zenratec.connectplace.actions.notification.filters.welcome.NotificationFilterSameWelcome;
import com.zenratec.connectplace.actions.notification.updater.EnterGlobalNotificationManagerUpdater;
import com.zenratec.connectplace.common.content.detection.InProximityInBackground;
import com.zenratec.connectplace.common.content.detection.InProximityInForeground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.dataholder.DataHolderSharedPreferences;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final public class EnterGlobalNotificationManager<MyPlaceNotification extends PlaceNotification,
        MyPlaceInAppAction extends PlaceInAppAction> implements
        AppStateListener,
        ParameterUpdater<EnterGlobalNotificationManagerUpdater>,
        InProximityInBackground<MyPlaceNotification>,
        InProximityInForeground<MyPlaceInAppAction>,
        Reset {

    private static final String TAG = "EnterGlobalNotificationManager";
    /**
     * Preference store passed to both the enter and the exit manager, which therefore share one
     * DataHolder instance.
     */
    private static final String DATA_HOLDER_ENTER = "com.zenratec.enterNotification.dataHolder";
    private static final String DATA_HOLDER_WELCOME = "com.connectPlace.welcomeNotif.dataHolder";
    /**
     * Key under which the in-app action place ids are saved in this class's own dataHolder.
     */
    private static final String ACTION_IDS = "com.zenratec.globalNotificationManager.actionIds";
    /**
     * Set by load() and cleared by reset(); save() writes nothing until the ids have been loaded.
     */
    private boolean isLoaded = false;
    private final DataHolder dataHolder;
    private final NotificationManagerFactory notificationManagerFactory;
    private final EnterWelcomeNotificationManager enterWelcomeNotificationManager;
    private final EnterNotificationManager enterNotificationManager;
    private final ExitNotificationManager exitNotificationManager;
    /**
     * Place ids with in-app actions; it starts empty and is replaced, not copied, by load(), the
     * foreground method and cleanPlaceActions.
     */
    private List<String> placeInAppActionIds;
    /**
     * Shared by the enter and exit default filter lists, so one setDisabled call affects both
     * managers.
     */
    private NotificationFilterDisabled notificationFilterDisabled;
    private NotificationFilterCumul notificationFilterCumul;
    /**
     * Separate instance for the welcome manager, switched by its own flag in updateParameters.
     */
    private NotificationFilterDisabled welcomeNotificationFilterDisabled;
    /**
     * False until an updater with a welcome part sets it; when true, enter and exit still run
     * after a welcome is shown.
     */
    private boolean displayBoth;

    /**
     * Managers in welcome, enter, exit order; every broadcast method iterates this list in that
     * order.
     */
    private List<NotificationManager> notificationManagers;

    public EnterGlobalNotificationManager(final Context context,
                                          final DataHolder dataHolder,
                                          final NotificationTask<PlaceNotification> notificationTask) {

        this.dataHolder = dataHolder;
        this.notificationManagerFactory = NotificationManagerFactory.initInstance();
        DataHolder dataHolderWelcome = new DataHolderSharedPreferences(context, DATA_HOLDER_WELCOME);
        DataHolder dataHolderEnter = new DataHolderSharedPreferences(context, DATA_HOLDER_ENTER);

        // Each manager gets the same notification task; welcome keeps its own store while enter
        // and exit share dataHolderEnter.
        enterWelcomeNotificationManager = new EnterWelcomeNotificationManager<>(context, dataHolderWelcome, notificationTask);
        enterNotificationManager = new EnterNotificationManager<>(context, dataHolderEnter, notificationTask);
        exitNotificationManager = new ExitNotificationManager<>(context, dataHolderEnter, notificationTask);
        placeInAppActionIds = new ArrayList<>();
        notificationFilterDisabled = new NotificationFilterDisabled();
        notificationFilterCumul = new NotificationFilterCumul();
        welcomeNotificationFilterDisabled = new NotificationFilterDisabled();
        // The managers must exist before these calls, since each call adds them to a list or to
        // the factory.
        initializeNotificationManagers();
        initializeNotificationFactory();
        this.configureFilters();
    }


    private void initializeNotificationManagers() {
        // The list is created only here, so this guard keeps the first call from failing on null.
        if(notificationManagers == null){
            notificationManagers = new ArrayList<>();
        }
        notificationManagers.add(enterWelcomeNotificationManager);
        notificationManagers.add(enterNotificationManager);
        notificationManagers.add(exitNotificationManager);
    }

    private void initializeNotificationFactory() {
        notificationManagerFactory.addNotificationManager(enterWelcomeNotificationManager);
        notificationManagerFactory.addNotificationManager(enterNotificationManager);
        notificationManagerFactory.addNotificationManager(exitNotificationManager);
    }

    private void configureFilters() {
        // enter
        NotificationPersistenceFilter notificationPersistenceFilter = new NotificationPersistenceFilter();
        List<NotificationFilter> defaultFilterList = new ArrayList<>();
        defaultFilterList.add(notificationPersistenceFilter);
        defaultFilterList.add(notificationFilterDisabled);
        defaultFilterList.add(notificationFilterCumul);
        enterNotificationManager.configureDefaultFilters(defaultFilterList);

        // welcome
        defaultFilterList = new ArrayList<>();
        // Welcome uses its own disabled filter, so enter can be switched off while welcome stays
        // on.
        defaultFilterList.add(welcomeNotificationFilterDisabled);
        defaultFilterList.add(new NotificationFilterSameWelcome());
        enterWelcomeNotificationManager.configureDefaultFilters(defaultFilterList);

        // exit
        defaultFilterList = new ArrayList<>();
        defaultFilterList.add(new NotificationOnExitFilter());
        defaultFilterList.add(notificationFilterDisabled);
        defaultFilterList.add(notificationFilterCumul);
        exitNotificationManager.configureDefaultFilters(defaultFilterList);

        // Campaign filter enter and exit
        defaultFilterList = new ArrayList<>();
        // One list object is handed to both enter and exit, so the cooldown and spam-max filter
        // instances are common to both.
        defaultFilterList.add(new NotificationFilterCampaignCooldownTimer());
        defaultFilterList.add(new NotificationFilterCampaignSpamMax());
        enterNotificationManager.configureDefaultCampaignFilters(defaultFilterList);
        exitNotificationManager.configureDefaultCampaignFilters(defaultFilterList);

        // filters enter and exit
        List<NotificationFilter> enterFilterList = Arrays.<NotificationFilter>asList(new NotificationFilterSpamMaxFilter(),
                new NotificationFilterSpamRegionFilter(), new NotificationFilterSpamTimeFilter());
        enterNotificationManager.configureFilters(enterFilterList);
        exitNotificationManager.configureFilters(enterFilterList);

        // filters welcome
        List<NotificationFilter> welcomeFilterList = Arrays.<NotificationFilter>asList(new NotificationFilterSpamMaxFilter(),
                new NotificationFilterFirstNotification(), new NotificationFilterDeleteWelcome());
        enterWelcomeNotificationManager.configureFilters(welcomeFilterList);

        notificationManagerFactory.addNotificationManager(enterWelcomeNotificationManager);
        notificationManagerFactory.addNotificationManager(enterNotificationManager);
        notificationManagerFactory.addNotificationManager(exitNotificationManager);
    }

    @Override
    public void reset() {
        // Resets every manager and wipes this class's store, then marks the ids unloaded so the
        // next load() reads the cleared store again instead of reusing the in-memory list.
        enterWelcomeNotificationManager.reset();
        enterNotificationManager.reset();
        exitNotificationManager.reset();
        dataHolder.clear();
        isLoaded = false;
        placeInAppActionIds.clear();
    }

    @Override
    public void proximityContentsInForeground(@NonNull List<MyPlaceInAppAction> newContents) {
        // Loads first so isLoaded is true; otherwise the save() below would write nothing.
        load();
        // Replaces the stored ids wholesale with the new place ids, in order and keeping
        // duplicates; for actions at places A and B the list becomes [A, B].
        List<String> updatedPlaceInAppActions = new ArrayList<>(newContents.size());
        for (MyPlaceInAppAction action : newContents) {
            updatedPlaceInAppActions.add(action.getPlaceId());
        }
        this.placeInAppActionIds = updatedPlaceInAppActions;
        Logger.d(TAG, "proximityContentsInForeground: %d placeAction detected", placeInAppActionIds.size());
        save();
    }

    /**
     * Keeps only stored ids that match the place id of some new notification, preserving their
     * order. Example: ids [A, B, C] with notifications for B and D give [B]. An empty notification
     * list empties the ids.
     */
    void cleanPlaceActions(List<MyPlaceNotification> newContents) {
        List<String> updatedPlaceInAppActions = new ArrayList<>();
        boolean found = false;
        for (String actionPlaceId : placeInAppActionIds) {
            for (MyPlaceNotification content : newContents) {
                if (actionPlaceId.equals(content.getPlaceId())) {
                    found = true;
                    break;
                }
            }
            // found is reset after each kept id so the next id starts unmatched.
            if (found) {
                updatedPlaceInAppActions.add(actionPlaceId);
                found = false;
            }
        }
        this.placeInAppActionIds = updatedPlaceInAppActions;
        Logger.d(TAG, "cleanPlaceActions: %d placeAction detected", placeInAppActionIds.size());
    }

    /**
     * Removes from newContents, in place, the first notification whose place id matches each
     * stored id, so places with in-app actions are not notified. Example: contents [B, D] and ids
     * [B] leave [D]; two notifications for B with one id B leave one of them. The caller's list
     * must support remove().
     */
    void cleanContents(List<MyPlaceNotification> newContents) {
        int entries = newContents.size();
        for (String placeId : placeInAppActionIds) {
            for (int i = 0; i < entries; i++) {
                if (placeId.equals(newContents.get(i).getPlaceId())) {
                    newContents.remove(i);
                    // The bound shrinks with the list so index i never passes its end after a
                    // removal.
                    entries--;
                    break;
                }
            }
        }

    }

    @Override
    public void proximityContentsInBackground(@NonNull List<MyPlaceNotification> newPlaceNotification) {

        // These counts come before load(), so the id count is from the in-memory list, which stays
        // the constructor's empty list until the first load().
        Logger.d(TAG, "proximityContentsInBackground, %d PlaceNotification detected / %d PlaceActions detected",
                newPlaceNotification.size(), placeInAppActionIds.size());

        load();
        // Order matters: pruning ids first keeps exactly the ids whose notifications cleanContents
        // then removes; run the other way round, the matched notifications would be gone and every
        // id would be dropped.
        cleanPlaceActions(newPlaceNotification);
        cleanContents(newPlaceNotification);
        save();

        Logger.d(TAG, "proximityContentsInBackground,  %d PlaceNotification cleaned / %d PlaceActions cleaned",
                newPlaceNotification.size(), placeInAppActionIds.size());

        Logger.d(TAG, "-------------------- Enter Welcome Notification JOB ------------------------");
        enterWelcomeNotificationManager.proximityContentsInBackground(newPlaceNotification);
        boolean isWelcomeDisplayed = enterWelcomeNotificationManager.isNotificationDisplayed();
        Logger.d(TAG, "welcome notification created %1$b - notification displayBoth %2$b", isWelcomeDisplayed, displayBoth);
        // Equivalent to !isWelcomeDisplayed || displayBoth: with a welcome shown and displayBoth
        // off, neither enter nor exit runs, and the exit manager gets no place update.
        if (!isWelcomeDisplayed || (isWelcomeDisplayed && displayBoth)) {
            Logger.d(TAG, "-------------------- Enter Notification JOB ------------------------");
            boolean isPushDisplayed = enterNotificationManager.proximityContentsInBackground(newPlaceNotification);
            // The exit manager is given the current places even when enter displays a notification
            // and the method returns next.
            exitNotificationManager.updatePlaceForNotifications(newPlaceNotification);
            // Exit notifications are processed only when enter displayed none.
            if (isPushDisplayed) {
                return;
            }
            Logger.d(TAG, "-------------------- Exit Notification JOB ------------------------");
            exitNotificationManager.proximityContentsInBackground(newPlaceNotification);
        }
    }

    @Override
    public void updateParameters(@NonNull EnterGlobalNotificationManagerUpdater enterGlobalNotificationManagerUpdater) {
        Logger.d(TAG, "update of the enter notification process in progress");
        // The updater reports active flags, so they are inverted into disabled states; the enter
        // flag governs both enter and exit through the shared filter.
        notificationFilterDisabled.setDisabled(!enterGlobalNotificationManagerUpdater.isEnterNotificationActive());
        notificationFilterCumul.setAccumulateNotifs(enterGlobalNotificationManagerUpdater.accumulateNotifs());
        welcomeNotificationFilterDisabled.setDisabled(!enterGlobalNotificationManagerUpdater.isWelcomeNotificationActive());
        // displayBoth changes only when a welcome updater is present; otherwise the previous value
        // stays.
        if (enterGlobalNotificationManagerUpdater.getWelcomeNotificationManagerUpdater() != null) {
            displayBoth = enterGlobalNotificationManagerUpdater.displayBoth();
            enterWelcomeNotificationManager.updateParameters(enterGlobalNotificationManagerUpdater.getWelcomeNotificationManagerUpdater());
        }
        if (enterGlobalNotificationManagerUpdater.getNotificationManagerUpdater() != null) {
            // The same updater configures both enter and exit.
            enterNotificationManager.updateParameters(enterGlobalNotificationManagerUpdater.getNotificationManagerUpdater());
            exitNotificationManager.updateParameters(enterGlobalNotificationManagerUpdater.getNotificationManagerUpdater());
        }
    }

    public void load() {
        if (!isLoaded) {
            // The anonymous TypeToken subclass captures the full List<String> type, which a plain
            // class literal would lose to erasure.
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            // Unchecked cast of whatever the store returns for ACTION_IDS.
            this.placeInAppActionIds = (List<String>) dataHolder.loadObject(ACTION_IDS, listType);
            // A null result becomes an empty list so later loops need no null checks.
            if (placeInAppActionIds == null) {
                this.placeInAppActionIds = new ArrayList<>();
            }
            isLoaded = true;
        }
    }

    public void save() {
        // Guards against writing the pre-load empty list over the stored ids.
        if (isLoaded) {
            dataHolder.saveObject(ACTION_IDS, placeInAppActionIds);
            dataHolder.apply();
        }
    }

    /**
     * Returns the enter manager; the exit and welcome managers are reached only through the test
     * accessors below.
     */
    public EnterNotificationManager getPushManager() {
        return enterNotificationManager;
    }

    @VisibleForTesting
    List<NotificationManager> getNotificationManagers() {
        return notificationManagers;
    }

    @VisibleForTesting
    EnterNotificationManager getEnterNotificationManager() {
        return enterNotificationManager;
    }

    @VisibleForTesting
    ExitNotificationManager getExitNotificationManager() {
        return exitNotificationManager;
    }

    @VisibleForTesting
    EnterWelcomeNotificationManager getEnterWelcomeNotificationManager() {
        return enterWelcomeNotificationManager;
    }

    @VisibleForTesting
    boolean isDisplayBoth() {
        return displayBoth;
    }

    public void registerPlaceResult(PlaceResult notificationResult){
        // Each manager, in welcome, enter, exit order, receives the same result handler.
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.addPlaceResult(notificationResult);
        }
    }

    /**
     * Same broadcast as registerPlaceResult, for cancel handlers.
     */
    public void registerPlaceCancel(PlaceCancel notificationResult){
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.addPlaceCancel(notificationResult);
        }
    }


    /**
     * Registers a filter in the enter and exit notification managers
     */
    public void registerNotificationFilter(NotificationFilter filter){
        enterNotificationManager.registerNotificationFilter(filter);
        exitNotificationManager.registerNotificationFilter(filter);
    }

    /**
     * Adds a filter to the enter and exit notification managers
     */
    public void addNotificationFilter(NotificationFilter filter){
        enterNotificationManager.addNotificationFilter(filter);
        exitNotificationManager.addNotificationFilter(filter);
    }


    /**
     * Only the welcome manager receives this builder.
     */
    public void registerEnterWelcomeNotificationBuilder (NotificationBuilder notificationBuilder){
        enterWelcomeNotificationManager.registerNotificationBuilder(notificationBuilder);
    }

    /**
     * Enter and exit share one builder.
     */
    public void registerEnterNotificationBuilder (NotificationBuilder notificationBuilder){
        enterNotificationManager.registerNotificationBuilder(notificationBuilder);
        exitNotificationManager.registerNotificationBuilder(notificationBuilder);
    }


    /**
     * Raw NotificationTask type; the welcome manager is the only receiver.
     */
    public void registerEnterWelcomeNotificationTask(NotificationTask notificationTask){
        enterWelcomeNotificationManager.registerNotificationTask(notificationTask);

    }
    /**
     * Enter and exit receive the same task; the welcome manager is not touched.
     */
    public void registerEnterNotificationTask(NotificationTask notificationTask){
        enterNotificationManager.registerNotificationTask(notificationTask);
        exitNotificationManager.registerNotificationTask(notificationTask);
    }

    /**
     * Broadcast to all three managers in list order.
     */
    public void enableDemoAccessibility(){
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.enableDemoAccessibility();
        }
    }

    /**
     * One listener observes filtering in both enter and exit.
     */
    public void setEnterNotificationFilterListener(NotificationFilterListener filterListener) {
        enterNotificationManager.setNotificationFilterListener(filterListener);
        exitNotificationManager.setNotificationFilterListener(filterListener);
    }

    public void setEnterWelcomeNotificationFilterListener(NotificationFilterListener filterListener) {
        enterWelcomeNotificationManager.setNotificationFilterListener(filterListener);
    }

    public void disableDemoAccessibility(){
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.disableDemoAccessibility();
        }
    }

    @Override
    public void onAppInForeground() {
        // Forwards app-state changes to every manager, welcome first.
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.onAppInForeground();
        }
    }

    @Override
    public void onAppInBackground() {
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.onAppInBackground();
        }
    }

    @VisibleForTesting
    List<String> getPlaceInAppActionIds(){
        return placeInAppActionIds;
    }
}
