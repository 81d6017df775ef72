/*
 * Defines the column names shared by the tables that extend it, plus two ready-made selection
 * clauses.
 */
package com.zenratec.herow.sqlite;

import android.provider.BaseColumns;

public class TableBase implements BaseColumns {

    public static final String ID_MONGO = "idMongo";

    /**
     * The value for the ? placeholder is passed as a selection argument.
     */
    public final static String WHERE_ID_MONGO = ID_MONGO + "=?";

    public final static String COMPANY = "company";

    public final static String DELETED = "deleted";

    public final static String CREATED_DATE = "createdDate";

    public final static String MODIFIED_DATE = "modifiedDate";

    /**
     * Matches only rows whose deleted column equals 0.
     */
    public final static String SELECTION_NO_DELETED = DELETED + "=0";

}
