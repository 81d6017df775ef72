package com.zenratec.herow;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.appstate.AppStateDetector;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.dataholder.DataHolderSharedPreferences;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckListener;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckRegister;
import com.zenratec.connectplace.common.utils.permission.PermissionChecker;
import com.zenratec.connectplace.common.utils.permission.PermissionListener;
import com.zenratec.connectplace.common.utils.permission.PermissionStatus;
import com.zenratec.connectplace.provider.context.GlobalContextProvider;
import com.zenratec.herow.asyncTask.sdk.HerowSdkSynchroStatus;
import com.zenratec.herow.asyncTask.sdk.HerowSynchroListener;
import com.zenratec.herow.asyncTask.sdk.alarm.HerowSdkSynchronizerService;
import com.zenratec.herow.asyncTask.sdk.scheduler.HerowSynchroJobScheduler;
import com.zenratec.herow.herowId.DeviceIdObserver;
import com.zenratec.herow.herowId.UserInfo;
import com.zenratec.herow.model.HerowCompany;
import com.zenratec.herow.model.HerowGroupConfiguration;
import com.zenratec.herow.model.HerowUserConnect;
import com.zenratec.herow.model.sdk.IdfaManager;
import com.zenratec.herow.optin.OPTIN;
import com.zenratec.herow.optin.OptinManager;
import com.zenratec.herow.push.HerowPushCenter;
import com.zenratec.herow.timefix.ServerTimeProvider;
import com.zenratec.herow.url.UrlOptionHerow;
import com.zenratec.herow.user.HerowSignInReceiver;
import com.zenratec.herow.user.SignInConnector;
import com.zenratec.util.Log;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.Url;
import com.zenratec.util.connection.UrlOption;
import com.zenratec.util.file.FileManager;
import com.zenratec.util.sharedpreferences.SharedPreferencesManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The class is usefull to initialise the HerowSDK.<br/>
 * Your company Login/Password is uniquely associate to you. WARNING : They
 * should not be public.<br/>
 * To initialise Herow you need to follow this step to succeed : <br/>
 * - First you need to call the initContext method in the onCreate from your
 * application (Application.onCreate()).<br/>
 * - Init your company with the initCompany method <br/>
 */
public class HerowInitializer implements AppStateListener, ProximityHealthCheckRegister, Reset {
    /**
     * All data-holder state is stored under this shared-preferences name.
     */
    private static final String DATA_HOLDER = "com.zenratec.dataHolder";
    /**
     * Created eagerly when the class loads. The fields set in initContext stay null until it runs,
     * so methods that use them throw NullPointerException before that.
     */
    private static HerowInitializer INSTANCE = new HerowInitializer();
    private final UrlOption urlOption = UrlOptionHerow.initInstance();
    /**
     * Only synchronize sets this and only reset clears it; doSynchro does nothing while it is
     * false.
     */
    private boolean synchroActivated;
    private HerowGroupConfiguration herowGroupConfiguration;
    private static final String TAG = "HerowInitializer";
    private Context applicationContext;
    private ProximityHealthCheckManager proximityHealthCheckManager;
    private DataHolder dataHolder;
    private HerowSdkSynchroStatus setupStatus;
    private AppStateDetector appStateDetector;
    private HerowCompany herowCompany;
    private PermissionChecker permissionChecker;
    private WeakReference<HerowSynchroListener> synchroListenerWeak;
    private IdfaManager idfaManager;
    private GlobalContextProvider globalContextProvider;
    private ServerTimeProvider serverTimeProvider;
    private OptinManager optinManager;
    private UserInfo userInfo;
    private HerowPushCenter herowPushCenter;

    /**
     * get the HerowInitializer instance.
     *
     * @return the HerowInitializer instance
     */
    public static HerowInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * get the HerowPushCenter instance.
     *
     * @return the HerowPushCenter instance
     */
    public HerowPushCenter pushCenter() {
        return herowPushCenter;
    }

    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private HerowInitializer() {
    }

