/*
 * Wraps a single MotionContext. The constructor stores whatever it is given, null included, and
 * getMotion returns it as is.
 */
package com.zenratec.connectplace.provider.context.model;

import com.zenratec.connectplace.provider.context.model.motion.MotionContext;

public class Context {

    private MotionContext motion;

    public Context(MotionContext motion) {
        this.motion = motion;
    }

    public MotionContext getMotion() {
        return motion;
    }
}
