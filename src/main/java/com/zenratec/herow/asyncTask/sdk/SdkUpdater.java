/*
 * Single-method callback that is handed a JSON object to apply as an update.
 */
package com.zenratec.herow.asyncTask.sdk;

import com.google.gson.JsonObject;

public interface SdkUpdater {

    void update(JsonObject dataArray);

}
