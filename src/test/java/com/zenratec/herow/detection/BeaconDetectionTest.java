/*
 * Drives iBeacon detection through Robolectric's Bluetooth shadows. The test turns on BLE support,
 * the adapter and location, starts the SDK with an activity in the foreground, registers an in-app
 * listener and waits for the SDK to start a scan. advertise then acts as the Bluetooth stack,
 * handing one result to each active scan whose filters accept it. The test expects a create event
 * for the beacon's place, a content request carrying its uuid, major and minor, and later a remove
 * event once looper time runs on without further advertisements.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenratec.connectplace.actions.inappaction.InAppActionListener;
import com.zenratec.connectplace.actions.inappaction.InAppActionStatusManagerListener;
import com.zenratec.connectplace.actions.inappaction.enums.InAppActionRemoveStatus;
import com.zenratec.herow.StandInTest;
import com.zenratec.herow.detection.bridge.HerowPlaceInAppAction;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BeaconDetectionTest extends StandInTest {

    /** An iBeacon advertisement: flags, then Apple's manufacturer data with uuid, major 1, minor 2. */
    static final byte[] ADVERTISEMENT = {
            0x02, 0x01, 0x06,
            0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15,
            (byte) 0xF7, (byte) 0x82, 0x6D, (byte) 0xA6, 0x4F, (byte) 0xA2, 0x4E, (byte) 0x98,
            (byte) 0x80, 0x24, (byte) 0xBC, 0x5B, 0x71, (byte) 0xE0, (byte) 0x89, 0x3E,
            0x00, 0x01, 0x00, 0x02, (byte) 0xC5};

    /**
     * Place id the in-app listener must report: uuid, major and minor joined by slashes.
     */
    private static final String PLACE_ID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e/1/2";

    /** What the Bluetooth stack does for the scans under way, with a callback or a PendingIntent. */
    private static void advertise(byte[] advertisement) throws Exception {
        // Adapter from the application's BluetoothManager; the shadow of its LE scanner holds the
        // scans that have been started.
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // One result from a fixed remote address, with RSSI -60 and a timestamp from the current
        // elapsed-realtime clock.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(advertisement),
                -60, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            // A scan with no filters accepts every result; otherwise the result must match at
            // least one filter, so each match is ORed in.
            boolean matches = scan.scanFilters() == null || scan.scanFilters().isEmpty();
            // A null filter list is replaced by an empty one so the loop needs no null check.
            for (ScanFilter filter : scan.scanFilters() == null ? new ArrayList<ScanFilter>() : scan.scanFilters()) {
                matches |= filter.matches(result);
            }
            // Callback scans get the result directly; a scan registered with a PendingIntent gets
            // it packed in an intent instead, and a scan with neither is skipped.
            if (matches && scan.scanCallback() != null) {
                scan.scanCallback().onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            } else if (matches && scan.pendingIntent() != null) {
                ArrayList<ScanResult> results = new ArrayList<>();
                results.add(result);
                // The extras use the LE scanner's keys for the result list and callback type, so
                // the receiver reads them as it would from a real scan.
                Intent intent = new Intent().putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, results)
                        .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                // The intent is filled into the PendingIntent's own intent; 0 is the result code
                // passed along.
                scan.pendingIntent().send(RuntimeEnvironment.getApplication(), 0, intent);
            }
        }
    }

    @Test
    public void anIBeaconOfTheConfiguredUuidIsRangedAndLeftWhenNoLongerSeen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The device reports BLE support, an enabled adapter and location on before the SDK
        // starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        startSdk();
        // An activity set up in the foreground, then one second of main-looper time, lets
        // lifecycle callbacks run.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> events = new CopyOnWriteArrayList<>();
        InAppActionListener<HerowPlaceInAppAction> listener = new InAppActionListener<HerowPlaceInAppAction>() {
            public boolean createInAppAction(HerowPlaceInAppAction action, InAppActionStatusManagerListener status) {
                return events.add("create " + action.getPlaceId());
            }

            public boolean removeInAppAction(HerowPlaceInAppAction action, InAppActionRemoveStatus removeStatus) {
                return events.add("remove " + action.getPlaceId());
            }
        };
        HerowDetectionManager.getInstance().registerInAppActionListener(listener);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // advertise reaches only scans already active, so wait until the SDK has started at least
        // one.
        TestSdk.await(() -> !shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());

        advertise(ADVERTISEMENT);
        TestSdk.await(() -> events.contains("create " + PLACE_ID));
        // The last content request must name the beacon: the first techno's uuid, major and minor,
        // as strings.
        JsonObject techno = JsonParser.parseString(server.lastBody("/v2/sdk/content")).getAsJsonObject().getAsJsonArray("technos").get(0).getAsJsonObject();
        assertEquals("f7826da6-4fa2-4e98-8024-bc5b71e0893e", techno.get("uuid").getAsString());
        assertEquals("1", techno.get("major").getAsString());
        assertEquals("2", techno.get("minor").getAsString());

        // time goes by without the beacon: the clock runs four times faster than the scans
        TestSdk.await(() -> {
            // Each await pass adds 200 ms of looper time on top of its own idle and 20 ms sleep;
            // the wait allows 30 seconds instead of the default ten.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return events.contains("remove " + PLACE_ID);
        }, 30);
    }
}
