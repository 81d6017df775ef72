package com.zenratec.connectplace.actions.inappaction.conditions.parameter;

import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;

/**
 * Adds a counter of repeated proximity readings and a flag for whether the proximity suits the
 * action; both start at 0 and false.
 */
public class InAppActionConditionsParameterProximity extends InAppActionConditionsParameter {

    /**
     * Grows only through increaseCountSameProximity and returns to 0 only through
     * countSameProximityReset; no upper bound is enforced, so a very long run would wrap past
     * Integer.MAX_VALUE to a negative count.
     */
    private int countSameProximity;
    private boolean isInProximityForAction;

    /**
     * Build a new {@code InAppActionConditionsParameterProximity} instance
     * that keeps a count of the same proximity and whether the proximity is right for the action.
     *
     * @param placeInAppAction input {@code PlaceInAppAction} for this condition parameter
     */
    public InAppActionConditionsParameterProximity(PlaceInAppAction placeInAppAction) {
        super(placeInAppAction);
    }

    /**
     * Increase the count of the same proximity for this condition parameter.
     */
    public void increaseCountSameProximity() {
        // Plain increment with no synchronisation, so concurrent callers can lose updates.
        countSameProximity++;
    }

    /**
     * Reset the count of the same proximity to 0.
     */
    public void countSameProximityReset() {
        countSameProximity = 0;
    }

    /**
     * Get the count of the same proximity for this condition parameter.
     */
    public int getCountSameProximity() {
        return countSameProximity;
    }

    /**
     * Get the current proximity for the action.
     *
     * @return true if the beacon is in the correct proximity for the action, false otherwise.
     */
    public boolean isInProximityForAction() {
        return isInProximityForAction;
    }

    /**
     * Set the current proximity for the action
     *
     * @param isInProximityForAction true if the beacon is in the correct proximity for the action, false otherwise.
     */
    public void setInProximityForAction(boolean isInProximityForAction) {
        this.isInProximityForAction = isInProximityForAction;
    }

    @Override
    public String toString() {
        // Builds on the base text, adding a newline and tab so the proximity fields appear on a
        // second, indented line.
        return super.toString() + "\n\tInAppActionConditionsParameterProximity [ countSameProximity="
                + countSameProximity + ", isInProximityForAction=" + isInProximityForAction + " ]";
    }
}