    /**
     * Initialise the HerowSDK. Mandatory step.
     *
     * @param applicationContext in all case, we need application context
     * @return this instance
     */
    public HerowInitializer initContext(@NonNull Context applicationContext) {
        // The argument must itself be an Application, not just any Context, or this cast throws
        // ClassCastException.
        BackgroundTaskManager.initialize((Application) applicationContext);

        // The application context is kept so that the long-lived singleton never holds an
        // Activity.
        this.applicationContext = applicationContext.getApplicationContext();
        herowPushCenter = new HerowPushCenter(this);
        Log.init(this.applicationContext);

        SharedPreferencesManager.initInstance(this.applicationContext);
        CheckConnectivity.initInstance(this.applicationContext);

        FileManager.initInstance(this.applicationContext, 32768);

        Logger.init(this.applicationContext);
        appStateDetector = new AppStateDetector();
        // The initializer listens to its own detector so that onAppInForeground can retry
        // synchronization.
        appStateDetector.registerAppStateListener(this);
        // Must follow the assignment of applicationContext, because registration casts it to
        // Application.
        registerActivityLifecycleCallbacks(appStateDetector);

        proximityHealthCheckManager = new ProximityHealthCheckManager();

        // Must be created before the server time provider, synchro status, context provider,
        // opt-in manager and user info, which all receive it.
        dataHolder = new DataHolderSharedPreferences(this.applicationContext, DATA_HOLDER);
        serverTimeProvider = new ServerTimeProvider(dataHolder);

        setupStatus = new HerowSdkSynchroStatus(dataHolder);

        permissionChecker = new PermissionChecker();
        globalContextProvider = GlobalContextProvider.initInstance(this.applicationContext, dataHolder);
        registerActivityLifecycleCallbacks(permissionChecker);

        optinManager = new OptinManager(applicationContext, dataHolder);
        userInfo = new UserInfo(applicationContext, dataHolder);
        // The instance is not stored, so whatever it does must be set up by its constructor.
        new DeviceIdObserver(applicationContext, userInfo);

        Logger.d("INIT", "init starts for instance: %s", this);
        idfaManager = new IdfaManager();

        return this;
    }

    /**
     * Call this method to initialise your company. Mandatory step.
     *
     * @param idCompany your company Id
     * @return this instance
     */
    @Deprecated
    public HerowInitializer initCompany(String idCompany) {
        // Uses the id as the company name as well.
        return initCompany(idCompany, idCompany);
    }

    /**
     * Call this method to initialise your company with an id and a name. This
     * pair will be unique for all the application. Mandatory step.
     *
     * @param idCompany   is the id of the company given by CONNECT::PLACE database
     * @param companyName is the name of the company. If you don't know you can set it with same value as idCompany
     * @return this instance
     */
    @Deprecated
    public HerowInitializer initCompany(String idCompany, String companyName) {
        // The company is stored both here and on the shared HerowUserConnect instance.
        herowCompany = new HerowCompany(companyName, idCompany);
        HerowUserConnect.getInstance().setCompany(herowCompany);
        return this;
    }

    /**
     * init the login and the password of your application
     *
     * @param login    login
     * @param password password
     * @return this instance
     */
    @Deprecated
    public HerowInitializer initUser(String login, String password) {
        HerowUserConnect instance = HerowUserConnect.getInstance();
        instance.setLogin(login);
        instance.setPassword(password);
        return this;
    }

    /**
     * init the login and the password of your application, obtained from connect::place
     *
     * @param login    login
     * @param password password
     * @return this instance
     */
    public HerowInitializer initApp(String login, String password) {
        // Has the same effect as the deprecated initUser. synchronize refuses to run while either
        // value is empty.
        HerowUserConnect instance = HerowUserConnect.getInstance();
        instance.setLogin(login);
        instance.setPassword(password);
        return this;
    }

    /**
     * Set this method to init the url that will be used.
     *
     * @param urlType The environment
     * @return this instance
     */
    public HerowInitializer initUrlType(Url.UrlType urlType) {
        // Changes the environment on the url option held by this instance.
        urlOption.updateUrlDefaultType(urlType);
        return this;
    }

    /**
     * create a customId for this user.
     * <p>
     * String cannot be null or empty in this case, please use removeCustomId instead
     *
     * @param customId custom id
     * @return this instance
     */
    public HerowInitializer setCustomId(@NonNull String customId) {
        // Needs initContext first, because userInfo is null before it.
        userInfo.setCustomId(customId);
        return this;
    }

    /**
     * remove the customId.
     */
    public void removeCustomId() {
        // Null marks the custom id as removed.
        userInfo.setCustomId(null);
    }

    /**
     * @param pushId String received from the message system (ex: GCM)
     */
    public void setPushId(String pushId) {
        boolean changed = !pushId.equals(userInfo.getPushId()) && !pushId.isEmpty();
        userInfo.setPushId(pushId);
        if (changed) {
            synchronize();
        }
    }

    public String getPushId() {
        return userInfo.getPushId();
    }

    /**
     * @return the user Information
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserEmail(String email) {
        optinManager.setEmail(email);
    }

    /**
     * call this method to sign the user in.
     */
    public void login(HerowSignInReceiver receiver) {
        new SignInConnector().login(receiver);
    }


