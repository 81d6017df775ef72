package com.zenratec.connectplace.actions.notification.builder.interfaces;

/**
 * Callback for canceling a displayed notification, identified by the integer match.
 */
public interface PlaceCancel {

    /**
     * Apply actions for canceling the displayed notification
     *
     * @param match the matching identifier
     */
    void onPlaceContentCanceled(int match);

}
