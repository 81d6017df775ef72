/*
 * Receives broadcasts from a PendingIntent scan and reposts their list or error content as a
 * BluetoothMessage on the background thread, matching the messages of the callback path.
 */
package com.zenratec.connectplace.beacondetection.scanner.result;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.beacondetection.scanner.message.BluetoothMessage;
import com.zenratec.connectplace.bgthread.thread.post.BackgroundPost;

@RequiresApi(api = Build.VERSION_CODES.O)
public class BluetoothResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // List results are checked first, so an intent with both extras is treated as a
            // result, and an intent with neither posts nothing.
            if (intent.hasExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT)) {
                BackgroundPost.POST.postMessage(BluetoothMessage.BLUETOOTH_MESSAGE, BluetoothMessage.listResult(
                        intent.<ScanResult>getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT)));
            } else if (intent.hasExtra(BluetoothLeScanner.EXTRA_ERROR_CODE)) {
                // The fallback 0 never applies, since the extra was just found.
                BackgroundPost.POST.postMessage(BluetoothMessage.BLUETOOTH_MESSAGE, BluetoothMessage.error(
                        intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, 0)));
            }
        }
    }

}
