/*
 * Proximity condition where being at or closer than the wanted proximity counts, with closeness
 * ordered IMMEDIATE, NEAR, FAR. It keeps the counting and hysteresis of InAppActionConditionsEqual
 * with that class's default thresholds, and its logs use that class's tag.
 */
package com.zenratec.connectplace.actions.inappaction.conditions;

import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;
import com.zenratec.connectplace.common.content.PlaceProximity;
import com.zenratec.connectplace.common.utils.Logger;

public class InAppActionConditionsInferior extends InAppActionConditionsEqual {
    public static final String INFERIOR_CONDITIONS_KEY = "<=";

    @Override
    public boolean isInProximityForAction(final PlaceInAppAction placeInAppAction) {
        if (placeInAppAction.getPlaceProximity() == null) {
            return false;
        }
        final PlaceProximity.PLACE_PROXIMITY currentPlaceProximity = placeInAppAction.getPlaceProximity();
        final PlaceProximity.PLACE_PROXIMITY wantedPlaceProximity = placeInAppAction.getActionProximity();
        Logger.d(TAG, "%1$s - currentProx: %2$s - desiredProx: %3$s", placeInAppAction.getPlaceId(), currentPlaceProximity, wantedPlaceProximity);
        // An UNKNOWN target never matches, unlike the exact-match rule of the parent.
        if (wantedPlaceProximity == PlaceProximity.PLACE_PROXIMITY.UNKNOWN) {
            return false;
        } else if (wantedPlaceProximity == PlaceProximity.PLACE_PROXIMITY.IMMEDIATE){
            // Nothing is closer than IMMEDIATE, so only an exact match passes.
            return currentPlaceProximity == PlaceProximity.PLACE_PROXIMITY.IMMEDIATE;
        } else if (wantedPlaceProximity == PlaceProximity.PLACE_PROXIMITY.NEAR){
            return currentPlaceProximity == PlaceProximity.PLACE_PROXIMITY.NEAR || currentPlaceProximity == PlaceProximity.PLACE_PROXIMITY.IMMEDIATE;
        } else {
            // A FAR target, or any other wanted value, accepts FAR, NEAR or IMMEDIATE, so an
            // UNKNOWN current reading still fails.
            return currentPlaceProximity == PlaceProximity.PLACE_PROXIMITY.FAR || currentPlaceProximity == PlaceProximity.PLACE_PROXIMITY.NEAR || currentPlaceProximity == PlaceProximity.PLACE_PROXIMITY.IMMEDIATE;
        }
    }


    @Override
    public String getConditionsKey() {
        return INFERIOR_CONDITIONS_KEY;
    }
}
