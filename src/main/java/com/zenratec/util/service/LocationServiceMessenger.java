package com.zenratec.util.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Messenger;
import android.os.RemoteException;

import com.zenratec.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Location source for bound clients. It never shows a notification and sends each fix as
 * MSG_SEND_PROGRESS.
 */
public class LocationServiceMessenger extends ServiceMessenger implements LocationListener {

	public static final String TAG = "LocationServiceMessenger";

	public static final String INTENT_CRITERIA = "intentCriteria";
	public static final String INTENT_MIN_TIME = "intentMinTime";
	public static final String INTENT_MIN_DISTANCE = "intentMinDistance";
	public static final String INTENT_MAX_TIME_FOR_LAST_LOCATION = "intentMaxTimeForLastLocation";
    public static final String INTENT_RECOMMAND_ACCURACY_FOR_LAST_LOCATION = "intentRecommandAccuracyForLastLocation";

	/**
	 * Accuracy in metres, compared with Location.getAccuracy.
	 */
	private static final float ACCURACY_ACCEPTABLE = 50;
	/**
	 * The default time in milliseconds after which a location is considered as not relevant
	 */
	private static final int MAX_TIME_FOR_LAST_LOCATION = 1000 * 60 * 5;
	/**
	 * The default time in milliseconds between two location updates
	 */
	private static final int MIN_TIME_FOR_UPDATE = 1000 * 60 * 5;
	/**
	 * The max Time interval for last location 
	 */
    private int maxTimeForLastLocation;
	/**
	 * The min Time interval before update location
	 */
	private int minTimeForUpdate;
	/**
	 * The min distance interval before update
	 */
    private int minDistanceForUpdate;
    /**
     * TRUE : redelivery
     */
    private boolean mRedelivery;

	/**
	 * Object in charge of managing Location not really last location getter
	 */
	private LocationManager locationManager;
	/**
	 * Providers list that can support the criteria given at start of this service by the activity
	 */
	private List<String> providersMatchingCriteria;
	/**
	 * The last location or not really last if it is not the last given by the provider that has the most recent one
	 */
	private Location lastLocation;
    /**
     * Indicates if the first location has been fetched
     * This variable indicates if the current location is the first one.
     */
    private boolean findFirstLocation;
    /**
     * The last location is acceptable with an accuracy better than this value
     */
    private float recommandAccuracyForLastLocation;

    public LocationServiceMessenger() {
		super("LocationServiceMessenger");
	}

    @Override
	public void onCreate() {
		super.onCreate();
        Log.d(TAG, "***************** on Create *************************");
        // Must come after super.onCreate, which sets showNotification to true. Otherwise
        // doNotification would reach createNotification, which throws.
        stopNotification();
	}

