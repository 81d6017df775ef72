package com.zenratec.connectplace.actions.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;

import com.zenratec.connectplace.actions.db.CampaignDatabaseHolder;
import com.zenratec.connectplace.actions.db.DatabaseHolder;
import com.zenratec.connectplace.actions.media.ContentReader;
import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.actions.model.notification.PlaceNotificationImage;
import com.zenratec.connectplace.actions.notification.builder.interfaces.DisplayPlaceNotificationListener;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationBuilder;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceCancel;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.actions.notification.builder.services.NotificationBackgroundTaskReceiver;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterChain;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterListener;
import com.zenratec.connectplace.actions.notification.receiver.NotificationClickedReceiver;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.common.utils.Clock;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps one place notification flow per subclass: at most one pending background task and one
 * displayed notification, with state persisted under a per-instance prefix so it survives process
 * restarts.
 */
public abstract class NotificationManager<MyPlaceNotification extends PlaceNotification> implements AppStateListener, DisplayPlaceNotificationListener, Reset {

    private static final String TAG = "NotificationManager";

    public static final String NOTIFICATION_MANAGER = "com.zenratec.notification.manager.notificationManager";
    private static final String IS_NOTIFICATION_LAUNCHED_KEY = "isNotificationLaunched";
    private static final String NOTIFICATION_BACKGROUND_TASK_ID = "backgroundTaskID";
    private static final String ASYNC_TASK_ID = "asyncTaskId";
    private static final String PLACE_ID = "placeId";
    private static final String KEY_CLEAN_FILTERS_CAMPAIGN = "clean-filters-campaign";

    private long nextTimeBeforeCleaningFiltersCampaign;

    /**
     * The {@link NotificationManager} context
     */
    private final Context context;

    /**
     * The {@link DataHolder} which is used to save all the notification state
     */
    private final DataHolder dataHolder;

    /**
     * The {@link NotificationFilterChain} which contains all the notification filter
     */
    private final NotificationFilterChain<DataHolder> notificationFilterChain;
    private final NotificationFilterChain<DatabaseHolder> notificationFilterChainCampaign;
    /**
     * The {@link NotificationTask} which contains all the fetching logic
     */
    private NotificationTask<PlaceNotification> notificationTask;
    /**
     * The {@link NotificationBuilder} which generates the notification content
     */
    private NotificationBuilder notificationBuilder;

    private final CampaignDatabaseHolder databaseHolder;

    /**
     * Manager of type {@link android.app.NotificationManager}
     */
    private final android.app.NotificationManager notificationManager;

    /**
     * The content reader which handles the play, pause, stop content's behaviour
     */
    private final ContentReader contentReader;

    /**
     * The list of {@link PlaceCancel} which contains all the code triggered when a {@link PlaceNotification} is cancelled
     */
    private final List<PlaceCancel> placeCancels;

    /**
     * The list of {@link PlaceResult} which contains all the code triggered when a {@link PlaceNotification} is displayed
     */
    private final List<PlaceResult> placeResults;

    private final String dataPrefix;

    private int notificationBackgroundTaskID;

    private String placeContentNotificationId;

    private String placeContentAsyncTaskId;

    private boolean isNotificationInProgress;

    private boolean isLoaded;

    private final int notificationId;

