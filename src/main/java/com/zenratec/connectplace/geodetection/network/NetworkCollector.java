/*
 * Gathers mobile cell identities and Wi-Fi BSSIDs into one shared NetworkPositioning and sends it
 * through LaunchNetworkTask once both sources have reported. fetchNetworkPosition marks an
 * unavailable source as already reported and starts scans for the others. onMobileResult and
 * onWifiResult each set their flag, add their data and call onComplete, which launches the task
 * and clears both flags only when both are set. All state is static and shared between calls.
 */
package com.zenratec.connectplace.geodetection.network;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.location.LocationRequestBuilder;
import com.zenratec.connectplace.geodetection.model.here.positioning.NetworkPositioning;
import com.zenratec.connectplace.geodetection.model.here.positioning.gsm.GSMIdentifier;
import com.zenratec.connectplace.geodetection.model.here.positioning.lte.LTEIdentifier;
import com.zenratec.connectplace.geodetection.model.here.positioning.wcdma.WCDMAIdentifier;
import com.zenratec.connectplace.geodetection.utils.ConnectivityUtils;

import java.util.List;

/**
 * Helper class which allow to fetch Mobile network and wifi cell in range
 */
public class NetworkCollector {
    private static final String TAG = "NetworkCollector";
    /**
     * The same instance is used for every round; clean is the only method here that empties it.
     */
    private static final NetworkPositioning networkPositioning = new NetworkPositioning();
    private static boolean receiveMobileResult = false;
    private static boolean receiveWifiResult = false;

    public static void fetchNetworkPosition(Context context, LocationRequestBuilder locationRequestBuilder) {

        // Counting a disabled source as already received lets onComplete send with only the other
        // source's data.
        if (!ConnectivityUtils.isMobileEnabled(context)) {
            receiveMobileResult = true;
        }

        if (!ConnectivityUtils.canScanWifi(context)) {
            receiveWifiResult = true;
        }

        // When neither source is usable, both flags are reset so the next call starts fresh, and
        // nothing is sent.
        if (receiveMobileResult && receiveWifiResult) {
            receiveMobileResult = false;
            receiveWifiResult = false;
            return;
        }

        if (!receiveMobileResult) {
            // ScanMobileCells.startScan calls onMobileResult before returning when it gets a
            // TelephonyManager and the permission. Otherwise the mobile flag stays false and this
            // round never launches its task.
            ScanMobileCells.startScan(context);
        }

        if (!receiveWifiResult) {
            WifiManagerHelper.registerBroadcastReceiver(context, locationRequestBuilder);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void onMobileResult(@NonNull List<CellInfo> allCellInfo) {
        receiveMobileResult = true;

        for (CellInfo cellInfo : allCellInfo) {
            Logger.e(TAG, ScanMobileCells.getCellInfo(cellInfo));
            addCellInfoToNetworkPositioning(cellInfo);
        }

        onComplete();
    }

    @SuppressWarnings("all")
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void addCellInfoToNetworkPositioning(@NonNull CellInfo cellInfo) {
        // Chooses the cell type by the runtime class's simple name, compared with the constants in
        // ScanMobileCells, and ignores any other type. A cell is kept only when its id is strictly
        // between 0 and Integer.MAX_VALUE, so an id of Integer.MAX_VALUE or of 0 and below is
        // dropped.
        switch (cellInfo.getClass().getSimpleName()) {
            case ScanMobileCells.CELL_INFO_WCDMA:
                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                if (cellInfoWcdma.getCellIdentity().getCid() < Integer.MAX_VALUE
                        && cellInfoWcdma.getCellIdentity().getCid() > 0) {
                    networkPositioning.addWCDMAIdentifier(new WCDMAIdentifier(cellInfoWcdma.getCellIdentity()));
                }
                break;

            case ScanMobileCells.CELL_INFO_LTE:
                CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                if (cellInfoLte.getCellIdentity().getCi() < Integer.MAX_VALUE
                        && cellInfoLte.getCellIdentity().getCi() > 0) {
                    networkPositioning.addLTEIdentifier(new LTEIdentifier(cellInfoLte.getCellIdentity()));
                }
                break;

            case ScanMobileCells.CELL_INFO_GSM:
                CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                if (cellInfoGsm.getCellIdentity().getCid() < Integer.MAX_VALUE
                        && cellInfoGsm.getCellIdentity().getCid() > 0) {
                    networkPositioning.addGSMIdentifier(new GSMIdentifier(cellInfoGsm.getCellIdentity()));
                }
                break;

            default:
                break;
        }
    }

    /**
     * BSSIDs are stored as given; both shown callers pass them upper-cased with dashes.
     */
    public static void onWifiResult(@NonNull List<String> bssids) {
        receiveWifiResult = true;
        for (String bssid : bssids) {
            networkPositioning.addWifiNetwork(bssid);
        }

        onComplete();
    }

    private static void onComplete() {
        if (receiveMobileResult && receiveWifiResult) {
            LaunchNetworkTask.launchNetworkTask(networkPositioning);
            // Clearing both flags after the launch makes the next round wait for both sources
            // again.
            receiveMobileResult = false;
            receiveWifiResult = false;
        }
    }

    /**
     * Empties only the shared positioning; the two flags keep their values.
     */
    public static void clean() {
        networkPositioning.clean();
    }
}
