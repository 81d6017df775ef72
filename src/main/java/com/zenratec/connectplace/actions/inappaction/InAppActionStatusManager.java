package com.zenratec.connectplace.actions.inappaction;

import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;
import com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus;
import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;

/**
 * Manages the in app action progress status : if the in onapp action is in progress or done (action already done)
 */
public class InAppActionStatusManager implements InAppActionStatusManagerListener {

    private PlaceInAppAction place;
    private InAppActionConditionsCache cache;

    /**
     * Looks the parameter up on each call; if it was evicted from the cache meanwhile,
     * actionIsDone has no effect.
     */
    public InAppActionStatusManager(InAppActionConditionsCache cache, PlaceInAppAction place) {
        this.place = place;
        this.cache = cache;
    }

    @Override
    public void actionIsDone() {
        // Only an action in progress can be marked done, so repeated calls or calls before display
        // do nothing.
        InAppActionConditionsParameter actionStrategyParameter = cache.get(place);
        if (actionStrategyParameter != null && actionStrategyParameter.getActionStatus() == InAppActionActionStatus.ACTION_IN_PROGRESS)
            actionStrategyParameter.actionIsDone();
    }
}
