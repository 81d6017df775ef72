package com.zenratec.util.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zenratec.util.Log;

/**
 * Runs each start intent on one background thread, one at a time in arrival order. It inherits
 * client messaging and notifications from ServiceMessenger.
 */
public abstract class IntentServiceMessenger extends ServiceMessenger {
    public static final String ACTIVITY_FOR_NOTIFICATION = "activityForNotification";

	private static final String TAG = "IntentServiceMessenger";

    /**
     * The class representing the Activity that launches the Service
     */
    private Class<?> notificationActivityClass;

    /**
     * TRUE : redelivery
     */
    private boolean mRedelivery;

    /**
     * The queue thread
     */
    private volatile Looper mServiceLooper;

    /**
     *
     * Object receiving the incoming messages
     */
    private volatile ServiceHandler mServiceHandler;

    /**
     * Create the service
     *
     * @param name
     *            the name of the service
     */
    public IntentServiceMessenger(String name) {
        super(name);
    }

    /**
     * Set intent redelivery preference. If enabled, this service will re-create the service if
     * it dies before {@link #onHandleIntent(Intent)} returns.
     *
     * @param enabled the activation of this redelivery
     */
    public void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // create a Thread object
        HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
		thread.start();

        // getLooper blocks until the started thread has its looper, so the handler can be built
        // right away.
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        // Each start overwrites the notification activity. A start intent without the extra sets
        // it to null.
        this.notificationActivityClass = (Class<?>) intent.getSerializableExtra(ACTIVITY_FOR_NOTIFICATION);
        Log.d(TAG, "onStart  ", intent.getSerializableExtra(ACTIVITY_FOR_NOTIFICATION));
        mServiceHandler.sendMessage(msg);
    }

    @Override
    public void doOnBind(Intent intent) {
        Log.d(TAG, "doOnBind  ", intent.getSerializableExtra(ACTIVITY_FOR_NOTIFICATION));
        // A bind overwrites it the same way, so the last start or bind wins.
        this.notificationActivityClass = (Class<?>) intent.getSerializableExtra(ACTIVITY_FOR_NOTIFICATION);
    }

    /**
     * You should not override this method for your IntentService. Instead, override handleIntent, which the system calls when the IntentService receives a start request.
     *
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // With redelivery the system restarts the service with the same intent. Otherwise a killed
        // service is not restarted.
        return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the worker thread, and messages still queued are dropped.
        mServiceLooper.quit();
    }

    /**
     * This method is invoked on the worker thread with a request to process. Only one Intent is processed at a time, but the processing happens onD a worker thread that runs independently from other application logic. So, if this code takes a long time, it will hold up other requests to the same IntentService, but it does not hold up anything else. When all requests have been handled, the IntentService stops itself, so you should not call stopSelf().
     *
     * @param intent The value passed to {@link android.content.Context#startService(Intent)}. This may be null if the service is being restarted after its process has gone away, and it had previously returned anything except
     *        {@link android.app.Service#START_STICKY_COMPATIBILITY}.
     */
    protected abstract void onHandleIntent(Intent intent);

	/** The activity for notification */
    protected Class<?> getClassForNotification() {
        return notificationActivityClass;
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

        /**
         * {@inheritDoc}
         */
		@Override
		public void handleMessage(Message msg) {
			// call on handle intent with the intent from onStartCommand
            onHandleIntent((Intent) msg.obj);
            // stopSelf(startId) stops the service only if no newer start has arrived, so queued
            // intents keep it running.
            stopSelf(msg.arg1);
		}
	}

}