    /**
     * Constructor for the {@link NotificationManager}
     *
     * @param context            The context in which the {@link NotificationManager} is instantiated
     * @param dataHolder         The {@link DataHolder} which saves all the {@link NotificationManager} data, such like filters and async task
     * @param notificationTask   The {@link NotificationTask} which contains all the fetching logic, could be nullable
     * @param notificationId     The id of the {@link android.app.Notification}
     * @param currentIndentifier The identifier for the {@link NotificationManager} DataHolder data
     */
    public NotificationManager(Context context, DataHolder dataHolder, NotificationTask<PlaceNotification> notificationTask, int notificationId, String currentIndentifier) {
        // The application context is kept so the manager, which outlives callers, does not hold an
        // activity.
        this.context = context.getApplicationContext();
        this.notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.dataPrefix = currentIndentifier;
        this.notificationFilterChain = new NotificationFilterChain<DataHolder>();
        this.notificationFilterChainCampaign = new NotificationFilterChain<>();
        this.dataHolder = dataHolder;
        this.databaseHolder = new CampaignDatabaseHolder(context);
        this.notificationId = notificationId;
        this.notificationTask = notificationTask;

        this.contentReader = new ContentReader(context);

        this.placeCancels = new ArrayList<>();
        this.placeResults = new ArrayList<>();
        // The content reader is always the first display listener, so it runs before any result
        // added later.
        this.placeResults.add(contentReader);
        // -1 makes the first campaign cache check run on the first cancellation, since any current
        // time is greater.
        nextTimeBeforeCleaningFiltersCampaign = this.dataHolder.getLong(KEY_CLEAN_FILTERS_CAMPAIGN, -1l);
        Logger.d(TAG, "init notificationManager with notificationIdLabel: %s", currentIndentifier);
    }

    // --- Configure filters ---

    /**
     * Add the default filters of the NotificationManager in the NotificationFilterChain
     *
     * @param defaultFilters The list of {@link NotificationFilter} you want to use by default.
     *                       You have to register them after calling this method to override them.
     */
    public void configureDefaultFilters(List<NotificationFilter> defaultFilters) {
        for (NotificationFilter notificationFilter : defaultFilters) {
            getNotificationFilterChain().registerDefaultFilter(notificationFilter);
        }
    }

    public void configureDefaultCampaignFilters(List<NotificationFilter> defaultFilters) {
        for (NotificationFilter notificationFilter : defaultFilters) {
            getNotificationFilterChainCampaign().registerDefaultFilter(notificationFilter);
        }
    }

    /**
     * Configure the filters provided in parameter with the current {@link NotificationManager}
     *
     * @param notificationFilters The list of {@link NotificationFilter} you want to use
     */
    public void configureFilters(List<NotificationFilter> notificationFilters) {
        for (NotificationFilter notificationFilter : notificationFilters) {
            getNotificationFilterChain().registerNotificationFilter(notificationFilter);
        }
    }

    /**
     * Main method to display a notification. It could need a {@link List} of Content provided by the backend to filter the notifications to display.
     * The selected notification is then filtered with all the {@link NotificationFilter} registered
     *
     * @param myPlaceNotifications The full list of {@link PlaceNotification}
     * @return {@code true} if a notification is being displayed, otherwise {@code false}
     */
    public boolean proximityContentsInBackground(@NonNull List<MyPlaceNotification> myPlaceNotifications) {
        // State must be loaded before selection, because the subclass selection and
        // canLaunchProcess read the restored ids.
        load();
        Logger.d(TAG, "notificationManager: %s", this);
        PlaceNotification nextPlaceNotification = selectPlaceForNotification(myPlaceNotifications);
        Logger.d(TAG, "nextPlaceNotification : " + ((nextPlaceNotification != null && nextPlaceNotification.getPlaceId() != null) ? nextPlaceNotification.getPlaceId() : "null"));

        // A null selection also covers the case where the subclass finds the chosen place already
        // shown or pending, so the current notification then goes through the cancel path and its
        // filters.
        if (nextPlaceNotification != null) {
            isNotificationInProgress = launchProcess(nextPlaceNotification);
        } else if (myPlaceNotifications.size() == 0 || nextPlaceNotification == null) {
            // If the list of contents is empty, we have to cancel the current notification.
            // And treated like the cancelNotification case, which ensure that onCancel are call
            cancelCurrentNotificationIfNeeded(null);
        }

        // Saving after the branch persists the in-progress flag set by launchProcess as well as
        // any cancel.
        save();
        dataHolder.apply();

        return isNotificationInProgress;
    }

