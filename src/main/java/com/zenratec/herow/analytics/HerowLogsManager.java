/*
 * Collects analytics logs and holds them in a waiting queue of at most 200 until opt-ins have been
 * asked and server parameters have arrived. Once both hold, it drops any log whose opt-ins are
 * refused or whose subtype the server disabled, and posts the rest to a dedicated handler thread.
 * On that thread each log is enriched with context, herow id, user-data opt-in and app state, then
 * serialized by Gson and stored through CtLogDao. Uploads run on the same thread when the stored
 * count reaches the configured maximum, the send interval has passed and the required network is
 * up. A server reference-date header from the upload updates the server time delta.
 */
package com.zenratec.herow.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.analytics.model.AnalyticSdkSetup;
import com.zenratec.herow.analytics.model.HerowLog;
import com.zenratec.herow.analytics.model.HerowLogData;
import com.zenratec.herow.analytics.sqlite.CtLogDao;
import com.zenratec.herow.analytics.upload.UploadHandlerLog;
import com.zenratec.herow.analytics.upload.UrlLogs;
import com.zenratec.herow.asyncTask.HerowConnectorParameter;
import com.zenratec.herow.asyncTask.HerowDoActionConnectionWithUser;
import com.zenratec.herow.herowId.UserInfo;
import com.zenratec.herow.model.HerowUserConnect;
import com.zenratec.herow.optin.OPTIN;
import com.zenratec.herow.optin.OptinListener;
import com.zenratec.herow.optin.OptinManager;
import com.zenratec.herow.timefix.ServerTimeProvider;
import com.zenratec.herow.url.UrlAdtag;
import com.zenratec.util.Log;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.Network;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HerowLogsManager implements OptinListener, ParameterUpdater<AnalyticSdkSetup>, AnalyticsManager {
    private static final String TAG = "HerowLogsManager";
    /**
     * A single shared instance is built by whichever of initInstance or getInstance runs first;
     * later calls return it and ignore their arguments.
     */
    private static HerowLogsManager INSTANCE;

    /**
     * Message codes for mHandler; handleMessage treats any code other than PUSH_LOGS_NOW as a save
     * request carrying a HerowLog.
     */
    private static final int PUSH_LOGS_NOW = 2;
    private static final int SAVE_LOGS_MESSAGE_ID = 1;
    private static final int DEFAULT_SIZE_LOGS = 200;
    private static final int MAX_NB_LOG_TO_KEEP_IN_WAITING = DEFAULT_SIZE_LOGS;
    /**
     * Twenty seconds, in milliseconds, used for both the connect and read timeouts of an upload.
     */
    private static final int NORMAL_TIMEOUT = 20 * 1000;

    private final Gson mGson;
    private final CtLogDao ctLogDao;

    private volatile UploadHandlerLog mUploadHandlerLog;
    private final UrlAdtag urlToSendLogs;
    private final Handler mHandler;
    private volatile Looper mLogsLooper;
    /**
     * Wall-clock time after which a threshold-triggered upload may run again; it starts at 0, so
     * the first check passes its time condition, and it is read and written only on the logs
     * thread.
     */
    private long nextLogSendingTime;
    private AnalyticSdkSetup parameters;
    /**
     * Set on the first updateParameters call and never cleared; until then every log goes to the
     * waiting queue.
     */
    private boolean parametersHaveBeenUpdated;
    private final HerowUserConnect mUser;
    private final HerowDoActionConnectionWithUser<Object> doConnection;
    private final CheckConnectivity checkConnectivity;

    private final OptinManager optinManager;
    private final List<HerowLog> logsWaiting;
    private final ServerTimeProvider serverTimeProvider;
    private final Context applicationContext;

    private UserInfo userInfo;

    /**
     * Read on the logs thread when a log is enriched; only an instance built by getInstance
     * registers the listener that changes it, so one from initInstance stays at "bg".
     */
    private String appState = "bg";

    public static HerowLogsManager initInstance(Context context, UserInfo userInfo, ServerTimeProvider serverTimeProvider, OptinManager optinManager) {
        if (INSTANCE == null) {
            INSTANCE = new HerowLogsManager(context, userInfo, serverTimeProvider, optinManager, new AnalyticSdkSetup());
        }
        return INSTANCE;
    }

    public static HerowLogsManager getInstance() {
        if (INSTANCE == null) {
            HerowInitializer herowInitializer = HerowInitializer.getInstance();
            INSTANCE = new HerowLogsManager(herowInitializer);
        }
        return INSTANCE;
    }

    private HerowLogsManager(HerowInitializer herowInitializer) {
        this(herowInitializer.getApplicationContext(), herowInitializer.getUserInfo(), herowInitializer.getServerTimeProvider(), herowInitializer.getOptinManager(), new AnalyticSdkSetup());
        herowInitializer.registerAppStateListener(new AppStateListener() {
            @Override
            public void onAppInForeground() {
                appState = "fg";
            }

            @Override
            public void onAppInBackground() {
                appState = "bg";
            }
        });
    }

    /**
     * The optin listener is registered last, so a callback into processLogsInWaiting finds
     * mHandler and the queue already built; getLooper waits until the started thread has prepared
     * its looper.
     */
    private HerowLogsManager(Context context, UserInfo userInfo, ServerTimeProvider serverTimeProvider, OptinManager optinManager, AnalyticSdkSetup parameters) {
        applicationContext = context.getApplicationContext();
        this.serverTimeProvider = serverTimeProvider;
        this.optinManager = optinManager;
        this.parameters = parameters;
        this.urlToSendLogs = new UrlLogs().getSaveActionLogs();

        ctLogDao = new CtLogDao(context);

        HandlerThread thread = new HandlerThread("Logs Thread");
        thread.start();
        mLogsLooper = thread.getLooper();
        mHandler = new HandlerLog(mLogsLooper, this);

        mUploadHandlerLog = new UploadHandlerLog(ctLogDao, 200);

        mUser = HerowUserConnect.getInstance();
        doConnection = new HerowDoActionConnectionWithUser<>();
        checkConnectivity = CheckConnectivity.getInstance();

        // Date fields of serialized logs get milliseconds and a numeric zone offset.
        mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        logsWaiting = new CopyOnWriteArrayList<>();
        this.optinManager.setOptinListener(this);
        this.userInfo = userInfo;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the manager alive;
     * once it is collected, messages are ignored.
     */
    private static class HandlerLog extends Handler {
        private WeakReference<HerowLogsManager> logsManagerWeakReference;

        private HandlerLog(Looper looper, HerowLogsManager manager) {
            super(looper);
            logsManagerWeakReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            HerowLogsManager manager = logsManagerWeakReference.get();
            if (manager == null) {
                return;
            }
            // A forced push needs only a non-empty store; it skips the count, time and network
            // checks of tryToPushLogs.
            if (msg.what == PUSH_LOGS_NOW) {
                if (manager.hasLogsToPush()) {
                    manager.pushLogs();
                }
            } else {
                HerowLog log = (HerowLog) msg.obj;
                // Enrichment uses the app state and USER_DATA opt-in at the moment the message is
                // handled, not when sendLog was called.
                log.enrich(manager.getApplicationContext(), manager.serverTimeProvider, manager.getHerowId(),
                    manager.optinManager.isAuthorised(OPTIN.USER_DATA), manager.appState);
                manager.saveLog(log);
                manager.tryToPushLogs();
            }
        }
    }

    private Context getApplicationContext() {
        return applicationContext;
    }

    private String getHerowId() {
        return userInfo.getHerowId();
    }

    @VisibleForTesting
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void updateParameters(@NonNull AnalyticSdkSetup parameters) {
        parametersHaveBeenUpdated = true;
        this.parameters = parameters;
        processLogsInWaiting();
    }

    @Override
    public void sendLog(HerowLog log) {
        // Logs pass straight to filtering only after both gates are open; otherwise they wait and
        // are filtered later by processLogsInWaiting.
        if (logsCanBeProcessed()) {
            treatLog(log);
        } else {
            putLogInWaiting(log);
        }
    }

    boolean logsCanBeProcessed() {
        boolean optinsNeverAsked = optinManager.optinsNeverAsked();
        return !optinsNeverAsked && parametersHaveBeenUpdated;
    }

    void putLogInWaiting(HerowLog log) {
        // With 200 logs waiting, adding another removes the oldest at index 0 first, so the queue
        // never exceeds 200.
        if (logsWaiting.size() >= MAX_NB_LOG_TO_KEEP_IN_WAITING) {
            logsWaiting.remove(0);
        }

        logsWaiting.add(log);
    }

    void treatLog(HerowLog log) {
        if (log != null) {
            // Filtering runs on the caller's thread; only logs passing both checks reach the logs
            // thread, and a null log is dropped.
            if (doOptinsAuthorizedLog(log) && isAuthorizedToBeSent(log)) {
                // the log is enriched and saved on the logs thread
                Message message = mHandler.obtainMessage(SAVE_LOGS_MESSAGE_ID, log);
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onAllOptinsGiven() {
        processLogsInWaiting();
    }

    void processLogsInWaiting() {
        if (logsCanBeProcessed()) {
            // Each waiting log gets the same filtering as a direct send, so rejected ones are
            // discarded, and the queue is then emptied.
            for (HerowLog log : logsWaiting) {
                treatLog(log);
            }
            logsWaiting.clear();
        }
    }

    boolean doOptinsAuthorizedLog(HerowLog log) {
        // The subtype is read from the data map under "subtype"; a log without one is rejected,
        // and every opt-in its subtype lists must be authorised.
        HerowLogData.SUB_TYPE logSubType = (HerowLogData.SUB_TYPE) log.getData().get("subtype");
        if (logSubType == null) {
            return false;
        }
        for (OPTIN optin : logSubType.getOptins()) {
            boolean optinAuthorized = optinManager.isAuthorised(optin);
            if (!optinAuthorized) {
                Logger.d(TAG, "log can't be sent because it is not authorized by server - log type: %s", logSubType);
                return false;
            }
        }
        return true;
    }

    // check if an authorisation from server is made
    boolean isAuthorizedToBeSent(HerowLog log) {
        String[] disabledLogs = parameters.getDisabledLogTypes();
        // A null disabled list accepts the log before the subtype is examined, so a log with no
        // subtype passes here; a missing subtype is rejected only when a list exists.
        if (disabledLogs == null) {
            return true;
        }
        HerowLogData.SUB_TYPE logSubType = (HerowLogData.SUB_TYPE) log.getData().get("subtype");
        if (logSubType == null) {
            return false;
        }
        String logTypeString = logSubType.toString();
        String[] list = parameters.getDisabledLogTypes();
        for (String type : list) {
            // Matching compares each disabled entry with the subtype's toString form, exactly and
            // case-sensitively.
            if (type.equals(logTypeString)) {
                Logger.d(TAG, "log can't be sent because it is not authorized by server - log type: %s", logSubType);
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void saveLog(HerowLog log) {
        Log.d(TAG, "save log of type: ", log.getData().get("subtype"));

        ContentValues contentValues = new ContentValues();
        // The stored date is the device clock at save time, not the server-corrected time used in
        // enrichment.
        contentValues.put("date", System.currentTimeMillis());

        try {
            // If serialization throws, the row is still added, without a json_log value.
            contentValues.put("json_log", mGson.toJson(log));
        } catch (Exception e) {
            Logger.d(TAG, e.getMessage());
        }
        ctLogDao.addLog(contentValues);
    }

    private boolean needToPushLogs(int maxLogSize) {
        int numberLog = ctLogDao.getNbLogs();
        boolean timeIsOn = (nextLogSendingTime < System.currentTimeMillis());

        Log.d(TAG, "nbLogs : ", numberLog, " - maxLog : ", parameters.getMaxLogs(), " timeIsOn: ", timeIsOn);
        // Both conditions must hold: for example, with maxLogs 50, 50 stored rows and
        // nextLogSendingTime still 0, it returns true; with 49 rows it returns false.
        return (numberLog >= maxLogSize) && timeIsOn;
    }

    private boolean hasLogsToPush() {
        int numberLogs = ctLogDao.getNbLogs();
        return numberLogs != 0;
    }

    private boolean containsLogsToPush() {
        return ctLogDao.getNbLogs() != 0;
    }

    private void tryToPushLogs() {
        boolean toPushLogs = needToPushLogs(parameters.getMaxLogs());

        if (toPushLogs) {
            boolean networkToSendLog;
            // A WIFI setting requires Wi-Fi; any other setting accepts any available network.
            if (parameters.getNetwork() == Network.WIFI) {
                networkToSendLog = checkConnectivity.isWifiAvailable();
            } else {
                networkToSendLog = checkConnectivity.isNetworkAvailable();
            }
            Log.d(TAG, "is networkToSendLog available to push log: ", networkToSendLog);

            if (networkToSendLog) {
                pushLogs();
                // The next allowed time moves forward only after a push; with maxTime 60000,
                // another threshold push waits at least a minute, while a failed network check
                // leaves the time unchanged.
                nextLogSendingTime = System.currentTimeMillis() + parameters.getMaxTime();
            }
        }
    }

    public void stop() {
        // Quitting the looper ends the logs thread; messages still queued are discarded and later
        // saves are not handled.
        mLogsLooper.quit();
    }

    @Override
    public void pushLogsNow() {
        // Unlike sendLog, a forced push checks only that opt-ins were asked, not whether
        // parameters have arrived.
        boolean optinsNeverAsked = optinManager.optinsNeverAsked();
        if (!optinsNeverAsked) {
            Message message = mHandler.obtainMessage(PUSH_LOGS_NOW);
            mHandler.sendMessage(message);
        }
    }

    /**
     * The connection runs synchronously on the calling thread, which is the logs thread for every
     * caller here, so saves queue behind an upload. The upload handler shares the manager's
     * CtLogDao.
     */
    private void pushLogs() {
        Log.d(TAG, "Logs push to server");
        mUser.addHeader(urlToSendLogs, true, true);
        HerowConnectorParameter<Object> connectorParameter = new HerowConnectorParameter<>(null, urlToSendLogs);
        connectorParameter.setUploadHandler(mUploadHandlerLog);
        connectorParameter.setConnectTimeOut(NORMAL_TIMEOUT);
        connectorParameter.setReadTimeOut(NORMAL_TIMEOUT);
        doConnection.doInBackground(new ConnectorParameter[]{connectorParameter});
        Log.d(TAG, "Log has been sent - server status: ", connectorParameter.getTaskStatus());

        updateServerTime(connectorParameter);
    }

    /**
     * Every header is scanned case-insensitively and the last match wins; a parse failure is
     * logged and leaves the time delta as it was.
     */
    private void updateServerTime(HerowConnectorParameter<Object> connectorParameter) {
        Map<String, String> headersFromServer = connectorParameter.getHeadersFromServer();
        String header = null;
        // Header names are case-insensitive: servers may send x-ref-date or X-ref-date.
        if (headersFromServer != null) {
            for (Map.Entry<String, String> entry : headersFromServer.entrySet()) {
                if ("X-Ref-Date".equalsIgnoreCase(entry.getKey())) {
                    header = entry.getValue();
                }
            }
        }
        if (header != null) {
            Log.d(TAG, "update reference date: ", header);

            try {
                serverTimeProvider.updateDelta(header);
            } catch (ParseException e) {
                Log.e(TAG, e, "Error while parsing header date");
            }
        }
    }
}
