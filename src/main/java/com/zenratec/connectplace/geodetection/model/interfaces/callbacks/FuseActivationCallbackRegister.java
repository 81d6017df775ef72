/*
 * Interface through which a FuseActivationCallback is handed to the object that fires it.
 */
package com.zenratec.connectplace.geodetection.model.interfaces.callbacks;

/*
 * Fuse activation callback register
 * */

public interface FuseActivationCallbackRegister {
    void registerFuseActivationCallback(FuseActivationCallback locationServiceCallback);
}
