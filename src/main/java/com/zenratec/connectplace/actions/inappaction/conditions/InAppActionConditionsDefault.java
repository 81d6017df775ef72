/*
 * Base condition strategy that recomputes a parameter's validity, action status, readiness and
 * reset deadline in one pass, with subclasses supplying isConditionValid. An action is ready when
 * the status is WAITING_FOR_ACTION and the condition holds. A DONE status returns to waiting once
 * the condition fails or the deadline passes. The deadline slides forward on every update until
 * the status is DONE, then stays fixed.
 */
package com.zenratec.connectplace.actions.inappaction.conditions;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;
import com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus;
import com.zenratec.connectplace.actions.inappaction.updater.InAppActionConditionsDefaultUpdater;
import com.zenratec.connectplace.common.utils.ParameterUpdater;

public abstract class InAppActionConditionsDefault implements InAppActionConditions, InAppActionConditionsUpdater, ParameterUpdater<InAppActionConditionsDefaultUpdater> {

    /**
     * One minute in milliseconds (1 × 60 × 1000 = 60000), added to the monotonic clock to form the
     * deadline.
     */
    private static final int MAX_TIME_BEFORE_RESET = 1 * 60 * 1000;
    private int maxTimeBeforeReset;


    public InAppActionConditionsDefault() {
        this.maxTimeBeforeReset = MAX_TIME_BEFORE_RESET;
    }

    public InAppActionConditionsDefault(int maxTimeBeforeReset) {
        this.maxTimeBeforeReset = maxTimeBeforeReset;
    }

    /***
     * Overrides this method to get your PlaceInAppActionParameter class.
     * By default, it returns InAppActionConditionsParameter
     *
     * @return the PlaceInAppActionParameter Class.
     */
    @Override
    public Class<? extends InAppActionConditionsParameter> getInAppActionParameterClass() {
        return InAppActionConditionsParameter.class;
    }

    @Override
    public boolean isReadyForAction(InAppActionConditionsParameter placeInAppActionParameter) {
        return placeInAppActionParameter.getActionStatus() == InAppActionActionStatus.WAITING_FOR_ACTION && placeInAppActionParameter.isConditionValid();
    }

    @Override
    public void updateInAppActionConditionsParameter(InAppActionConditionsParameter placeInAppActionParameter) {
        // Order matters: validity is computed first so the status step sees it, and readiness
        // comes last so it sees both new values.
        placeInAppActionParameter.setConditionValid(isConditionValid(placeInAppActionParameter));
        placeInAppActionParameter.setInAppActionActionStatus(updateInAppActionActionStatus(placeInAppActionParameter));
        placeInAppActionParameter.setReadyForAction(isReadyForAction(placeInAppActionParameter));
        // The deadline is frozen once the status is DONE; e.g. with 60000 and the last non-DONE
        // update at clock 500000, it stays 560000 and the status reverts at the first update after
        // that.
        if (placeInAppActionParameter.getActionStatus() != InAppActionActionStatus.DONE) {
            placeInAppActionParameter.setMaxTimeBeforeActionDoneReset(updateMaxTimeBeforeActionDoneReset(placeInAppActionParameter));
        }
    }

    @Override
    public long updateMaxTimeBeforeActionDoneReset(InAppActionConditionsParameter inAppActionConditionsParameter) {
        // SystemClock.elapsedRealtime counts from boot and is unaffected by wall-clock changes.
        return SystemClock.elapsedRealtime() + maxTimeBeforeReset;
    }

    @Override
    public InAppActionActionStatus updateInAppActionActionStatus(InAppActionConditionsParameter inAppActionConditionsParameter) {
        if ((inAppActionConditionsParameter.getActionStatus() == InAppActionActionStatus.DONE && !inAppActionConditionsParameter.isConditionValid())
                || inAppActionConditionsParameter.getMaxTimeBeforeActionDoneReset() < SystemClock.elapsedRealtime()) {
            return InAppActionActionStatus.WAITING_FOR_ACTION;
        }
        return inAppActionConditionsParameter.getActionStatus();
    }

    @Override
    public void updateParameters(@NonNull InAppActionConditionsDefaultUpdater parameterUpdate) {
        // Applies only to deadlines computed from the next non-DONE update on.
        this.maxTimeBeforeReset = parameterUpdate.getMaxTimeBeforeReset();
    }


}
