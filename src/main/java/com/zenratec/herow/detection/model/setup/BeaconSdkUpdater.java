/*
 * Applies the 'beacon' section of a configuration JSON to the detection manager.
 * update(JsonObject) parses that section with Gson into a BeaconSdkSetup. update(BeaconSdkSetup)
 * then checks the three required subsections and builds the scanning, ranging and beacon detection
 * parameters, the Bluetooth parameters and a notification updater. All of these go to
 * HerowDetectionManager.updateParameters in one call, while an incomplete setup returns early and
 * leaves the earlier parameters in place.
 */
package com.zenratec.herow.detection.model.setup;

import com.zenratec.connectplace.actions.notification.updater.EnterGlobalNotificationManagerUpdater;
import com.zenratec.connectplace.actions.notification.updater.NotificationFilterUpdater;
import com.zenratec.connectplace.actions.notification.updater.NotificationManagerUpdater;
import com.zenratec.connectplace.actions.notification.updater.WelcomeNotificationManagerUpdater;
import com.zenratec.connectplace.beacondetection.parameterupdater.BeaconDetectionParameter;
import com.zenratec.connectplace.beacondetection.parameterupdater.RangingManagerBgFgParameter;
import com.zenratec.connectplace.beacondetection.parameterupdater.ScanningParameter;
import com.zenratec.herow.asyncTask.sdk.SdkUpdater;
import com.zenratec.herow.detection.HerowDetectionManager;
import com.zenratec.herow.detection.bridge.HerowPlaceWelcomeNotification;
import com.zenratec.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BeaconSdkUpdater implements SdkUpdater {

    private static final String TAG = "BeaconSdkUpdater";

    public static final String JSON_FIELD_BEACON = "beacon";
    private HerowDetectionManager herowDetectionManager;

    /**
     * Binds to the shared HerowDetectionManager instance; the other constructor lets a caller
     * supply its own manager.
     */
    public BeaconSdkUpdater() {
        herowDetectionManager = HerowDetectionManager.getInstance();
    }

    public BeaconSdkUpdater(HerowDetectionManager herowDetectionManager) {
        this.herowDetectionManager = herowDetectionManager;
    }

    @Override
    public void update(JsonObject json) {
        // A JSON without a "beacon" key changes nothing.
        if (json.has(JSON_FIELD_BEACON)) {
            BeaconSdkSetup setup = new Gson().fromJson(json.get(JSON_FIELD_BEACON), BeaconSdkSetup.class);
            update(setup);
        }
    }

    public void update(BeaconSdkSetup setup) {
        Log.d(TAG, "Beacon - update the SDK parameters");
        // The android section must also carry a backgroundScanningStrategy and a bluetooth entry,
        // because both are dereferenced below without any check.
        if (setup.getAndroid() == null || setup.getWelcomeNotifications() == null || setup.getNotifications() == null) {
            Log.d(TAG, "Beacon - incomplete setup, previous parameters kept");
            return;
        }

        // The scan periods come from the background strategy's parameters; the second argument is
        // passed as null.
        ScanningParameter scanningParameter = new ScanningParameter(
                herowDetectionManager.getApplicationContext(),
                null,
                setup.getAndroid().getBackgroundScanningStrategy().getParameters());

        // The foreground and background flags from the setup decide in which app states ranging is
        // allowed.
        RangingManagerBgFgParameter rangingManagerParameter = new RangingManagerBgFgParameter(
                herowDetectionManager.getApplicationContext(),
                setup.isScanInForeground(),
                setup.isScanInBackground());

        // Combines the configured UUIDs with the scanning and ranging parameters built just above.
        BeaconDetectionParameter beaconDetectionParameter = new BeaconDetectionParameter(
                herowDetectionManager.getApplicationContext(),
                true,
                setup.getUuids(),
                scanningParameter,
                rangingManagerParameter);

        // The Bluetooth TYPE values are converted with the application context, and the
        // notification updater is built from the same setup.
        AdtagPlaceManagerParameter parameter = new AdtagPlaceManagerParameter(
                setup.getAndroid().getBluetooth().convertToBluetoothParameters(herowDetectionManager.getApplicationContext()),
                beaconDetectionParameter,
                buildEnterGlobalNotificationManagerUpdater(setup));
        herowDetectionManager.updateParameters(parameter);
    }

    /**
     * The welcome updater stays null and displayWelcomeAndNotification stays false when the
     * welcome section has no content, and the two enable flags are the negated disabled flags. For
     * example, notifications disabled, welcome enabled and no welcome content give (false, true,
     * false, accumulate, null, placeNotifManagerUpdater).
     */
    private EnterGlobalNotificationManagerUpdater buildEnterGlobalNotificationManagerUpdater(BeaconSdkSetup setup) {
        WelcomeNotificationManagerUpdater welcomeNotificationManagerUpdater = null;
        boolean displayWelcomeAndNotification = false;

        WelcomeNotificationSetup welcomeNotifSetup = setup.getWelcomeNotifications();
        NotificationSetup notifSetup = setup.getNotifications();

        RemoteWelcomeNotification remoteWelcomeNotification = welcomeNotifSetup.getContent();
        if (remoteWelcomeNotification != null) {
            HerowPlaceWelcomeNotification placeWelcomeNotification = new HerowPlaceWelcomeNotification(remoteWelcomeNotification);
            NotificationManagerUpdater welcomeNotifManagerUpdater = buildWelcomeNotificationManagerUpdater(welcomeNotifSetup);
            welcomeNotificationManagerUpdater = new WelcomeNotificationManagerUpdater(placeWelcomeNotification, welcomeNotifManagerUpdater);
            displayWelcomeAndNotification = remoteWelcomeNotification.isDisplayWelcomeAndNotification();
        }

        // Place notifications use the strategies from the configuration directly, unlike welcome
        // notifications, whose filters are built in code.
        NotificationManagerUpdater placeNotifManagerUpdater = new NotificationManagerUpdater(notifSetup.getStrategies());

        return new EnterGlobalNotificationManagerUpdater(
                !notifSetup.isDisabled(),
                !welcomeNotifSetup.isDisabled(),
                displayWelcomeAndNotification,
                notifSetup.accumulateNotifs(),
                welcomeNotificationManagerUpdater,
                placeNotifManagerUpdater);
    }

    /**
     * Builds three filters in this order: firstNotification from the repeat interval,
     * deleteWelcome with an empty configuration, and spamMaxFilter from the maximum number. For
     * example, a repeat interval of 3600 and a maximum of 2 give
     * {"timeSinceLastNotificationToSayItsFirst":3600} and
     * {"maxNumberNotifications":2,"inLapseTime":-1}.
     */
    private NotificationManagerUpdater buildWelcomeNotificationManagerUpdater(WelcomeNotificationSetup welcomeNotifSetup) {
        List<NotificationFilterUpdater> notificationFilterUpdaters = new ArrayList<>();

        JsonObject firstNotificationJsonObj = new JsonObject();
        firstNotificationJsonObj.addProperty("timeSinceLastNotificationToSayItsFirst", welcomeNotifSetup.getRepeatInterval());
        notificationFilterUpdaters.add(new NotificationFilterUpdater("firstNotification", firstNotificationJsonObj));

        JsonObject deleteWelcomeJsonObj = new JsonObject();
        notificationFilterUpdaters.add(new NotificationFilterUpdater("deleteWelcome", deleteWelcomeJsonObj));

        JsonObject maxFilterJsonObj = new JsonObject();
        maxFilterJsonObj.addProperty("maxNumberNotifications", welcomeNotifSetup.getMaxNumber());
        maxFilterJsonObj.addProperty("inLapseTime", -1);
        notificationFilterUpdaters.add(new NotificationFilterUpdater("spamMaxFilter", maxFilterJsonObj));

        return new NotificationManagerUpdater(notificationFilterUpdaters);
    }
}
