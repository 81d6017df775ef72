/*
 * A timestamped motion reading that takes its creation-time timestamps from BaseContext. It
 * carries one MotionTransition, which Gson writes under the key mostProbable.
 */
package com.zenratec.connectplace.provider.context.model.motion;

import com.zenratec.connectplace.provider.context.model.BaseContext;
import com.google.gson.annotations.SerializedName;

public class MotionContext extends BaseContext {

    @SerializedName(value = "mostProbable")
    private MotionTransition motionTransition;

    public MotionContext(MotionTransition motionTransition) {
        this.motionTransition = motionTransition;
    }

    public MotionTransition getMotionTransition() {
        return motionTransition;
    }
}
