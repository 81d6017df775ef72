/*
 * Reports whether Bluetooth Low Energy is unsupported, disabled or enabled, switches on the
 * default Bluetooth adapter when it is off, maps a distance value to a beacon proximity band, and
 * builds beacon ids from a lower-cased uuid, major and optional minor joined by CONCAT_CHAR. The
 * methods are static, independent and share no mutable state.
 */
package com.zenratec.util;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenratec.connectplace.common.utils.bluetooth.BLE_STATUS;

/**
 * Class used for different ble utility method and static values.
 */
public class BleUtils {

  /** Separator between the parts of a beacon id. */
  public final static String CONCAT_CHAR = "/";

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public static BLE_STATUS checkBleStatus(Context context) {
    // NOT_SUPPORTED is kept unless the device runs at least API 18 and declares the BLE feature;
    // only then is the adapter's enabled flag read.
    BLE_STATUS status = BLE_STATUS.NOT_SUPPORTED;
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
      if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager.getAdapter().isEnabled()) {
          status = BLE_STATUS.ENABLED;
        }
        else {
          status = BLE_STATUS.DISABLED;
        }
      }
    }
    return status;
  }

  public static boolean enableBluetooth() {
    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    // Returns true only when it asked an off adapter to enable; false means it was already on.
    if (!btAdapter.isEnabled()) {
      btAdapter.enable();
      return true;
    }
    else {
      return false;
    }
  }

  public static BEACON_PROXIMITY calculateProximity(double distance) {
    // For example, 1.2 gives NEAR and 2.5 gives FAR. Values above 30, and -1.0, give UNKNOWN.
    if (distance == -1.0) {
      return BEACON_PROXIMITY.UNKNOWN;
    }
    else if (distance <= 0.5) {
      return BEACON_PROXIMITY.IMMEDIATE;
    }
    else if (distance <= 2) {
      return BEACON_PROXIMITY.NEAR;
    }
    else if (distance <= 30) {
      return BEACON_PROXIMITY.FAR;
    }
    else {
      return BEACON_PROXIMITY.UNKNOWN;
    }
  }

  public static String generateBeaconId(String uuid, String major, String minor) {
    // Only the uuid is lower-cased, as in the overload below, so both build ids of the same case
    // for the same beacon.
    StringBuilder ret = new StringBuilder(uuid.toLowerCase());
    ret.append(CONCAT_CHAR).append(major).append(CONCAT_CHAR).append(minor);
    return ret.toString();
  }

  /**
   * For uuid "AB" and major "1" this yields "ab/1/", which is the prefix of every three-part id
   * with that uuid and major.
   */
  public static String generateBeaconId(String uuid, String major) {
    StringBuilder ret = new StringBuilder(uuid.toLowerCase());
    ret.append(CONCAT_CHAR).append(major).append(CONCAT_CHAR);
    return ret.toString();
  }

}
