/*
 * On every broadcast it receives, asks the ServerTimeProvider held by HerowInitializer to
 * recompute its clock delta after a change of the phone time.
 */
package com.zenratec.herow.timefix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratec.herow.HerowInitializer;
import com.zenratec.util.Log;

public class TimeChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "TimeChangedReceiver";

    private final static String PREVIOUS_UPTIME_KEY = "com.zenratec.herow.timefix.previousUptime";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Log.d(TAG, "---------- ---------- ---------- New time...");

        final HerowInitializer herowInitializer = HerowInitializer.getInstance();

        // When getInstance returns null the broadcast is ignored and nothing is recomputed.
        if (herowInitializer != null) {
            herowInitializer.getServerTimeProvider().updateDeltaWhenPhoneTimeChanged();
        }
    }

}
