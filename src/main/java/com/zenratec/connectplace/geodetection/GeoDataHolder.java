/*
 * Stores geodetection settings under four fixed keys in a shared DataHolder. Every accessor except
 * getDataHolder is synchronized on this object, so reads and writes from different threads are
 * serialized. When a key is absent, the read methods return a default: 0 for the next authorized
 * update, false for the Oreo flag, 15000 for the update interval, and a caller-chosen value for
 * the locations counter. apply forwards to the DataHolder.
 */
package com.zenratec.connectplace.geodetection;

import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

/**
 * Manage datas
 */
public class GeoDataHolder {

    private static final String KEY_NEXT_AUTHORIZED_UPDATE = "com.zenratec.geodetection.nextAuthorizedUpdate";
    private static final String KEY_IS_OREO_UPDATE_ACTIVE = "com.zenratec.geodetection.isOreoUpdateActive";
    private static final String KEY_NEXT_UPDATE_INTERVAL = "com.zenratec.geodetection.nextUpdateInterval";
    /**
     * readLocationsCounter and writeLocationUpdateCounter share this key despite their different
     * names.
     */
    private static final String KEY_LOCATION_COUNTER = "com.zenratec.geodetection.locationsCounter";

    private final DataHolder dataHolder;

    public GeoDataHolder(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    public synchronized long readNextAuthorizedUpdate() {
        return dataHolder.getLong(KEY_NEXT_AUTHORIZED_UPDATE, 0l);
    }

    public synchronized long readNextAuthorizedUpdate(long defaultValue) {
        return dataHolder.getLong(KEY_NEXT_AUTHORIZED_UPDATE, defaultValue);
    }

    public synchronized void writeNextAuthorizedUpdate(long nextAuthorizedLocationUpdate) {
        dataHolder.putLong(KEY_NEXT_AUTHORIZED_UPDATE, nextAuthorizedLocationUpdate);
    }

    public synchronized boolean readIsOreoActive() {
        return dataHolder.getBoolean(KEY_IS_OREO_UPDATE_ACTIVE, false);
    }

    public synchronized boolean readIsOreoActive(boolean defaultValue) {
        return dataHolder.getBoolean(KEY_IS_OREO_UPDATE_ACTIVE, defaultValue);
    }

    public synchronized void writeOreoState(boolean oreoState) {
        dataHolder.putBoolean(KEY_IS_OREO_UPDATE_ACTIVE, oreoState);
    }

    public synchronized long readNextUpdateInterval() {
        // 15000 is returned until writeNextUpdateInterval has stored a value.
        return dataHolder.getLong(KEY_NEXT_UPDATE_INTERVAL, 15000l);
    }

    public synchronized void writeNextUpdateInterval(long interval) {
        dataHolder.putLong(KEY_NEXT_UPDATE_INTERVAL, interval);
    }

    public synchronized int readLocationsCounter(int defaultVal) {
        return dataHolder.getInt(KEY_LOCATION_COUNTER, defaultVal);
    }

    public synchronized void writeLocationUpdateCounter(int counter) {
        dataHolder.putInt(KEY_LOCATION_COUNTER, counter);
    }

    /**
     * Forwards to the holder's apply; none of the put methods above call it themselves.
     */
    public synchronized void apply() {
        dataHolder.apply();
    }

    /**
     * Not synchronized: work done through the returned holder does not take this object's monitor.
     */
    public DataHolder getDataHolder() {
        return dataHolder;
    }

}
