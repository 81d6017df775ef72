/*
 * Mirrors the list into private SharedPreferences as alternating lines of parser class name and
 * layout. The constructor rebuilds parsers from that string, and the add and clear overrides
 * rewrite the whole string after changing the list. Only these two methods are overridden to save.
 */
package com.zenratec.connectplace.beacondetection.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenratec.connectplace.beacondetection.parser.BeaconParser;
import com.zenratec.connectplace.common.utils.Logger;

import java.util.ArrayList;

/**
 * The beacon parsers, kept across restarts: each change saves the parsers' classes and layouts,
 * and the list built next time reads them back.
 */
public class BeaconParserCachedList extends ArrayList<BeaconParser> {

    private static final String TAG = "BeaconParserCachedList";
    private static final String PREFERENCES = "com.zenratec.connectplace.beacondetection.parsers";
    private static final String KEY_PARSERS = "parsers";
    private static final String SEPARATOR = "\n";

    private final transient SharedPreferences preferences;

    public BeaconParserCachedList(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String saved = preferences.getString(KEY_PARSERS, "");
        // Splitting an empty string would give one empty element, so an empty value is mapped to
        // no lines. String.split drops the trailing empty string left by the final separator.
        String[] lines = saved.isEmpty() ? new String[0] : saved.split(SEPARATOR);
        // Lines are taken in pairs; an odd leftover line is ignored.
        for (int i = 0; i + 1 < lines.length; i += 2) {
            try {
                // Each saved class needs a public no-argument constructor. A class that fails to
                // load, build or take its layout is logged and skipped, so the remaining parsers
                // are still restored.
                BeaconParser parser = (BeaconParser) Class.forName(lines[i]).getConstructor().newInstance();
                parser.setBeaconLayout(lines[i + 1]);
                // super.add is used so that restoring does not trigger a save for every parser.
                super.add(parser);
            } catch (Exception e) {
                Logger.e(TAG, "saved parser not restored: " + lines[i], e);
            }
        }
    }

    private void save() {
        StringBuilder saved = new StringBuilder();
        for (BeaconParser parser : this) {
            saved.append(parser.getClass().getName()).append(SEPARATOR).append(parser.getLayout()).append(SEPARATOR);
        }
        preferences.edit().putString(KEY_PARSERS, saved.toString()).apply();
    }

    @Override
    public boolean add(BeaconParser parser) {
        super.add(parser);
        save();
        return true;
    }

    @Override
    public void clear() {
        super.clear();
        save();
    }
}
