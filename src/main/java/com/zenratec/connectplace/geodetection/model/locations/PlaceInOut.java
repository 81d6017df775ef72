/*
 * Counts the exits seen for one place so it is removed only after repeated exits. canRemove adds
 * one exit and allows removal from the second exit after a reset.
 */
package com.zenratec.connectplace.geodetection.model.locations;

public class PlaceInOut {

    private int exitTime = 0;
    private final String placeId;
    private final static int NUMBER_EXIT_TIME_BEFORE_REMOVE = 2;


    public PlaceInOut(String placeId) {
        this.placeId = placeId;
    }

    public void reset(){
        exitTime = 0;
    }

    /**
     * Each call counts one more exit, so it returns false, then true, after a reset.
     */
    public boolean canRemove(){
        exitTime++;
        return exitTime >= NUMBER_EXIT_TIME_BEFORE_REMOVE;
    }

    @Override
    public String toString() {
        return "PlaceInOut [ "
                + ", placeId='" + placeId
                + " ]"
                + " exitTime=" + exitTime;
    }
}
