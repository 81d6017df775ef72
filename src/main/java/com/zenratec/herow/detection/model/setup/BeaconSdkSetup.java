/*
 * Gson fills this holder by field name, so renaming a field changes which JSON key is read;
 * BeaconSdkUpdater refuses the whole setup when android, notifications or welcomeNotifications is
 * null.
 */
package com.zenratec.herow.detection.model.setup;

import java.util.List;

/**
 * This class represent the data coming from the configuration, it's the field defined as 'beacon' in the json detection file.
 */
public class BeaconSdkSetup {

    /**
     * Passed unchanged to BeaconDetectionParameter as the list of beacon identifiers to detect.
     */
    private List<String> uuids;
    private AndroidSetup android;
    private NotificationSetup notifications;
    private WelcomeNotificationSetup welcomeNotifications;

    /**
     * These flags have no initializers, so a configuration that leaves them out yields false, and
     * the matching scan mode is turned off.
     */
    private boolean scanInForeground;
    private boolean scanInBackground;
    private int securityDelayBeforeDispatching;

    public BeaconSdkSetup(List<String> uuids,
                          NotificationSetup notificationSetup, WelcomeNotificationSetup welcomeNotifications,
                          AndroidSetup androidSetup,
                          boolean scanInForeground, boolean scanInBackground, int securityDelayBeforeDispatching) {
        this.uuids = uuids;
        this.android = androidSetup;
        this.notifications = notificationSetup;
        this.welcomeNotifications = welcomeNotifications;
        this.scanInForeground = scanInForeground;
        this.scanInBackground = scanInBackground;
        this.securityDelayBeforeDispatching = securityDelayBeforeDispatching;
    }

    public List<String> getUuids(){
        return uuids;
    }

    public AndroidSetup getAndroid(){
        return android;
    }

    public NotificationSetup getNotifications(){
      return notifications;
    }

    public WelcomeNotificationSetup getWelcomeNotifications(){
        return welcomeNotifications;
    }

    public boolean isScanInForeground(){
        return scanInForeground;
    }

    public boolean isScanInBackground(){
        return scanInBackground;
    }

    public int getSecurityDelayBeforeDispatching(){
        return securityDelayBeforeDispatching;
    }
}
