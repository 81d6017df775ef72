package com.zenratec.herow.model;

import java.util.HashMap;
import java.util.List;

/**
 * Describes the dynamic columns of the POI table; implementations must keep the create request and
 * the column list built from the same fields.
 */
public interface HerowPoiTableCreator {
    /**
     * This method allow user to add the json poi column to the poi table
     *
     * @return true to add the json poi column
     */
    public boolean addPoiJson();

    /**
     * @return a HashMap with the category name in key and the value is a list of the different fields
     */
    public HashMap<String, List<String>> getDynamicFields();

    /**
     * build a request to create a SQLITE table containing category name and field
     *
     * @return the create table request
     */
    public String buildRequestToCreateTable();

    /**
     * get all column of the destination table string
     *
     * @return a string array of field
     */
    public String[] getPoiFieldQueryAll();
}
