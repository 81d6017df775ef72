/*
 * Callback that reports whether the user is currently moving.
 */
package com.zenratec.connectplace.geodetection.model.interfaces.callbacks;

public interface UserMovementCallback {

    void isUserMoving(boolean moving);
}
