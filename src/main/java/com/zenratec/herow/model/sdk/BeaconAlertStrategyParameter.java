/*
 * Keeps the alert state of one beacon. The action status starts as WAITING_FOR_ACTION and moves to
 * ACTION_IN_PROGRESS or DONE through the two action methods or the setter. Beside it sit a flag
 * for whether the alert condition holds, a flag for whether the beacon is ready for action, and a
 * reset deadline. All four values travel through a Parcel as a status name, a long and two ints,
 * and subclasses add their own fields after these by overriding readFromParcel and writeToParcel.
 */
package com.zenratec.herow.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Define the current status of a beacon regarding the possible alert
 */
public class BeaconAlertStrategyParameter implements Parcelable {

    /**
     * Used to define if a beacon should remove itself
     */
    public enum BeaconRemoveStatus {
        BEACON_EXIT,
        CONDITION_INVALID;
    }

    /**
     * Used to define if an action has already been triggered
     */
    public enum BeaconActionStatus {
        DONE,
        ACTION_IN_PROGRESS,
        WAITING_FOR_ACTION;
    }

    private BeaconActionStatus actionStatus;
    private boolean isConditionValid;
    private boolean isReadyForAction;

    /**
     * Max time before resetting actionDone
     */
    private long maxTimeBeforeResetingActionDone;

    /**
     * Constructor initialize the beacon in the WAITING_FOR_ACTION status
     */
    public BeaconAlertStrategyParameter() {
        actionStatus = BeaconActionStatus.WAITING_FOR_ACTION;
    }

    public BeaconActionStatus getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(BeaconActionStatus actionStatus) {
        this.actionStatus = actionStatus;
    }

    public void setIsConditionValid(boolean isConditionValid) {
        this.isConditionValid = isConditionValid;
    }

    public void actionIsDone() {
        actionStatus = BeaconActionStatus.DONE;
    }

    public void actionIsInProgress() {
        actionStatus = BeaconActionStatus.ACTION_IN_PROGRESS;
    }

    public boolean isConditionValid() {
        return isConditionValid;
    }

    public long getMaxTimeBeforeResetingActionDone() {
        return maxTimeBeforeResetingActionDone;
    }

    public void setMaxTimeBeforeResetingActionDone(long maxTimeBeforeResetingActionDone) {
        this.maxTimeBeforeResetingActionDone = maxTimeBeforeResetingActionDone;
    }

    public boolean isReadyForAction() {
        return isReadyForAction;
    }

    public void setIsReadyForAction(boolean isReadyForAction) {
        this.isReadyForAction = isReadyForAction;
    }

    // region PARCELABLE IMPLEMENTATION
    protected BeaconAlertStrategyParameter(Parcel in) {
        // readFromParcel can be overridden, so when a subclass is built from a Parcel this call
        // runs the subclass override, which must read the parent fields first and then its own.
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The status is written as its constant name, or null, so readFromParcel can rebuild it
        // with valueOf; a parcel carrying a name that no constant has any more would make valueOf
        // throw.
        dest.writeString(actionStatus == null ? null : actionStatus.toString());
        dest.writeLong(maxTimeBeforeResetingActionDone);
        dest.writeInt(this.isConditionValid ? 1 : 0);
        dest.writeInt(this.isReadyForAction ? 1 : 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes: status name, deadline, condition flag,
     * ready flag. Each boolean is true only when its int is 1.
     */
    public void readFromParcel(Parcel in) {
        String tmpActionStatus = in.readString();
        actionStatus = tmpActionStatus == null ? null : BeaconActionStatus.valueOf(tmpActionStatus);
        maxTimeBeforeResetingActionDone = in.readLong();
        isConditionValid = in.readInt() == 1;
        isReadyForAction = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeaconAlertStrategyParameter> CREATOR = new Creator<BeaconAlertStrategyParameter>() {
        @Override
        public BeaconAlertStrategyParameter createFromParcel(Parcel source) {
            return new BeaconAlertStrategyParameter(source);
        }

        @Override
        public BeaconAlertStrategyParameter[] newArray(int size) {
            return new BeaconAlertStrategyParameter[size];
        }
    };
    // endregion
}
