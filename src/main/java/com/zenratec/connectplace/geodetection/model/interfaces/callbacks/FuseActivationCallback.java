/*
 * Callback that receives a fuse activation with its id and times.
 */
package com.zenratec.connectplace.geodetection.model.interfaces.callbacks;

public interface FuseActivationCallback {

    void onFuseActivated(int fuseId, long until, long fuseTime);
}
