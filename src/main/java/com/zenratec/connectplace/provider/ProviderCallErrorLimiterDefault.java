package com.zenratec.connectplace.provider;

import com.zenratec.connectplace.common.utils.Clock;

/**
 * Back-off after provider failures: the first error asks to wait ten seconds, each further one
 * doubles the wait, up to thirty minutes. A success clears it.
 */
public class ProviderCallErrorLimiterDefault implements ProviderCallErrorLimiter {

    private static final long FIRST_WAITING_TIME = Clock.TEN_SECONDS_MS;
    private static final long MAX_WAITING_TIME = Clock.THIRTY_MINUTES_MS;

    private int errors;
    private long nextCallTime;

    @Override
    public synchronized void addError() {
        errors++;
        // The shift is capped at 20 so the long cannot overflow. The third error waits 10 s << 2 =
        // 40 s; from the ninth error (2560 s) on, the wait is thirty minutes.
        long waitingTime = FIRST_WAITING_TIME << Math.min(errors - 1, 20);
        nextCallTime = Clock.getCurrentTime() + Math.min(waitingTime, MAX_WAITING_TIME);
    }

    @Override
    public synchronized void addSuccess() {
        reset();
    }

    @Override
    public synchronized long getWaitingTime() {
        // Negative once the wait is over; errors still count until a success.
        return errors == 0 ? 0 : nextCallTime - Clock.getCurrentTime();
    }

    public synchronized boolean isThereErrors() {
        return errors > 0;
    }

    public synchronized void reset() {
        errors = 0;
        nextCallTime = 0;
    }
}
