/*
 * Builds the POI table definition from category-to-fields lists registered by hand before the
 * table is created; getDynamicFields returns the live map, so getPoiFieldQueryAll sees every
 * addition.
 */
package com.zenratec.herow.model;

import com.zenratec.herow.sqlite.TablePoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HerowPoiTableCreatorManually extends HerowPoiTableCreatorSimple {

    private final HashMap<String, List<String>> mFields;

    public HerowPoiTableCreatorManually() {
        mFields = new HashMap<>();
    }

    /**
     * A new category stores the caller's list itself, so later additions to that category also
     * change that list.
     */
    public void addFieldsToPoiTable(String category, List<String> fields) {
        if (mFields.containsKey(category)) {
            mFields.get(category).addAll(fields);
        } else {
            mFields.put(category, fields);
        }
    }

    /**
     * Creates the category's list on first use.
     */
    public void addFieldToPoiTable(String category, String field) {
        if (!mFields.containsKey(category)) {
            mFields.put(category, new ArrayList<String>());
        }
        mFields.get(category).add(field);
    }

    @Override
    public String buildRequestToCreateTable() {
        // Columns get the same cleaned category_field names that getPoiFieldQueryAll returns.
        StringBuilder builder = new StringBuilder(TablePoi.CREATE_TABLE);
        for (Map.Entry<String, List<String>> couple : mFields.entrySet()) {
            for (String value : couple.getValue()) {
                // A comma precedes each column, so an empty map yields TablePoi.CREATE_TABLE
                // followed directly by ')'.
                builder.append(',');
                builder.append(cleanColumnName(couple.getKey(), value));
                builder.append(" TEXT");
            }
        }
        builder.append(')');
        return builder.toString();
    }

    @Override
    public HashMap<String, List<String>> getDynamicFields() {
        return mFields;
    }

}
