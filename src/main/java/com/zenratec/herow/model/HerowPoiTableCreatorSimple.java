/*
 * Base for POI table definitions: subclasses supply the category-to-fields map, and this class
 * turns it into TEXT columns for the create statement and into the column list used for queries,
 * alongside the addPoiJson flag.
 */
package com.zenratec.herow.model;

import com.zenratec.herow.sqlite.TablePoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HerowPoiTableCreatorSimple implements HerowPoiTableCreator {

    private boolean addPoiJson;

    /**
     * This method allow user to add the json poi column to the poi table
     *
     * @return true to add the json poi column
     */
    @Override
    public boolean addPoiJson() {
        return addPoiJson;
    }

    public void setAddPoiJson(boolean addPoiJson) {
        this.addPoiJson = addPoiJson;
    }

    @Override
    public String buildRequestToCreateTable() {
        HashMap<String, List<String>> fields = getDynamicFields();
        StringBuilder builder = new StringBuilder(TablePoi.CREATE_TABLE);
        builder.append(", ");
        for (Map.Entry<String, List<String>> couple : fields.entrySet()) {
            for (String value : couple.getValue()) {
                builder.append(cleanColumnName(couple.getKey(), value));
                builder.append(" TEXT, ");
            }
        }
        // this is little trick to remove last ','
        builder.deleteCharAt(builder.length() - 2);
        builder.append(')');
        return builder.toString();
    }

    @Override
    public String[] getPoiFieldQueryAll() {
        final List<String> fields = new ArrayList<>();
        for (Map.Entry<String, List<String>> couple : getDynamicFields().entrySet()) {
            final String key = couple.getKey();
            for (String value : couple.getValue()) {
                fields.add(cleanColumnName(key, value));
            }
        }
        // Fixed columns follow the dynamic ones, whose order is the map's iteration order.
        fields.add("_id");
        fields.add("idMongo");
        fields.add("location_latitude_cos");
        fields.add("location_latitude");
        fields.add("location_longitude");
        return fields.toArray(new String[fields.size()]);
    }

    /**
     * Removes every character outside [a-zA-Z1-9_] from each part and joins the parts with '_':
     * ("Opening hours", "Mon-Fri") gives "Openinghours_MonFri".
     */
    public static String cleanColumnName(String key, String value) {
        return key.replaceAll("[^a-zA-Z1-9_]", "") + '_' + value.replaceAll("[^a-zA-Z1-9_]", "");
    }
}
