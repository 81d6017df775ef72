/*
 * Reacts to the system locale change broadcast by storing the new default language in the shared
 * UserInfo, as an ISO 639-2 three-letter code such as "fra".
 */
package com.zenratec.herow.herowId;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.herow.HerowInitializer;

import java.util.Locale;

public class LanguageBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = LanguageBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // get action
        final String action = intent.getAction();
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // get ISO3 language code
            final String newLanguage = Locale.getDefault().getISO3Language();
            Logger.d(TAG, "newLanguage: " + newLanguage);

            // Before HerowInitializer exists the change is dropped; setLanguage only persists and
            // flags a resend when the code differs.
            HerowInitializer herowInitializer = HerowInitializer.getInstance();
            if (herowInitializer != null) {
                herowInitializer.getUserInfo().setLanguage(newLanguage);
            }
        }

    }
}