    /**
     * register an ActivityLifecycleCallbacks in the Application.
     *
     * @param activityLifecycleCallbacks the ActivityLifecycleCallback
     */
    public void registerActivityLifecycleCallbacks(@NonNull Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        ((Application) applicationContext).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * get the {@link ProximityHealthCheckManager}
     *
     * @return the ProximtiyHealthCheckManager
     */
    public ProximityHealthCheckManager getProximityHealthCheckManager() {
        return proximityHealthCheckManager;
    }

    /**
     * get the {@link AppStateDetector}
     *
     * @return the AppStateDetector
     */
    public AppStateDetector getAppStateDetector() {
        return appStateDetector;
    }

    public DataHolder getDataHolder() {
        return dataHolder;
    }

    /**
     * Looked up by name so the detection module stays optional. A missing class or method is only
     * logged. Failures inside getInstance arrive wrapped as InvocationTargetException and are also
     * only logged. A failing static initializer surfaces as ExceptionInInitializerError, which is
     * not caught here.
     */
    private void initializePlaceManagerIfPossible() {
        try {
            Class<?> herowPlaceManagerClass = Class
                    .forName("com.zenratec.herow.detection.HerowDetectionManager");
            Method getInstance = herowPlaceManagerClass.getMethod("getInstance");
            // The receiver is null because getInstance is static; its return value is ignored.
            getInstance.invoke(null);
        } catch (IllegalAccessException e) {
            Log.d(TAG, "IllegalAccessException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.d(TAG, "InvocationTargetException: " + e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "NoSuchMethodException: " + e.getMessage());
        }
    }

    /**
     * Start synchronise the sdk config.
     */
    public void synchronize() {
        // Throws IllegalAccessError, an Error rather than an Exception, if initContext was skipped
        // or either credential is empty. A catch of Exception will not stop it.
        if (applicationContext == null || TextUtils.isEmpty(HerowUserConnect.getInstance().getLogin()) ||
                TextUtils.isEmpty(HerowUserConnect.getInstance().getPassword())) {
            throw new IllegalAccessError("You don't fully initialize all the element. Please check the documentation");
        }
        initializePlaceManagerIfPossible();
        // Once set, each return of the app to the foreground can also start a synchronization.
        synchroActivated = true;
        doSynchro();
    }

    /**
     * Synchronized so that synchronize and the foreground callback cannot both pass the
     * in-progress check and launch twice.
     */
    private synchronized void doSynchro() {
        Log.d(TAG, "test launch synchro inProgress:", setupStatus.isWorkInProgress(),
                " nextTime: ", (setupStatus.getNextUpdateTime() < SystemClock.elapsedRealtime()));
        // Launches only when synchro is activated, no work is already running, and the config is
        // due or was never loaded.
        if (synchroActivated && !setupStatus.isWorkInProgress() && (setupStatus.isTimeToUpdate() || !setupStatus.isLoaded())) {
            Log.d(TAG, "launch synchro");
            // Marked in progress before scheduling, so a call that arrives before the work ends is
            // skipped.
            setupStatus.workIsInProgress();

            // JobScheduler is used only when both the device and the app's target SDK are Android
            // 8.0 or higher. Apps targeting 8.0 are limited in starting background services, so
            // they schedule a job instead; otherwise a plain service is started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    applicationContext.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.O) {
                JobScheduler jobScheduler = (JobScheduler) applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                HerowSynchroJobScheduler herowSynchroJobScheduler = new HerowSynchroJobScheduler(applicationContext, jobScheduler);
                herowSynchroJobScheduler.scheduleNow();
            } else {
                Intent serverRequestService = new Intent(applicationContext, HerowSdkSynchronizerService.class);
                applicationContext.startService(serverRequestService);
            }
        }
    }

    public HerowSdkSynchroStatus getSdkSynchroStatus() {
        return setupStatus;
    }

    @Override
    public void onAppInForeground() {
        // Does nothing until synchronize has been called once, and nothing after reset.
        doSynchro();
    }

    @Override
    public void onAppInBackground() {
        /* nothing */
    }

    /**
     * These delegating methods need initContext first, because their delegates are null before it.
     */
    @Override
    public void registerProximityHealthCheckListener(@NonNull ProximityHealthCheckListener proximityHealthCheckListener, int... timeLimits) {
        proximityHealthCheckManager.registerProximityHealthCheckListener(proximityHealthCheckListener, timeLimits);
    }

    @Override
    public void unregisterProximityHealthCheckListener(@NonNull ProximityHealthCheckListener proximityHealthCheckListener) {
        proximityHealthCheckManager.unregisterProximityHealthCheckListener(proximityHealthCheckListener);
    }

    public void registerAppStateListener(@NonNull AppStateListener listener) {
        appStateDetector.registerAppStateListener(listener);
    }

    public void unregisterAppStateListener(@NonNull AppStateListener listener) {
        appStateDetector.unregisterAppStateListener(listener);
    }

    public void registerPermissionListener(PermissionListener permissionListener) {
        permissionChecker.registerPermissionListener(permissionListener);
    }

    public void unregisterPermissionListener(PermissionListener permissionListener) {
        permissionChecker.unregisterPermissionListener(permissionListener);
    }

    public PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    public void addPermissionToAsk(@NonNull String permission) {
        permissionChecker.addPermissionToAsk(permission);
    }

    public void askPermissions(@NonNull String... permissions) {
        permissionChecker.askPermissions(permissions);
    }

    public void addPermissionToCheck(@NonNull String permission) {
        permissionChecker.addPermissionToCheck(permission);
    }

    public void addPermissionsToCheck(@NonNull String... permissions) {
        for (String permission : permissions) {
            permissionChecker.addPermissionToCheck(permission);
        }
    }

    public PermissionStatus checkPermissionStatus(String permission) {
        return permissionChecker.checkPermissionStatus(permission);
    }

    public void removePermissionToAsk(String permission) {
        permissionChecker.removePermissionToAsk(permission);
    }

    /**
     * Call this method to init the region filter and get the region associated to this method.
     * <p>
     * Category and fieldName should not be null, or empty
     *
     * @param category            category linked to this region
     * @param fieldName extra data to filter and links regions
     */
    public void initGroup(@NonNull String category, @NonNull String fieldName) {
        // @NonNull is not enforced at run time, hence this explicit check.
        if (category == null || fieldName == null) {
            throw new IllegalArgumentException("Your category or fieldName must not be null.");
        }
        // Empty strings are rejected separately, with their own message.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(fieldName)) {
            throw new IllegalArgumentException("Your category or fieldName must not be empty.");
        }
        herowGroupConfiguration = new HerowGroupConfiguration(category, fieldName);
    }

