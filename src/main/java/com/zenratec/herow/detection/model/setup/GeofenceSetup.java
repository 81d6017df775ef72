/*
 * Holds geofence settings: a maximum count, a refresh interval, a distance trigger, and a position
 * report interval kept in a nested AndroidSetup. The no-argument constructor fills each value from
 * the class constants, and the four-argument one stores exactly what it is given.
 * getPositionReportInterval reads through the nested object instead of keeping a field of its own.
 */
package com.zenratec.herow.detection.model.setup;

public class GeofenceSetup {

    private static final int DEFAULT_REFRESH_INTERVAL = 3600000;
    private static final int DEFAULT_DISTANCE_TRIGGER = 60000;
    private static final int DEFAULT_POSITION_REPORT_INTERVAL = 60;
    private static final int DEFAULT_MAX_NUMBER = 10;

    private int maxNumber;
    private int refreshInterval;
    private int distanceTrigger;
    private AndroidSetup android;

    public GeofenceSetup() {
        this.maxNumber = DEFAULT_MAX_NUMBER;
        this.refreshInterval = DEFAULT_REFRESH_INTERVAL;
        this.distanceTrigger = DEFAULT_DISTANCE_TRIGGER;
        this.android = new AndroidSetup(DEFAULT_POSITION_REPORT_INTERVAL);
    }

    /**
     * android is stored as given, so passing null here makes getPositionReportInterval throw
     * NullPointerException.
     */
    public GeofenceSetup(int maxNumber, int refreshInterval, int distanceTrigger, AndroidSetup android) {
        this.maxNumber = maxNumber;
        this.refreshInterval = refreshInterval;
        this.distanceTrigger = distanceTrigger;
        this.android = android;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getDistanceTrigger() {
        return distanceTrigger;
    }

    public int getPositionReportInterval() {
        return android.getPositionReportInterval();
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing GeofenceSetup, and
     * outside callers must create it as outer.new AndroidSetup(...).
     */
    public class AndroidSetup {

        private int positionReportInterval;

        public AndroidSetup(int positionReportInterval) {
            this.positionReportInterval = positionReportInterval;
        }

        public int getPositionReportInterval() {
            return positionReportInterval;
        }
    }
}
