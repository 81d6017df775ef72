/*
 * Interface through which a LocationCallback is handed to its source.
 */
package com.zenratec.connectplace.geodetection.model.interfaces.callbacks;

/*
 * Location callback register
 * */

public interface LocationCallbackRegister {
    void registerLocationCallback(LocationCallback callback);
}
