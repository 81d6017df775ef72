/*
 * Keeps POI fields grouped by name for a detail view and a list view, and turns them into the
 * columns of the POI SQLite table and a search filter. setUpFields drops the "Localisation" group,
 * gives each field its column name, flattens both maps into lists and merges every group's field
 * names into mDynamicFields without duplicates. buildRequestToCreateTable then adds one TEXT
 * column per merged name to the fixed create statement, and buildWhereToSearch ORs a LIKE test
 * over the list-view columns. All state travels through Parcels, with matching write and read
 * order.
 */
package com.zenratec.herow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.herow.sqlite.TablePoi;
import com.zenratec.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

public class HerowPoiTableFieldsManagement extends HerowPoiTableCreatorSimple implements Parcelable {
    private static final String TAG = "AdtagPoiFields";

    /**
     * Maps a group name to its fields. Both maps must be filled before setUpFields, which uses
     * them at once.
     */
    private HashMap<String, List<HerowPoiTableField>> detailPoiFields;
    private HashMap<String, List<HerowPoiTableField>> listPoiFields;
    /**
     * Maps a group name to the distinct field names from both views; the table columns are built
     * from this.
     */
    private HashMap<String, List<String>> mDynamicFields;

    private List<HerowPoiTableField> listPoiFieldsList;
    private List<HerowPoiTableField> detailPoiFieldsList;
    private List<String> upkeep;

    public HerowPoiTableFieldsManagement() {
        this.mDynamicFields = new HashMap<>();
    }

    public HashMap<String, List<HerowPoiTableField>> getListPoiFields() {
        return listPoiFields;
    }

    public HashMap<String, List<HerowPoiTableField>> getDetailPoiFields() {
        return detailPoiFields;
    }

    public List<HerowPoiTableField> getListPoiFieldsList() {
        return listPoiFieldsList;
    }

    public List<HerowPoiTableField> getDetailPoiFieldsList() {
        return detailPoiFieldsList;
    }

    public List<String> getUpkeep() {
        return upkeep;
    }

    /**
     * Localisation is removed before the flat lists are built, so it never becomes a TEXT column.
     * PoiField maps it onto location_latitude and location_longitude instead.
     */
    public void setUpFields() {
        logFieldNamesLists(detailPoiFields, "detailPoiFields");
        logFieldNamesLists(listPoiFields, "listPoiFields");

        detailPoiFields.remove("Localisation");
        listPoiFields.remove("Localisation");

        listPoiFieldsList = new ArrayList<>();
        detailPoiFieldsList = new ArrayList<>();

        generateFieldNamesInTableAndLists(detailPoiFields, detailPoiFieldsList);
        generateFieldNamesInTableAndLists(listPoiFields, listPoiFieldsList);

        // Detail groups are merged first, so a name present in both views keeps its position from
        // the detail list.
        copyIntoAllList(detailPoiFields);
        copyIntoAllList(listPoiFields);
    }

    /**
     * Merges this map into mDynamicFields. An existing group gains only the names it lacks, and a
     * new group gets all its names in list order. Example: detail "Info" [a, b] then list "Info"
     * [b, c] gives "Info" -> [a, b, c]. The parameter shadows the field of the same name, so
     * either map can be passed.
     */
    private void copyIntoAllList(final HashMap<String, List<HerowPoiTableField>> detailPoiFields) {
        for (Entry<String, List<HerowPoiTableField>> listEntry : detailPoiFields.entrySet()) {
            String key = listEntry.getKey();
            if (key.equals("Localisation")) continue;
            if (mDynamicFields.containsKey(key)) {
                List<HerowPoiTableField> pairList = listEntry.getValue();
                for (HerowPoiTableField pair : pairList) {
                    if (!mDynamicFields.get(key).contains(pair.getName())) {
                        mDynamicFields.get(key).add(pair.getName());
                        pair.generateNameInTable(key);
                    }
                }
            } else {
                List<String> list = new ArrayList<>();
                List<HerowPoiTableField> pairList = listEntry.getValue();
                for (HerowPoiTableField pair : pairList) {
                    list.add(pair.getName());
                    pair.generateNameInTable(key);
                }
                mDynamicFields.put(key, list);
            }
        }

    }

    /**
     * Sets each field's column name from its group key and appends the field to the flat list;
     * HashMap iteration order decides the list order.
     */
    private void generateFieldNamesInTableAndLists(final HashMap<String, List<HerowPoiTableField>> group, final List<HerowPoiTableField> mainList) {
        for (Entry<String, List<HerowPoiTableField>> listEntry : group.entrySet()) {
            String key = listEntry.getKey();
            List<HerowPoiTableField> pairList = listEntry.getValue();
            for (HerowPoiTableField poiFields : pairList) {
                poiFields.generateNameInTable(key);
                mainList.add(poiFields);
            }
        }
    }

