/*
 * Proximity-based condition with hysteresis. Each update compares the place's current proximity
 * with its wanted proximity and counts how many consecutive updates gave the same answer. That
 * count decides when the condition turns valid or invalid. The proximity flag and count are
 * refreshed before the base class computes validity, status and readiness, so isConditionValid
 * sees this update's values along with the previous validity. Subclasses change only the proximity
 * test.
 */
package com.zenratec.connectplace.actions.inappaction.conditions;

import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;
import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameterProximity;
import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;
import com.zenratec.connectplace.common.content.PlaceProximity;
import com.zenratec.connectplace.common.utils.Logger;

public class InAppActionConditionsEqual extends InAppActionConditionsDefault {

    public static final String EQUAL_CONDITIONS_KEY = "=";

    /**
     * An invalid condition turns valid only when the same-answer count is above this while in
     * proximity.
     */
    private static final int MAX_COUNT_PROXIMITY_BEFORE_ACTION = 3;
    /**
     * A valid condition drops only once the same-answer count exceeds this while out of proximity.
     */
    private static final int MAX_COUNT_PROXIMITY_TO_RESET = 8;

    private final int maxCountProximityToReset;
    private final int maxCountProximityBeforeAction;

    public static final String TAG = "InAppActionConditionsEqual";

    public InAppActionConditionsEqual() {
        this(MAX_COUNT_PROXIMITY_TO_RESET, MAX_COUNT_PROXIMITY_BEFORE_ACTION);
    }

    public InAppActionConditionsEqual(final int maxCountProximityToReset, final int maxCountProximityBeforeAction) {
        super();
        this.maxCountProximityToReset = maxCountProximityToReset;
        this.maxCountProximityBeforeAction = maxCountProximityBeforeAction;
    }

    /**
     * Method use to check if the current proximity is correspond to wanted proximity.
     * Overrides it to change the conditions (by default currentProximity == wantedProximity).
     *
     * @param placeInAppAction : InAppAction
     * @return true if perfect proximity
     */
    public boolean isInProximityForAction(final PlaceInAppAction placeInAppAction) {
        // A missing current proximity reading counts as not in proximity, whatever the wanted
        // value.
        if (placeInAppAction.getPlaceProximity() == null) {
            return false;
        }
        final PlaceProximity.PLACE_PROXIMITY currentPlaceProximity = placeInAppAction.getPlaceProximity();
        final PlaceProximity.PLACE_PROXIMITY wantedPlaceProximity = placeInAppAction.getActionProximity();
        Logger.d(TAG, "%1$s - currentProx: %2$s - desiredProx: %3$s", placeInAppAction.getPlaceId(), currentPlaceProximity, wantedPlaceProximity);
        // Exact enum match, so an UNKNOWN wanted value matches only an UNKNOWN current one.
        return currentPlaceProximity == wantedPlaceProximity;
    }

    @Override
    public Class<? extends InAppActionConditionsParameter> getInAppActionParameterClass() {
        return InAppActionConditionsParameterProximity.class;
    }

    @Override
    public boolean isConditionValid(InAppActionConditionsParameter placeInAppActionConditionsParameter) {
        // The parameter must be the proximity type returned by getInAppActionParameterClass, or
        // this cast throws ClassCastException.
        InAppActionConditionsParameterProximity placeInAppActionConditionsParameterProximity = (InAppActionConditionsParameterProximity) placeInAppActionConditionsParameter;
        Logger.d(TAG, "%1$s - isConditionValid: %2$b - countSameProx: %3$d - maxCountProxToReset: %4$d- maxCountProxBeforeReset %5$d - isInProximityForActions: %6$b", placeInAppActionConditionsParameter.getPlaceInAppAction().getPlaceId(), placeInAppActionConditionsParameter.isConditionValid(), placeInAppActionConditionsParameterProximity.getCountSameProximity(), maxCountProximityToReset, maxCountProximityBeforeAction, placeInAppActionConditionsParameterProximity.isInProximityForAction());
        // The stored validity here is still the previous update's result, since the base class
        // stores the new one after this returns.
        if (placeInAppActionConditionsParameterProximity.isConditionValid()) {
            // Reduces to inProximity || count <= maxCountProximityToReset; e.g. with defaults, a
            // valid condition survives a count of 8 out of proximity and fails when the count
            // reaches 9.
            return !((placeInAppActionConditionsParameterProximity.getCountSameProximity() > maxCountProximityToReset || placeInAppActionConditionsParameterProximity.isInProximityForAction()) && !placeInAppActionConditionsParameterProximity.isInProximityForAction());
        } else {
            // E.g. with defaults, an invalid condition turns valid only when in proximity and the
            // count reaches 4, the first value above 3.
            return placeInAppActionConditionsParameterProximity.getCountSameProximity() > maxCountProximityBeforeAction && placeInAppActionConditionsParameterProximity.isInProximityForAction();
        }
    }

    /***
     * Method use to update the InAppActionConditionsParameter
     * @param inAppActionConditionsParameter
     */
    @Override
    public void updateInAppActionConditionsParameter(InAppActionConditionsParameter inAppActionConditionsParameter) {
        if (inAppActionConditionsParameter instanceof InAppActionConditionsParameterProximity) {
            InAppActionConditionsParameterProximity inAppActionConditionsParameterProximity = (InAppActionConditionsParameterProximity) inAppActionConditionsParameter;
            // Must run before super so that the flag and count read by isConditionValid belong to
            // this update.
            inAppActionConditionsParameterProximity.setInProximityForAction(updateIsInProximityForAction(inAppActionConditionsParameterProximity));
        }
        super.updateInAppActionConditionsParameter(inAppActionConditionsParameter);
    }

    public boolean updateIsInProximityForAction(InAppActionConditionsParameterProximity inAppActionConditionsParameterProximity) {
        boolean isInProximityForAction = isInProximityForAction(inAppActionConditionsParameterProximity.getPlaceInAppAction());
        // Compares against the flag stored on the last update; a flip restarts the count, so both
        // thresholds measure consecutive updates with the same answer.
        if (inAppActionConditionsParameterProximity.isInProximityForAction() == isInProximityForAction) {
            inAppActionConditionsParameterProximity.increaseCountSameProximity();
        } else {
            inAppActionConditionsParameterProximity.countSameProximityReset();
        }
        // The caller stores this as the new flag for the next comparison.
        return isInProximityForAction;
    }

    @Override
    public String toString() {
        return "InAppActionConditionsEqual [ " +
                "maxCountProximityToReset=" + maxCountProximityToReset +
                ", maxCountProximityBeforeAction=" + maxCountProximityBeforeAction +
                " ]";
    }

    @Override
    public String getConditionsKey() {
        return EQUAL_CONDITIONS_KEY;
    }
}
