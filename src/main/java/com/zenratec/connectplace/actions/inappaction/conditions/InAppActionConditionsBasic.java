/*
 * Condition strategy whose condition is always valid, so readiness rests only on the action status
 * and the reset deadline kept by InAppActionConditionsDefault. It is identified by the key "none"
 * and works with the plain parameter type.
 */
package com.zenratec.connectplace.actions.inappaction.conditions;

import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;

public class InAppActionConditionsBasic extends InAppActionConditionsDefault {

    public static final String NONE_CONDITIONS_KEY = "none";


    public static final String TAG = "InAppActionConditionsBasic";

    public InAppActionConditionsBasic() {
        super();
    }

    @Override
    public String getConditionsKey() {
        return NONE_CONDITIONS_KEY;
    }


    @Override
    public boolean isConditionValid(InAppActionConditionsParameter inAppActionConditionsParameter) {
        // No proximity or count check is made, so every parameter passes.
        return true;
    }

    @Override
    public Class<? extends InAppActionConditionsParameter> getInAppActionParameterClass() {
        return InAppActionConditionsParameter.class;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