    private void logFieldNamesLists(final HashMap<String, List<HerowPoiTableField>> group, final String groupName) {
        for (Entry<String, List<HerowPoiTableField>> listEntry : group.entrySet()) {
            List<HerowPoiTableField> pairList = listEntry.getValue();
            for (HerowPoiTableField poiFields : pairList) {
                Log.d(TAG, "field in ", groupName, " : ", poiFields.getName());
            }
        }
    }

    /**
     * Each list-view column is lowered and compared with LIKE against the search text, and the
     * terms are joined by OR. Example: columns x and y with search "ab" give LOWER(x) LIKE 'ab' OR
     * LOWER(y) LIKE 'ab'. The final " OR " is trimmed after the loop. No wildcards are added here,
     * so any % must come in the search text.
     */
    public String buildWhereToSearch(final String newSearch) {
        StringBuilder where = new StringBuilder();
        for (Entry<String, List<HerowPoiTableField>> listEntry : listPoiFields.entrySet()) {
            List<HerowPoiTableField> pairList = listEntry.getValue();
            for (HerowPoiTableField poiFieldsList : pairList) {
                if (poiFieldsList == null) continue;
                where
                        .append("LOWER(")
                        .append(poiFieldsList.toString())
                        .append(") LIKE '")
                        // quotes are doubled so the search text stays inside the SQL literal
                        .append(newSearch == null ? null : newSearch.replace("'", "''"))
                        .append('\'')
                        .append(" OR ");
            }
        }
        where.delete(where.length() - 4, where.length());
        return where.toString();
    }

    /**
     * Appends "column TEXT, " for each merged name to TablePoi.CREATE_TABLE, where the column is
     * built by cleanColumnName. It then deletes the comma of the last separator and closes with
     * ')'. Example: names a and b give CREATE_TABLE, a TEXT, b TEXT ). With no groups, only ')' is
     * appended.
     */
    @Override
    public String buildRequestToCreateTable() {
        StringBuilder finalRequest = new StringBuilder(TablePoi.CREATE_TABLE);
        if (mDynamicFields.size() > 0) {
            finalRequest.append(", ");
            Log.d(TAG, "buildRequestToCreateTable");
            for (Entry<String, List<String>> listEntry : mDynamicFields.entrySet()) {
                List<String> pairList = listEntry.getValue();
                for (String columnsName : pairList) {
                    finalRequest.append(cleanColumnName(listEntry.getKey(), columnsName)).append(" TEXT, ");
                }
            }
            finalRequest.deleteCharAt(finalRequest.length() - 2);
        }
        finalRequest.append(')');
        Log.d(TAG, "PoiRequest : ", finalRequest.toString());
        return finalRequest.toString();
    }

    /**
     * Writes "name : [f1,f2]" on a new line using each field's column name; deleting the last
     * character removes the trailing comma.
     */
    private void printToStringBuilder(final StringBuilder string, final HerowPoiTableField[] list, final String name) {
        string.append('\n');
        string.append(name);
        string.append(" : [");
        for (HerowPoiTableField poiFields : list) {
            string.append(poiFields).append(',');
        }
        string.deleteCharAt(string.length() - 1);
        string.append(']');
    }

    /**
     * The maps are created first because readMap fills an existing map instead of returning one.
     */
    protected HerowPoiTableFieldsManagement(Parcel source) {
        detailPoiFields = new HashMap<>();
        listPoiFields = new HashMap<>();
        mDynamicFields = new HashMap<>();
        readFromParcel(source, describeContents());
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(final Parcel in, int flags) {
        ClassLoader classLoader = HerowPoiTableField.class.getClassLoader();
        in.readMap(detailPoiFields, classLoader);
        in.readMap(listPoiFields, classLoader);
        in.readMap(mDynamicFields, String.class.getClassLoader());
        detailPoiFieldsList = in.readArrayList(classLoader);
        listPoiFieldsList = in.readArrayList(classLoader);
        upkeep = in.readArrayList(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match readFromParcel: the three maps, then the two field lists, then
     * upkeep.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeMap(detailPoiFields);
        dest.writeMap(listPoiFields);
        dest.writeMap(mDynamicFields);
        dest.writeList(detailPoiFieldsList);
        dest.writeList(listPoiFieldsList);
        dest.writeList(upkeep);
    }

    public static final Creator<HerowPoiTableFieldsManagement> CREATOR = new Creator<HerowPoiTableFieldsManagement>() {
        @Override
        public HerowPoiTableFieldsManagement createFromParcel(final Parcel source) {
            return new HerowPoiTableFieldsManagement(source);
        }

        @Override
        public HerowPoiTableFieldsManagement[] newArray(final int size) {
            return new HerowPoiTableFieldsManagement[size];
        }
    };

    /**
     * Returns the live map, so callers see the later merges made by setUpFields.
     */
    @Override
    public HashMap<String, List<String>> getDynamicFields() {
        return mDynamicFields;
    }
}