    /**
     * launch Process, to display or cancel the visible Notification
     *
     * @param nextPlaceNotification the next PlaceNotification to display on the Notification Bar
     */
    public boolean launchProcess(PlaceNotification nextPlaceNotification) {
        boolean isLaunchingNotification = false;
        // Skips a place that already has a pending task, so repeated scans of the same place do
        // not restart its dwell timer.
        if (canLaunchProcess(nextPlaceNotification)) {
            Logger.w(TAG, "can LaunchProcess For : " + ((nextPlaceNotification != null && nextPlaceNotification.getPlaceId() != null) ? nextPlaceNotification.getPlaceId() : "null"));

            // The old pending task and displayed notification are cleared before scheduling, so
            // only one place is ever pending.
            cancelCurrentNotificationIfNeeded(nextPlaceNotification);

            // launch new Notification
            isLaunchingNotification = launchAlarmNotification(nextPlaceNotification);
        } else {
            Logger.w(TAG, "can not Launch Process For : " + ((nextPlaceNotification != null && nextPlaceNotification.getPlaceId() != null) ? nextPlaceNotification.getPlaceId() : "null"));

        }
        return isLaunchingNotification;
    }

    protected boolean canLaunchProcess(@NonNull PlaceNotification nextPlaceNotification) {
        // The place id must be non-null here, or equals throws; a null pending id always allows
        // the launch.
        return !nextPlaceNotification.getPlaceId().equals(getPlaceContentAsyncTaskId());
    }

    protected void cancelCurrentNotificationIfNeeded(PlaceNotification nextNotification) {
        Logger.d(TAG, "cancelCurrentNotificationIfNeeded : %s", nextNotification);


        Logger.d(TAG, "isNotificationDisplayed: %b", isNotificationDisplayed());
        // cancel current Notification InProgress
        cancelLastPendingNotification();

        // cancel current Notification Displayed
        if (isNotificationDisplayed()) {
            boolean deleteNotification;
            // Both chains must agree before the visible notification is removed, yet both are told
            // the outcome either way so their state stays in step.
            if (notificationFilterChain.deleteCurrentNotification(nextNotification) && notificationFilterChainCampaign.deleteCurrentNotification(nextNotification)) {
                Logger.d(TAG, "deleteCurrentNotification");
                deleteNotification = true;
                cancelNotification();
            } else {
                deleteNotification = false;
            }

            notificationFilterChain.onNotificationDeleted(nextNotification, deleteNotification);
            notificationFilterChainCampaign.onNotificationDeleted(nextNotification, deleteNotification);
            cleanNotificationCampaignCache();
        }

        // Runs even when nothing is displayed, so the in-progress flag is cleared and saved on
        // every cancel.
        cancelNotificationInProgress();
    }

    /**
     * Cancel Notification is in Progress
     * Should be called when we want to cancel a notification in progress.
     */
    protected void cancelNotificationInProgress() {
        isNotificationInProgress = false;
        save();
    }

    private void cleanNotificationCampaignCache() {
        // Ended campaigns are purged at most once an hour: 60 * 60 * 1000 = 3,600,000 ms after the
        // last purge.
        if (nextTimeBeforeCleaningFiltersCampaign < Clock.getCurrentTime()) {
            databaseHolder.cleanEndedCampaigns();

            nextTimeBeforeCleaningFiltersCampaign = Clock.getCurrentTime() + (60 * 60 * 1000);

            // Stored right away, apart from save, so the next purge time persists even if the
            // instance is not loaded.
            dataHolder.putLong(KEY_CLEAN_FILTERS_CAMPAIGN, nextTimeBeforeCleaningFiltersCampaign);
            dataHolder.apply();
        }
    }

