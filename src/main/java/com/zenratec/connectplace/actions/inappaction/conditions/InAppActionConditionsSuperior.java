/*
 * Proximity condition where being at or farther than the wanted proximity counts, with closeness
 * ordered IMMEDIATE, NEAR, FAR. Counting and hysteresis come unchanged from
 * InAppActionConditionsEqual with its default thresholds.
 */
package com.zenratec.connectplace.actions.inappaction.conditions;

import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;
import com.zenratec.connectplace.common.content.PlaceProximity;
import com.zenratec.connectplace.common.utils.Logger;

public class InAppActionConditionsSuperior extends InAppActionConditionsEqual {
    public static final String SUPERIOR_CONDITIONS_KEY = ">=";

    @Override
    public boolean isInProximityForAction(final PlaceInAppAction placeInAppAction) {
        if (placeInAppAction.getPlaceProximity() == null) {
            return false;
        }
        final PlaceProximity.PLACE_PROXIMITY currentPlaceProximity = placeInAppAction.getPlaceProximity();
        final PlaceProximity.PLACE_PROXIMITY wantedPlaceProximity = placeInAppAction.getActionProximity();
        Logger.d(TAG, "%1$s - currentProx: %2$s - desiredProx: %3$s", placeInAppAction.getPlaceId(), currentPlaceProximity, wantedPlaceProximity);
        // An UNKNOWN target never matches.
        if (wantedPlaceProximity == PlaceProximity.PLACE_PROXIMITY.UNKNOWN) {
            return false;
        } else if (wantedPlaceProximity == PlaceProximity.PLACE_PROXIMITY.IMMEDIATE){
            // An IMMEDIATE target accepts IMMEDIATE, NEAR and FAR, so only an UNKNOWN current
            // reading fails.
            return currentPlaceProximity == PlaceProximity.PLACE_PROXIMITY.IMMEDIATE || currentPlaceProximity == PlaceProximity.PLACE_PROXIMITY.NEAR || currentPlaceProximity == PlaceProximity.PLACE_PROXIMITY.FAR;
        } else if (wantedPlaceProximity == PlaceProximity.PLACE_PROXIMITY.NEAR){
            // NEAR accepts itself and the one farther level.
            return currentPlaceProximity == PlaceProximity.PLACE_PROXIMITY.NEAR || currentPlaceProximity == PlaceProximity.PLACE_PROXIMITY.FAR;
        } else {
            // A FAR target, or any other wanted value, accepts only FAR.
            return currentPlaceProximity == PlaceProximity.PLACE_PROXIMITY.FAR;
        }
    }


    @Override
    public String getConditionsKey() {
        return SUPERIOR_CONDITIONS_KEY;
    }
}
