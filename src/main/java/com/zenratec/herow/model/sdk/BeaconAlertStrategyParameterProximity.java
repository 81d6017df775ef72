package com.zenratec.herow.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.util.BEACON_PROXIMITY;

/**
 * Used in the classic beacon cycle to store some useful runtime informations
 * This object extends the {@link BeaconAlertStrategyParameter} which hold basic attributes.
 */
public class BeaconAlertStrategyParameterProximity extends BeaconAlertStrategyParameter {

    /**
     * Store the last received proximity to check later if the proximity has changed
     */
    private BEACON_PROXIMITY lastProximity;

    /**
     * Store the current proximity who has triggered the action done
     */
    private BEACON_PROXIMITY currentActionProximity;

    private int countSameProximity;
    private boolean isInProximityForAction;

    public BeaconAlertStrategyParameterProximity() {
        super();
        setActionStatus(BeaconActionStatus.WAITING_FOR_ACTION);
    }

    // region PARCELABLE IMPLEMENTATION
    protected BeaconAlertStrategyParameterProximity(Parcel in) {
        // Field reading happens through the overridden readFromParcel called by the parent
        // constructor, so this constructor has nothing left to read.
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent fields come first; readFromParcel must read countSameProximity, then current
        // action proximity, then last proximity, then the in-proximity-for-action flag, in this same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(countSameProximity);
        dest.writeString(currentActionProximity == null ? null : currentActionProximity.toString());
        dest.writeString(lastProximity == null ? null : lastProximity.toString());
        dest.writeByte(isInProximityForAction ? (byte) 1 : (byte) 0);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        countSameProximity = in.readInt();
        String tmpCurrentActionProximity = in.readString();
        // Proximities travel as enum names, with null kept as null; an unknown name makes valueOf
        // throw.
        currentActionProximity = tmpCurrentActionProximity == null ? null : BEACON_PROXIMITY.valueOf(tmpCurrentActionProximity);
        String tmpLastProximity = in.readString();
        lastProximity = tmpLastProximity == null ? null : BEACON_PROXIMITY.valueOf(tmpLastProximity);
        isInProximityForAction = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BeaconAlertStrategyParameterProximity> CREATOR = new Parcelable.Creator<BeaconAlertStrategyParameterProximity>() {
        @Override
        public BeaconAlertStrategyParameterProximity createFromParcel(Parcel source) {
            return new BeaconAlertStrategyParameterProximity(source);
        }

        @Override
        public BeaconAlertStrategyParameterProximity[] newArray(int size) {
            return new BeaconAlertStrategyParameterProximity[size];
        }
    };
    // endregion

    public boolean isInProximityForAction() {
        return isInProximityForAction;
    }

    public void setIsInProximityForAction(boolean isInProximityForAction) {
        this.isInProximityForAction = isInProximityForAction;
    }

    public int getCountSameProximity() {
        return countSameProximity;
    }

    /**
     * Counts consecutive readings of the same proximity; it is reset only by
     * countSameProximityReset or actionIsDone.
     */
    public void countSameProximityPlusOne() {
        countSameProximity += 1;
    }

    public void countSameProximityReset() {
        countSameProximity = 0;
    }

    public BEACON_PROXIMITY getLastProximity() {
        return lastProximity;
    }

    public void setLastProximity(BEACON_PROXIMITY lastProximity) {
        this.lastProximity = lastProximity;
    }

    public BEACON_PROXIMITY getCurrentActionProximity() {
        return currentActionProximity;
    }

    @Override
    public void actionIsDone() {
        super.actionIsDone();
        countSameProximity = 0;
        currentActionProximity = lastProximity;
    }
}
