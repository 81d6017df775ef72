/*
 * Groups the settings for gathering context. It holds only the motion source's BaseParameters,
 * which are set once at construction.
 */
package com.zenratec.connectplace.provider.context.model;

public class ContextParameters {
    private BaseParameters motionParameters;

    public ContextParameters(BaseParameters motionParameters) {
        this.motionParameters = motionParameters;
    }

    public BaseParameters getMotionParameters() {
        return motionParameters;
    }
}
