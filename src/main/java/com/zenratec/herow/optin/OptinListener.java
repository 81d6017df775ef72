/*
 * Callback fired by OptinManager once all opt-ins have been marked as given.
 */
package com.zenratec.herow.optin;

public interface OptinListener {
    void onAllOptinsGiven();
}
