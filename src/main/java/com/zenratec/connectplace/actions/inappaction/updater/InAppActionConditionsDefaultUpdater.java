package com.zenratec.connectplace.actions.inappaction.updater;

/**
 * Holds the default update parameters for the in-app action conditions.
 */
public class InAppActionConditionsDefaultUpdater {

    /**
     * Default of 60 * 1000 = 60000 ms, i.e. one minute in DONE before going back to
     * WAITING_FOR_ACTION.
     */
    private final static int MAX_TIME_BEFORE_RESET = 60 * 1000;

    /**
     * An int of milliseconds, whereas InAppActionConditionsParameter stores a long; the value
     * widens when copied there.
     */
    private int maxTimeBeforeReset;

    public InAppActionConditionsDefaultUpdater() {
        maxTimeBeforeReset = MAX_TIME_BEFORE_RESET;
    }

    /**
     * The value is stored as given: zero or negative durations are not rejected.
     */
    public InAppActionConditionsDefaultUpdater(int maxTimeBeforeReset) {
        this.maxTimeBeforeReset = maxTimeBeforeReset;
    }

    /**
     * Get the duration in milisecond where the {@link com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus}
     * will stay in the state {@link com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus#DONE}
     *
     * @return an {@code int}, the duration in milisecond where the {@link com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus}
     * will stay in the state {@link com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus#DONE}
     */
    public int getMaxTimeBeforeReset() {
        return maxTimeBeforeReset;
    }

    /**
     * Set the duration in milisecond where the {@link com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus}
     * will stay in the state {@link com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus#DONE}
     * Before updating the state to {@link com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus#WAITING_FOR_ACTION}
     *
     * @param maxTimeBeforeReset an {@code int} than represents the duration in milisecond before updating the state from
     *                           {@link com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus#DONE} to
     *                           {@link com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus#WAITING_FOR_ACTION}.
     */
    public void setMaxTimeBeforeReset(int maxTimeBeforeReset) {
        this.maxTimeBeforeReset = maxTimeBeforeReset;
    }
}
