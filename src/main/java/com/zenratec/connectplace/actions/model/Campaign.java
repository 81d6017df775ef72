/*
 * Read-only campaign record: an id, start and end times, and string filters.
 */
package com.zenratec.connectplace.actions.model;

import java.util.Map;

public interface Campaign {

    String getId();

    long getEndDate();

    long getStartDate();

    Map<String,String> getFilters();
}
