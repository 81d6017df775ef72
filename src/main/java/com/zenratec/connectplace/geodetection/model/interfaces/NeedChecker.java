package com.zenratec.connectplace.geodetection.model.interfaces;

/**
 * Callback for code waiting on a permission before it starts work.
 */
public interface NeedChecker {
    /**
     * Called once the permission has been granted. Detections can be started here.
     */
    void onPermissionGranted();
}
