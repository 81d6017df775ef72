package com.zenratec.connectplace.actions.inappaction.enums;

/**
 * Represents the different cause possible for an InAppActions remove
 */
public enum InAppActionRemoveStatus {

    /**
     * The InAppAction is still displayed and an exit
     * event for the place of the PlaceInAppAction that has shown it is handled
     */
    PLACE_EXIT,
    /**
     * The conditions set for the corresponding PlaceInAppAction
     * are no longer true
     */
    CONDITION_INVALID
}
