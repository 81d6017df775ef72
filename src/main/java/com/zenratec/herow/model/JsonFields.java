/*
 * Key names for reading parsed JSON maps, such as the token response handled by
 * HerowUserConnect.setUserFromMap.
 */
package com.zenratec.herow.model;

public class JsonFields {
    public static final String DESCRIPTION = "description";
    public static final String HASH = "hash";
    /**
     * setUserFromMap reads these three keys; the expiresIn value is multiplied by 1000 there.
     */
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String EXPIRES_IN = "expiresIn";
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String MAJOR = "major";
    public static final String MINOR = "minor";
    public static final String MANUFACTURER_ID = "manufacturerId";
    public static final String ID = "id";
    /**
     * DELETED here and VALUE below match the "deleted" and "value" entries that
     * HerowPoiValue.equals reads from a map.
     */
    public static final String DELETED = "deleted";
    public static final String BEACON = "beacon";
    public static final String CHILDREN = "children";
    public static final String CREATED_DATE = "createdDate";
    public static final String MODIFIED_DATE = "modifiedDate";
    public static final String TECHNOLOGIES = "technologies";
    public static final String COMPANY = "company";
    public static final String URL = "url";
    public static final String REDIRECT_URL = "redirectUrl";
    public static final String NEW_CATEGORIES = "newCategories";
    public static final String UUID = "uuid";
    public static final String ACCESSES = "accesses";
    public static final String TYPE = "type";
    public static final String FIELDS = "fields";
    public static final String NAME = "name";
    public static final String VALUE = "value";
    /**
     * Holds null rather than a string, so using it as a map key looks up the null key.
     */
    public static final String NULL = null;
    public static final String K = "k";
    public static final String N = "n";
    public static final String T = "t";
}
