package com.zenratec.connectplace.actions.inappaction.conditions;

import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;
import com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus;

/**
 * Steps InAppActionConditionsDefault runs in order: validity, then status, then readiness, then
 * the reset deadline.
 */
public interface InAppActionConditionsUpdater {

    /**
     * Expects validity and status already updated on the parameter.
     */
    boolean isReadyForAction(InAppActionConditionsParameter placeInAppActionParameter);

    /***
     * Method use to update the MaxTimeBeforeActionDoneReset supposed to avoid to trigger too oftn the action.
     * @param inAppActionConditionsParameter
     * @return the new MaxTimeBeforeActionDoneReset
     */
    long updateMaxTimeBeforeActionDoneReset(InAppActionConditionsParameter inAppActionConditionsParameter);


    /**
     * Can depend on the parameter's previous validity, so it may work as hysteresis.
     */
    boolean isConditionValid(InAppActionConditionsParameter inAppActionConditionsParameter);


    /***
     * Method use to update InAppActionActionStatus of the inAppAction supposed to avoid to trigger too oftn the action.
     * @param inAppActionConditionsParameter
     * @return the new InAppActionActionStatus
     */
    InAppActionActionStatus updateInAppActionActionStatus(InAppActionConditionsParameter inAppActionConditionsParameter);
}