    /**
     * If the {@link PlaceNotification} passes the filters, launch an alarm after {@link PlaceNotification#getDwellTime()}
     * or start the notification process immediately when the dwell time is 0
     *
     * @param nextPlaceNotification the next {@link PlaceNotification} to display on the Notification Bar
     */
    protected synchronized boolean launchAlarmNotification(PlaceNotification nextPlaceNotification) {
        Logger.d(TAG, "launchAlarmNotification %s", nextPlaceNotification);
        boolean isLaunchingNotification = false;
        // Both filter chains must pass and a task must be registered; otherwise no pending id is
        // set and false is returned.
        if (testNotificationFilters(nextPlaceNotification) && notificationTask != null) {
            Logger.d(TAG, "notification creation in progress for: " + nextPlaceNotification);
            // The pending id is set before scheduling, because startNotificationProcess and
            // displayPlaceNotification only act when the place id matches it.
            placeContentAsyncTaskId = nextPlaceNotification.getPlaceId();

            // The Notification is delayed
            if (nextPlaceNotification.getDwellTime() != 0.0 && nextPlaceNotification != null) {
                Logger.w(TAG, "The notification delay != 0, it's not implemented yet...");
                programAlarmManager(nextPlaceNotification);
            } else {
                // start Immediate Notification
                startNotificationProcess(nextPlaceNotification);
            }
            isLaunchingNotification = true;
        }

        return isLaunchingNotification;
    }

    /**
     * Testing {@link PlaceNotification} with all the programmed filters
     *
     * @param nextPlaceNotification Tested {@link PlaceNotification}
     * @return {@code true} if the next {@link PlaceNotification} is displayable, {@code false} otherwise
     */
    protected boolean testNotificationFilters(PlaceNotification nextPlaceNotification) {
        // The NotificationFilters are applied
        return notificationFilterChain.createNewNotification(nextPlaceNotification) && testNotificationFiltersCampaign(nextPlaceNotification);
    }

    protected boolean testNotificationFiltersCampaign(PlaceNotification nextPlaceNotification){
        return notificationFilterChainCampaign.createNewNotification(nextPlaceNotification);
    }
    /**
     * return a {@link PlaceNotification} to display on Notification Manager
     * If the place Notification is already displayed or in Progress we look only the next one.
     * If Current PlaceNotification is different to the next one,
     * we return the first place notification in case of the current place is out of the filter time.
     *
     * @param myPlaceNotifications the complete {@link PlaceNotification} received by the server
     * @return a {@link PlaceNotification} or null if the selected one is already display
     */
    abstract PlaceNotification selectPlaceForNotification(@NonNull List<MyPlaceNotification> myPlaceNotifications);

    // -- Program Alarm Task

    /**
     * Cancel the current program notification
     */
    synchronized void cancelLastPendingNotification() {
        // 0 means no task is scheduled; the pending data is cleared only if the task manager
        // confirms the cancel.
        if (notificationBackgroundTaskID != 0) {
            Logger.d(TAG, "-------------------- Cancel  Notification / %s / JOB for code: %d ------------------------", placeContentAsyncTaskId, notificationBackgroundTaskID);

            if (BackgroundTaskManager.cancelTask(notificationBackgroundTaskID)) {
                clearAsyncData();
            }

        }
    }

    /**
     * Program a new notification with {@link PlaceNotification#getDwellTime()}
     *
     * @param placeNotification the next {@link PlaceNotification}
     */
    synchronized void programAlarmManager(PlaceNotification placeNotification) {
        final long currentDate = Clock.getCurrentTime();
        // Example: a dwell time of 30000 at time T gives a trigger at T + 30000 ms. This value is
        // only logged; the delay is passed separately.
        final long trigerTimeDate = currentDate + (long) placeNotification.getDwellTime();

        this.notificationBackgroundTaskID = BackgroundTaskManager.obtainAvailableTaskID();

        Logger.d(TAG, "-------------------- Scheduled Notification / %s / JOB for code %d ------------------------", placeNotification.getPlaceId(), notificationBackgroundTaskID);
        Logger.d(TAG, "currentDate: " + new Date() + " trigger date : " + new Date(trigerTimeDate));
        Logger.d(TAG, "------------------------------------------------------------------------");

        try {
            BinaryArray binaryArray = new BinaryArray();
            // The simple class name is written first so the receiver can find this manager through
            // NotificationManagerFactory, which keys managers by that same name.
            binaryArray.writeString(getClass().getSimpleName());

            Log.d(TAG, getClass().getSimpleName());
            binaryArray.writeParcelable(placeNotification);
            BackgroundTaskManager.delayTask(notificationBackgroundTaskID, new NotificationBackgroundTaskReceiver(), binaryArray, (long) placeNotification.getDwellTime(), true);
        } catch (BinaryException e) {
            // On a write error nothing is scheduled, but the task id and pending place id stay
            // set.
            Logger.d(TAG, "programAlarmManager Error : " + ((placeNotification != null && placeNotification.getPlaceId() != null) ? placeNotification.getPlaceId() : "null"));
            e.printStackTrace();
        }
    }

