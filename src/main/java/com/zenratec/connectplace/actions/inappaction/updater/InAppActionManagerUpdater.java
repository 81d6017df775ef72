package com.zenratec.connectplace.actions.inappaction.updater;

/**
 * Holds the update parameters for the in-app action manager.
 */
public class InAppActionManagerUpdater {

    /**
     * Stays null when the no-argument constructor is used, so callers of the getter must handle a
     * null updater.
     */
    private InAppActionConditionsDefaultUpdater inAppActionConditionsDefaultUpdater;

    /**
     * Leaves the conditions updater unset, meaning no default updater is supplied.
     */
    public InAppActionManagerUpdater() {

    }

    public InAppActionManagerUpdater(InAppActionConditionsDefaultUpdater inAppActionConditionsDefaultUpdater) {
        this.inAppActionConditionsDefaultUpdater = inAppActionConditionsDefaultUpdater;
    }

    /**
     * Get the {@link InAppActionConditionsDefaultUpdater}.
     *
     * @return an instance of {@link InAppActionConditionsDefaultUpdater}.
     * @see #setInAppActionConditionsDefaultUpdater(InAppActionConditionsDefaultUpdater)
     */
    public InAppActionConditionsDefaultUpdater getInAppActionConditionsDefaultUpdater() {
        return inAppActionConditionsDefaultUpdater;
    }

    /**
     * Set the {@link InAppActionConditionsDefaultUpdater}.
     *
     * @param inAppActionConditionsDefaultUpdater instance of {@link InAppActionConditionsDefaultUpdater}
     * @see #getInAppActionConditionsDefaultUpdater()
     */
    public void setInAppActionConditionsDefaultUpdater(InAppActionConditionsDefaultUpdater inAppActionConditionsDefaultUpdater) {
        this.inAppActionConditionsDefaultUpdater = inAppActionConditionsDefaultUpdater;
    }
}