    /**
     * Null until initGroup succeeds.
     */
    public HerowGroupConfiguration getRegionFilterConfiguration() {
        return herowGroupConfiguration;
    }

    public IdfaManager getIdfaManager() {
        return idfaManager;
    }

    /**
     * The listener is held weakly. If nothing else keeps a strong reference to it, it can be
     * collected, and this then returns null.
     */
    public synchronized HerowSynchroListener getSynchroListener() {
        return synchroListenerWeak == null ? null : synchroListenerWeak.get();
    }

    public synchronized void registerSynchroListener(HerowSynchroListener synchroListener) {
        // Replaces any earlier listener; only one is kept.
        synchroListenerWeak = new WeakReference<>(synchroListener);
    }

    /**
     * Does nothing when no listener is registered.
     */
    public synchronized void unregisterSynchroListener() {
        if (synchroListenerWeak != null) {
            synchroListenerWeak.clear();
            synchroListenerWeak = null;
        }
    }

    public GlobalContextProvider getGlobalContextProvider() {
        return globalContextProvider;
    }

    public ServerTimeProvider getServerTimeProvider() {
        return serverTimeProvider;
    }

    public OptinManager getOptinManager() {
        return optinManager;
    }

    /**
     * Update the optin depending of the user choices.
     *
     * @param optin   the category of the component concerned
     * @param granted is this category enabled in your app ? if user agreed, you can set to true
     */
    public void updateOptin(@NonNull OPTIN optin, boolean granted) {
        // The manager is updated first because the user info then refreshes its opt-ins.
        optinManager.updateOptin(optin, granted);
        userInfo.refreshOptin();
    }

    /**
     * is this optin authorised by the user?
     *
     * @param optin the category ot the component concerned
     * @return is this category enabled in your app?
     */
    public boolean isOptinAuthorized(OPTIN optin) {
        return optinManager.isAuthorised(optin);
    }

    /**
     * Has this user already made a decision?
     *
     * @return if all the category have not been asked, return true.
     */
    public boolean optinsNeverAsked() {
        return optinManager.optinsNeverAsked();
    }

    /**
     * Call this method the first time you ask the user and he made is choice.
     */
    public void allOptinsAreUpdated() {
        optinManager.allOptinsAreUpdated();
    }

    @Override
    public synchronized void reset() {
        synchroActivated = false;
        setupStatus.reset();
        optinManager.reset();
        userInfo.reset();
        dataHolder.clear();
        dataHolder.apply();
        HerowUserConnect.getInstance().reset();
    }

    /**
     * Switch the Android Device to Push Mode or not
     *
     * @param forPush a boolean specifying if the devide is being switched to push mode or not
     */
    public void registerForPush(boolean forPush) {
        herowPushCenter.registerForPush(forPush);
    }
}