    /**
     * Start Notification Process when dwell time is elapsed
     *
     * @param placeNotification we check the Place Id with the current Place Id receive by Async Task,
     *                          if true we call notificationTask.launchNotificationTask Method() implemented on each SDK.
     */
    public void startNotificationProcess(PlaceNotification placeNotification) {
        // The id check drops late callbacks for a place that was replaced or cancelled in the
        // meantime.
        if (placeNotification.getPlaceId() != null && placeNotification.getPlaceId().equals(placeContentAsyncTaskId)) {
            notificationTask.launchNotificationTask(placeNotification, this);
        }
    }

    /**
     * A push skips the filters and dwell time: it claims the pending slot directly and starts at
     * once.
     */
    public void startPushProcess(PlaceNotification placeNotification) {
        placeContentAsyncTaskId = placeNotification.getPlaceId();
        startNotificationProcess(placeNotification);
    }

    @VisibleForTesting
    public boolean isNotificationInProgress() {
        return this.isNotificationInProgress;
    }

    /**
     * Check if a notification is displayed.
     *
     * @return {@code true} if a notification is displayed, {@code false} otherwise.
     */
    public boolean isNotificationDisplayed() {
        return !TextUtils.isEmpty(placeContentNotificationId);
    }

    /**
     * Cancel the current displayed notification.
     */
    public void cancelNotification() {
        Log.d(TAG, "cancelNotification");
        if (isNotificationDisplayed()) {
            // The system notification id comes from the place id hash, matching the id used in
            // displayPlaceNotification; with no place id the fixed notificationId is used.
            int cumulNotifId = getCumulNotifId(placeContentNotificationId);
            notificationManager.cancel(cumulNotifId);

            for (PlaceCancel contentCancel : placeCancels) {
                contentCancel.onPlaceContentCanceled(this.notificationId);
            }

            placeContentNotificationId = null;
            // The whole prefix key is removed, then save rewrites the fields with the place id now
            // null.
            dataHolder.remove(dataPrefix);
            save();
            Logger.d(TAG, "The notification: %d has been cancelled.", this.notificationId);
        }
    }

    private int getCumulNotifId(String placeId) {
        if (TextUtils.isEmpty(placeId))
            return this.notificationId;
        return placeId.hashCode();
    }

    @VisibleForTesting
    DataHolder getDataHolder() {
        return dataHolder;
    }

    /**
     * Load the {@link NotificationManager} with his {@link DataHolder} data
     */
    protected void load() {
        Logger.d(TAG, "isLoaded:" + isLoaded);

        if (!isLoaded) {
            reload();
        }
    }

    public void reload() {
        Logger.d(TAG, "reload");

        // The keys are prefixed so several managers can share one DataHolder without clashing.
        isNotificationInProgress = dataHolder.getBoolean(dataPrefix + IS_NOTIFICATION_LAUNCHED_KEY, false);
        placeContentNotificationId = dataHolder.getString(dataPrefix + PLACE_ID, null);
        notificationBackgroundTaskID = dataHolder.getInt(dataPrefix + NOTIFICATION_BACKGROUND_TASK_ID);
        placeContentAsyncTaskId = dataHolder.getString(dataPrefix + ASYNC_TASK_ID);

        Logger.d(TAG, "load notification place id: %s", placeContentNotificationId);

        notificationFilterChain.load(dataHolder);
        notificationFilterChainCampaign.load(databaseHolder);
        isLoaded = true;
    }

