/*
 * Reads the cells visible to the telephony service and passes them straight to NetworkCollector,
 * and formats a cell's identity fields as text for logging. startScan is synchronous. It returns
 * without reporting anything when there is no TelephonyManager or the coarse location permission
 * is missing; otherwise it calls onMobileResult with the current cell list. The three name
 * constants are what NetworkCollector matches cell classes against.
 */
package com.zenratec.connectplace.geodetection.network;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to fetch Mobile Cells available
 */
public class ScanMobileCells {

    private static final String TAG = "ScanMobileCells";

    /**
     * These must equal the simple class names of the platform CellInfo subclasses, because
     * NetworkCollector compares them with getClass().getSimpleName().
     */
    public static final String CELL_INFO_LTE = "CellInfoLte";
    public static final String CELL_INFO_GSM = "CellInfoGsm";
    public static final String CELL_INFO_WCDMA = "CellInfoWcdma";

    @TargetApi(Build.VERSION_CODES.N)
    public static void startScan(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // When getSystemService gives no TelephonyManager, nothing is reported for this scan.
        if (telephonyManager != null) {

            // Without coarse location permission the method returns silently, leaving
            // NetworkCollector waiting for a mobile result that this call will not deliver.
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // getAllCellInfo may return null, so an empty list is passed instead, since
            // onMobileResult iterates it without a check.
            List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
            NetworkCollector.onMobileResult(cellInfos != null ? cellInfos : new ArrayList<CellInfo>());
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String getCellInfo(CellInfo cellInfo) {
        // Builds one line per field, each ending in a newline. GSM and WCDMA give cell id, country
        // code, network code and local area; LTE gives cell id, country and network codes,
        // physical cell id and tracking area code.
        StringBuilder textToReturn = new StringBuilder();
        if (cellInfo instanceof CellInfoGsm) {
            CellIdentityGsm identityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
            textToReturn.append("Cell identity ").append(identityGsm.getCid()).append("\n");
            textToReturn.append("Mobile country code ").append(identityGsm.getMcc())
                    .append("\n");
            textToReturn.append("Mobile network code ").append(identityGsm.getMnc())
                    .append("\n");
            textToReturn.append("Local area ").append(identityGsm.getLac()).append("\n");
        } else if (cellInfo instanceof CellInfoLte) {
            CellIdentityLte identityLte = ((CellInfoLte) cellInfo).getCellIdentity();
            textToReturn.append("cell identity ").append(identityLte.getCi()).append("\n");
            textToReturn.append("Mobile country code ").append(identityLte.getMcc())
                    .append("\n");
            textToReturn.append("Mobile network code ").append(identityLte.getMnc())
                    .append("\n");
            textToReturn.append("Physical cell ").append(identityLte.getPci()).append("\n");
            textToReturn.append("Tracking area code ").append(identityLte.getTac()).append("\n");
        } else if (cellInfo instanceof CellInfoWcdma) {
            CellIdentityWcdma identityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
            textToReturn.append("Cell identity ").append(identityWcdma.getCid()).append("\n");
            textToReturn.append("Mobile country code ").append(identityWcdma.getMcc())
                    .append("\n");
            textToReturn.append("Mobile network code ").append(identityWcdma.getMnc())
                    .append("\n");
            textToReturn.append("Local area ").append(identityWcdma.getLac()).append("\n");
        }
        // Any other cell type, or null, matches no branch and yields an empty string.
        return textToReturn.toString();
    }
}
