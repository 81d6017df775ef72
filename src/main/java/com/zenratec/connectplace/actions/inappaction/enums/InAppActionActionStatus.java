package com.zenratec.connectplace.actions.inappaction.enums;

/**
 * Represents the current status for an InAppActions at a specific time
 */
public enum InAppActionActionStatus {

    /**
     * This state will be set if the action has been done
     */
    DONE,
    /**
     * This state will be set while the InAppAction is being shown or hidden.
     */
    ACTION_IN_PROGRESS,
    /**
     * This state will be set if the action is not done yet or the previous action has been done.
     * Same if the last action was shown but the time before being hidden has been reached, so the next action has the status {@link #WAITING_FOR_ACTION}
     */
    WAITING_FOR_ACTION
}