	/**
     * Set intent redelivery preference. If enabled, the system re-delivers the last intent
     * when the service is restarted.
     *
     * @param enabled the activation of this redelivery
     */
    public void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }

	@Override
	protected Notification createNotification(int lastWhat, Object lastAnswer) {
		throw new IllegalStateException("LocationServiceMessenger has been think to display NO notification : "
				+ showNotification());

	}

	/**
	 * Start the location listening with the intent extras.
	 * 
     * {@inheritDoc}
     */
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
        return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
	}

    @Override
	public void onStart(Intent intent, int startId) {
		initLocationManager(intent);
	}

	protected void initLocationManager(Intent intent) {
		// Only the first start or bind configures the service; extras on later intents are
		// ignored.
		if (locationManager == null) {
			Log.d(TAG, "***************** serviceLocation setup *************************");
			Criteria criteria = intent.getParcelableExtra(INTENT_CRITERIA);
			this.minTimeForUpdate = intent.getIntExtra(INTENT_MIN_TIME, MIN_TIME_FOR_UPDATE);
			this.minDistanceForUpdate = intent.getIntExtra(INTENT_MIN_DISTANCE, 0);
			this.maxTimeForLastLocation = intent.getIntExtra(INTENT_MAX_TIME_FOR_LAST_LOCATION,
					MAX_TIME_FOR_LAST_LOCATION);
            this.recommandAccuracyForLastLocation = intent.getFloatExtra(INTENT_RECOMMAND_ACCURACY_FOR_LAST_LOCATION,
                    ACCURACY_ACCEPTABLE);

            findFirstLocation = false;

			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			List<String> providersMatching = criteria == null ? getDefaultProviders() : locationManager
					.getProviders(criteria, false);
			this.providersMatchingCriteria = providersMatching;
			associateToProvider(providersMatching);
		}
	}

	/**
	 * @return ["gps", "network","passive"]
	 */
	protected List<String> getDefaultProviders() {
		ArrayList<String> res = new ArrayList<>(3);
		res.add(LocationManager.GPS_PROVIDER);
		res.add(LocationManager.NETWORK_PROVIDER);
		res.add(LocationManager.PASSIVE_PROVIDER);
		return res;
	}

	protected void associateToProvider(List<String> providersMatchingCriteria) {
		this.lastLocation = null;

		// 1. Listen providers update and choose last location
		double weigthLocation = 0;
		long currentTime = System.currentTimeMillis();
		// find best location and add listener
		for (String provider : providersMatchingCriteria) {

			// Zero time and zero distance get a first fix as soon as possible. onLocationChanged
			// narrows the rate once one arrives.
			locationManager.requestLocationUpdates(provider, 0, 0, this);

			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				long lastLocationTime = location.getTime();
				// The default limit is 1000 * 60 * 5 = 300000 ms, so a last-known fix older than
				// five minutes is skipped.
				if (lastLocationTime + maxTimeForLastLocation < currentTime) {
					// too old : next provider
					continue;
				}
				if (lastLocation == null) {
					lastLocation = location;
					weigthLocation = computeLocationWeight(lastLocation, recommandAccuracyForLastLocation,
					        currentTime);
				} else {
					// determine the weight of the location
					double nextWeight = computeLocationWeight(location, recommandAccuracyForLastLocation, currentTime);
					// The lowest weight wins; on a tie the earlier provider is kept.
					if (nextWeight < weigthLocation) {
						lastLocation = location;
						weigthLocation = nextWeight;
					}

				}
			}
		}

		if (lastLocation != null) {
			// The chosen last-known fix counts as the first location, so it also triggers the
			// resubscription.
			onLocationChanged(lastLocation);
		}
	}

	@Override
	public void doOnBind(Intent intent) {
		// Read criteria
		initLocationManager(intent);
	}

	// //////////////////////////////////
	// Location interface

    /**
     * The weight is the product of an exponential of the accuracy excess and the age of the location
     */
	protected double computeLocationWeight(Location next, float recommandAccuracy, long currentTimeMillis) {
		float accuracyDiff = recommandAccuracy - next.getAccuracy();
		// Any fix within the recommended accuracy weighs 0 and beats every other fix, whatever its
		// age. E.g. recommended 50 and accuracy 52 give exp(2) ≈ 7.39 times the age in ms.
		double accuracyFactor = accuracyDiff > 0 ? 0 : Math.exp(Math.abs(accuracyDiff));
		double timeFactor = currentTimeMillis - next.getTime();
		return accuracyFactor * timeFactor;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.lastLocation = location;
		doNotification(ServiceMessenger.MSG_SEND_PROGRESS, location);
		// For the first location, we subscribe again on providers
		if (!findFirstLocation) {
			// Drops the zero-interval listeners before resubscribing with minTimeForUpdate and
			// minDistanceForUpdate.
			locationManager.removeUpdates(this);
			for (String provider : providersMatchingCriteria) {
                locationManager.requestLocationUpdates(provider, minTimeForUpdate, minDistanceForUpdate, this);
			}

            findFirstLocation = true;
		}
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	// //////////////////////////////////
	// LIFECYCLE methods

	@Override
	protected void registerClient(Messenger client) {
		super.registerClient(client);

		if (lastLocation != null) {
			try {
				// super.registerClient has already sent lastWhat and lastAnswer, so a new client
				// also receives this fix.
				client.send(getClientMessage(ServiceMessenger.MSG_SEND_PROGRESS, lastLocation));
			} catch (RemoteException e) {
                Log.e(TAG, e, "RegisterClient - Impossible to dispatch location ");
			}
		}
	}

	@Override
	public void onDestroy() {
        // Stops the location callbacks to this service before the parent tears down.
        locationManager.removeUpdates(this);
        super.onDestroy();
	}
}
