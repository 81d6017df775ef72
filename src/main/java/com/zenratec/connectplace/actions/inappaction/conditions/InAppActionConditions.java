/*
 * Contract for a condition strategy that refreshes a conditions parameter in place, names the
 * parameter type it expects, and exposes the key that identifies it.
 */
package com.zenratec.connectplace.actions.inappaction.conditions;

import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;

public interface InAppActionConditions {

    /***
     * Method use to update the InAppActionConditionsParameter
     * @param inAppActionConditionsParameter
     */
    void updateInAppActionConditionsParameter(InAppActionConditionsParameter inAppActionConditionsParameter);

    Class<? extends InAppActionConditionsParameter> getInAppActionParameterClass();

    String getConditionsKey();
}
