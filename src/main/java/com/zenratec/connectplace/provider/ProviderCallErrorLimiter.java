/*
 * Records provider errors and successes and gives the delay before the provider may be called
 * again.
 */
package com.zenratec.connectplace.provider;

public interface ProviderCallErrorLimiter {
    void addError();
    void addSuccess();
    long getWaitingTime();
}
