/*
 * Callback contract for one synchronization run: progress, success with the received setup,
 * failure with a code and message, and the end of the run.
 */
package com.zenratec.herow.asyncTask.sdk;

import com.zenratec.herow.model.sdk.HerowSdkSetup;

public interface HerowSynchroListener {

    void onSynchroInProgress();

    void onSynchroSuccess(HerowSdkSetup herowSdkSetup);

    void onSynchroFail(int code, String errorMessage);

    void onSynchroFinished();

}