    public void save() {
        Logger.d(TAG, "isLoaded: %b", isLoaded);
        // Saving is skipped until load has run, so default fields never overwrite persisted state.
        if (isLoaded) {
            Logger.d(TAG, "save notification place id: %s", placeContentNotificationId);
            Logger.d(TAG, "save notification placeContentAsyncTaskId: %s", placeContentAsyncTaskId);
            dataHolder.putString(dataPrefix + PLACE_ID, placeContentNotificationId);
            dataHolder.putBoolean(dataPrefix + IS_NOTIFICATION_LAUNCHED_KEY, isNotificationInProgress);
            dataHolder.putInt(dataPrefix + NOTIFICATION_BACKGROUND_TASK_ID, notificationBackgroundTaskID);
            dataHolder.putString(dataPrefix + ASYNC_TASK_ID, placeContentAsyncTaskId);
            dataHolder.putLong(KEY_CLEAN_FILTERS_CAMPAIGN, nextTimeBeforeCleaningFiltersCampaign);
            notificationFilterChain.save(dataHolder);
            notificationFilterChainCampaign.save(databaseHolder);
            dataHolder.apply();
        }
    }

    /**
     * Clean all the notification data related to the Async Task (backgroundTaskID / placeContentAsyncTaskId)
     * Usually call in the case cancelNotification or notification displayed
     */
    public void clearAsyncData() {
        Log.d(TAG, "clearAsyncData");
        placeContentAsyncTaskId = null;
        notificationBackgroundTaskID = 0;
    }

    /**
     * Reset the {@link NotificationManager}.
     */
    @Override
    public synchronized void reset() {
        Logger.d(TAG, "reset");
        clearAsyncData();
        placeContentNotificationId = null;
        isNotificationInProgress = false;
        notificationFilterChain.reset();
        notificationFilterChainCampaign.reset();
        // -1 forces a campaign purge on the next cancellation after a reset.
        nextTimeBeforeCleaningFiltersCampaign = -1l;
        databaseHolder.deleteAll();
        save();
    }

    /**
     * This method trigger the display of the mandatory notification.
     * This method is a part of {@link DisplayPlaceNotificationListener}
     *
     * @param notificationImage notification to display
     * @return always {@code true}
     */
    @Override
    public boolean displayPlaceNotification(PlaceNotificationImage notificationImage) {
        synchronized (this) {
            System.out.println("displayPlaceNotification");
            final PlaceNotification placeNotification = notificationImage.getPlaceNotification();
            // Shows only if the built image still matches the pending place; otherwise the image
            // is dropped, and true is returned all the same.
            if (placeNotification != null && placeNotification.getPlaceId().equals(placeContentAsyncTaskId)) { // display only if currentTaskId is equal to async task id.

                Logger.d(TAG, "displayPlaceNotification: " + placeNotification);
                Notification notification = buildNotification(notificationImage);

                // The timestamp is the display time, not the time of detection.
                notification.when = System.currentTimeMillis();

                int cumulNotifId = getCumulNotifId(placeNotification.getPlaceId());

                // This compares references, not string contents, so the cancel may run even for
                // the same place id.
                if (placeContentNotificationId != placeNotification.getPlaceId()) { //we cancel the last notification for cumul notif
                    notificationManager.cancel(cumulNotifId);
                }

                notificationManager.notify(cumulNotifId, notification);

                // The pending slot is freed before the place is recorded as displayed, so a new
                // place can be scheduled afterwards.
                clearAsyncData();

                placeContentNotificationId = placeNotification.getPlaceId();
                notificationFilterChain.onNotificationCreated(placeNotification, true);
                notificationFilterChainCampaign.onNotificationCreated(placeNotification, true);
                for (PlaceResult contentResult : placeResults) {
                    contentResult.onPlaceContentDisplayed(placeNotification);
                }
                System.out.println("before save");
                save();
            }
        }
        return true;
    }

