package com.zenratec.connectplace.actions.inappaction.conditions.parameter;

import com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus;
import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;

/**
 * Per-action state holder: two independent flags, a DONE-reset duration and a status that starts
 * at WAITING_FOR_ACTION. No method here moves the status on its own; callers drive every
 * transition.
 */
public class InAppActionConditionsParameter {

    private boolean isReadyForAction;
    private boolean isConditionValid;
    /**
     * Defaults to 0 until set; this class only stores the value and never acts on it, so any reset
     * timing lives with the caller.
     */
    private long maxTimeBeforeActionDoneReset;
    /**
     * Never null after construction unless setInAppActionActionStatus is given null, since nothing
     * here checks the argument.
     */
    private InAppActionActionStatus inAppActionActionStatus;
    private PlaceInAppAction placeInAppAction;

    /**
     * Creates a new instance of {@code InAppActionConditionsParameter}.
     *
     * @param placeInAppAction input {@code PlaceInAppAction} for this action conditions parameter
     */
    public InAppActionConditionsParameter(PlaceInAppAction placeInAppAction) {
        this.placeInAppAction = placeInAppAction;
        // A fresh parameter is always eligible for a first action without any prior reset.
        inAppActionActionStatus = InAppActionActionStatus.WAITING_FOR_ACTION;
    }

    /**
     * Updates the current {@code InAppActionActionStatus} to the state {@link InAppActionActionStatus#ACTION_IN_PROGRESS}.
     */
    public void actionIsInProgress() {
        inAppActionActionStatus = InAppActionActionStatus.ACTION_IN_PROGRESS;
    }

    /**
     * Updates the current {@code InAppActionActionStatus} to the state {@link InAppActionActionStatus#DONE}.
     */
    public void actionIsDone() {
        // Leaves the flags untouched; marking DONE does not clear isReadyForAction or
        // isConditionValid.
        inAppActionActionStatus = InAppActionActionStatus.DONE;
    }

    /**
     * Get the time in ms before resetting the {@code InAppActionActionStatus} to the state {@link InAppActionActionStatus#WAITING_FOR_ACTION}.
     *
     * @return a {@code long} that represents time in ms before reset.
     */
    public long getMaxTimeBeforeActionDoneReset() {
        return maxTimeBeforeActionDoneReset;
    }

    /**
     * Set the duration in ms where the {@code InAppActionActionStatus} will stay in the state {@link InAppActionActionStatus#DONE} before
     * updating the state to {@link InAppActionActionStatus#WAITING_FOR_ACTION}
     *
     * @param maxTimeBeforeActionDoneReset a {@code long} that represents the time in ms before reseting the parameters
     */
    public void setMaxTimeBeforeActionDoneReset(long maxTimeBeforeActionDoneReset) {
        this.maxTimeBeforeActionDoneReset = maxTimeBeforeActionDoneReset;
    }

    /**
     * Get the current {@code InAppActionActionStatus}.
     *
     * @return a {@code InAppActionActionStatus} that represents the current conditions for the action
     */
    public InAppActionActionStatus getActionStatus() {
        return inAppActionActionStatus;
    }

    /**
     * Returns a flag that indicates if the corresponding {@link PlaceInAppAction} is ready for action.
     *
     * @return a {@code boolean}. true if the corresponding {@link PlaceInAppAction} is ready for action, false otherwise.
     * @see #isConditionValid
     */
    public boolean isReadyForAction() {
        return isReadyForAction;
    }

    /**
     * Set if the conditions are reunited for doing the action.
     *
     * @param isReadyForAction true if the conditions are reunited for doing the action, false otherwise.
     * @see #isConditionValid
     */
    public void setReadyForAction(boolean isReadyForAction) {
        // Set independently of isConditionValid; no rule here keeps the two flags consistent with
        // each other.
        this.isReadyForAction = isReadyForAction;
    }

    /**
     * Returns a flag that indicates if the condition for the corresponding {@link PlaceInAppAction} is valid.
     *
     * @return a {@code boolean}. true if the condition for the corresponding {@link PlaceInAppAction} is valid, false otherwise.
     * @see #isReadyForAction
     */
    public boolean isConditionValid() {
        return isConditionValid;
    }

    /**
     * Set if the conditions are valid for doing the action.
     *
     * @param isConditionValid true if the conditions are valid for doing the action, false otherwise.
     * @see #isReadyForAction
     */
    public void setConditionValid(boolean isConditionValid) {
        this.isConditionValid = isConditionValid;
    }

    /**
     * Update the current {@code InAppActionActionStatus} with the given one.
     *
     * @param inAppActionActionStatus the new {@code InAppActionActionStatus}
     */
    public void setInAppActionActionStatus(InAppActionActionStatus inAppActionActionStatus) {
        // Bypasses the named transitions, so any status, including null, can be written directly.
        this.inAppActionActionStatus = inAppActionActionStatus;
    }

    /**
     * Get the {@link PlaceInAppAction} corresponding to this {@code InAppActionConditionsParameter}.
     *
     * @return the {@code PlaceInAppAction} corresponding to this {@code InAppActionConditionsParameter}.
     */
    public PlaceInAppAction getPlaceInAppAction() {
        return placeInAppAction;
    }

    @Override
    public String toString() {
        // placeInAppAction is left out of the text, so two parameters for different actions can
        // print identically.
        return "InAppActionConditionsParameter [ isReadyForAction=" + isReadyForAction + ", isConditionValid="
                + isConditionValid + ", maxTimeBeforeActionDoneReset=" + maxTimeBeforeActionDoneReset + ", inAppActionActionStatus="
                + inAppActionActionStatus + " ]";
    }
}
