/*
 * Keeps, for each in-app action, the condition parameter object that tracks its state, in an LRU
 * cache. Each detection pass picks a conditions object for every action from a dictionary keyed by
 * condition name. It then reuses the cached parameter when its class still fits those conditions,
 * or builds a fresh one by reflection. The conditions object updates that parameter before it is
 * stored back; callers then read and write entries through get and put.
 */
package com.zenratec.connectplace.actions.inappaction;

import android.util.LruCache;

import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditions;
import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;
import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;
import com.zenratec.connectplace.common.utils.Logger;

import java.util.Hashtable;
import java.util.List;

public class InAppActionConditionsCache {

    //region Static
    private static final String TAG = "InAppActionConditionsCache";
    /**
     * LruCache counts each entry as size 1 by default, so this is the number of entries kept
     * before the least recently used one is evicted.
     */
    static final int LRU_CACHE_SIZE = 50;
    //endregion

    //region Private VAR
    private final LruCache<PlaceInAppAction, InAppActionConditionsParameter> inAppActionConditionsParameterCache = new LruCache<>(LRU_CACHE_SIZE);
    //endregion

    //region core
    @SuppressWarnings("unchecked")
    public void updatePlacesInAppActionConditionsIfNeeded(List updatedPlaceInAppActionList, Hashtable<String, InAppActionConditions> inAppActionContitionsDictionnary) {
        PlaceInAppAction pia;
        for (int i = 0; i < updatedPlaceInAppActionList.size(); i++) {
            pia = (PlaceInAppAction) updatedPlaceInAppActionList.get(i);
            if (pia == null)
                continue;
            InAppActionConditions inAppActionConditions;
            // Custom conditions take precedence, then a non-empty default key, then the entry
            // stored under none.
            if (pia.hasCustomConditions()) { // Custom Condition
                inAppActionConditions = inAppActionContitionsDictionnary.get(pia.getCustomConditions());
            } else if (pia.getDefaultConditions() != null && pia.getDefaultConditions().length() > 0) {
                inAppActionConditions = inAppActionContitionsDictionnary.get(pia.getDefaultConditions());
            } else
                inAppActionConditions = inAppActionContitionsDictionnary.get("none");
            // A failure for one action, including a null lookup from an unknown key, is logged,
            // and the loop moves on to the next action without changing that action's cache entry.
            try {
                InAppActionConditionsParameter inAppActionConditionsParameter = buildPlaceInAppActionConditionsParameter(inAppActionConditions, pia);
                inAppActionConditions.updateInAppActionConditionsParameter(inAppActionConditionsParameter);
                inAppActionConditionsParameterCache.put(pia, inAppActionConditionsParameter);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    }

    @VisibleForTesting
    InAppActionConditionsParameter buildPlaceInAppActionConditionsParameter(InAppActionConditions inAppActionConditions, PlaceInAppAction pia) throws Exception {
        InAppActionConditionsParameter inAppActionConditionsParameter = inAppActionConditionsParameterCache.get(pia);
        // Reusing the cached object keeps its state between passes; a parameter built for one
        // conditions type is replaced when the action now maps to a conditions type whose
        // parameter class it is not an instance of.
        if (inAppActionConditionsParameter == null)
            inAppActionConditionsParameter = buildInAppActionConditionsParameter(inAppActionConditions, pia);
            // The PIA in cache can use a different InAppActionConditions so the InAppActionConditionsParameter type can change.
        else if (!inAppActionConditions.getInAppActionParameterClass().isInstance(inAppActionConditionsParameter))
            inAppActionConditionsParameter = buildInAppActionConditionsParameter(inAppActionConditions, pia);
        return inAppActionConditionsParameter;
    }

    @VisibleForTesting
    InAppActionConditionsParameter buildInAppActionConditionsParameter(InAppActionConditions inAppActionConditions, PlaceInAppAction pia) throws Exception {
        // The parameter class needs a public constructor taking a PlaceInAppAction; otherwise the
        // reflection exception propagates to the caller.
        return (InAppActionConditionsParameter) inAppActionConditions.getInAppActionParameterClass().getConstructor(PlaceInAppAction.class).newInstance(pia);
    }

    public InAppActionConditionsParameter get(PlaceInAppAction placeInAppAction) {
        // Returns null when the action was never stored or has been evicted.
        return inAppActionConditionsParameterCache.get(placeInAppAction);
    }

    public void put(PlaceInAppAction placeInAppAction, InAppActionConditionsParameter conditionsParameter) {
        inAppActionConditionsParameterCache.put(placeInAppAction, conditionsParameter);
    }

    public LruCache<PlaceInAppAction, InAppActionConditionsParameter> getInAppActionConditionsParameterCache() {
        return inAppActionConditionsParameterCache;
    }
    //endregion
}