    @VisibleForTesting
    Notification buildNotification(PlaceNotificationImage notificationImage) {
        NotificationCompat.Builder notificationBuilder = this.notificationBuilder.generateNotificationBuilder(notificationImage);
        Intent notificationIntent = new Intent(context, NotificationClickedReceiver.class);
        notificationIntent.putExtra("com.zenratec.connectplace.actions.notification.notification", notificationImage.getPlaceNotification());
        notificationIntent.putExtra("com.zenratec.connectplace.actions.intentToUse", this.notificationBuilder.generateIntentPackage(notificationImage));
        notificationIntent.setAction("com.zenratec.connectplace.actions.notification.NOTIFICATION_CLICKED");
        // Request code 0 with FLAG_CANCEL_CURRENT means every new notification replaces the
        // previous click intent, so only the latest one carries valid extras.
        PendingIntent pendingNotificationIntent = PendingIntent.getBroadcast(context, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingNotificationIntent);
        return notificationBuilder.build();
    }

    /**
     * Put the {@link NotificationFilterChain} in foreground state. This action is used by {@link NotificationFilter}.
     */
    @Override
    public void onAppInForeground() {
        load();
        notificationFilterChain.onForeground();
        notificationFilterChainCampaign.onForeground();
        Logger.d(TAG, "on foreground");
        save();
    }

    /**
     * Put the {@link NotificationFilterChain} in background state. This action is used by {@link NotificationFilter}.
     */
    @Override
    public void onAppInBackground() {
        load();
        notificationFilterChain.onBackground();
        notificationFilterChainCampaign.onBackground();
        save();
        Logger.d(TAG, "on background");
    }

    public String getPlaceContentNotificationId() {
        return placeContentNotificationId;
    }

    @VisibleForTesting
    void setPlaceContentNotificationId(String placeContentNotificationId) {
        this.placeContentNotificationId = placeContentNotificationId;
    }

    public String getPlaceContentAsyncTaskId() {
        Logger.w(TAG, "placeContentAsyncTaskId: " + placeContentAsyncTaskId);
        return placeContentAsyncTaskId;
    }

    @VisibleForTesting
    boolean isLoaded() {
        return isLoaded;
    }

    @VisibleForTesting
    void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public NotificationFilterChain getNotificationFilterChain() {
        return notificationFilterChain;
    }

    public NotificationFilterChain getNotificationFilterChainCampaign() {
        return notificationFilterChainCampaign;
    }

    public void registerNotificationFilter(NotificationFilter notificationFilter) {
        notificationFilterChain.registerNotificationFilter(notificationFilter);
    }

    public void addNotificationFilter(NotificationFilter notificationFilter) {
        notificationFilterChain.addNotificationFilter(notificationFilter);
    }

    public NotificationTask getNotificationTask() {
        return notificationTask;
    }

    public void registerNotificationTask(NotificationTask notificationTask) {
        this.notificationTask = notificationTask;
    }

    public NotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }

    public void registerNotificationBuilder(NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
    }

    /**
     * Add a {@link PlaceResult} which will be trigger when a notification is displayed
     *
     * @param placeResult result that will be triggered
     */
    public void addPlaceResult(PlaceResult placeResult) {
        placeResults.add(placeResult);
    }

    /**
     * Add a {@link PlaceCancel} which will be trigger when a notification is canceled
     *
     * @param placeCancel action that will be triggered
     */
    public void addPlaceCancel(PlaceCancel placeCancel) {
        placeCancels.add(placeCancel);
    }

    /**
     * Enable the demo accessibility which will read any displayed notification.
     */
    public void enableDemoAccessibility() {
        contentReader.enableReader();
    }

    /**
     * Disable the demo accessibility which will read any displayed notification.
     */
    public void disableDemoAccessibility() {
        contentReader.disableReader();
    }

    /**
     * Register a {@link NotificationFilterListener} on the {@link NotificationFilterChain}.
     *
     * @param notificationFilterListener callback after the creation "test"
     */
    void setNotificationFilterListener(NotificationFilterListener notificationFilterListener) {
        notificationFilterChain.setNotificationFilterListener(notificationFilterListener);
    }

}
