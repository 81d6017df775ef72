/*
 * Gson-mapped pair of a filter name and its JSON parameters, read from the keys "name" and
 * "parameters".
 */
package com.zenratec.connectplace.actions.notification.updater;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class NotificationFilterUpdater {

    @SerializedName("name")
    private String filterName;

    /**
     * If the parameters key is missing, this field stays null.
     */
    @SerializedName("parameters")
    private JsonObject filterParameters;

    public NotificationFilterUpdater(String filterName, JsonObject filterParameters) {
        this.filterName = filterName;
        this.filterParameters = filterParameters;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public JsonObject getFilterParameters() {
        return filterParameters;
    }

    public void setFilterParameters(JsonObject filterParameters) {
        this.filterParameters = filterParameters;
    }

    @Override
    public String toString() {
        // The parameters appear in the output through JsonObject's own toString.
        return "NotificationFilterUpdater [ filterName='" + this.filterName + "', filterParameters=" + this.filterParameters + " ]";
    }
}
