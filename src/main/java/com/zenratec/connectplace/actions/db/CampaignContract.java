/*
 * Defines the SQLite schema of the campaigns table: its table and column names, its create and
 * drop statements, and a COLUMNS list that fixes the order in which columns are read back. A
 * cursor queried with that list as projection has filter_values at the index that indexOfValues
 * returns.
 */
package com.zenratec.connectplace.actions.db;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class CampaignContract {

    /**
     * Holds every column except _ID, in the order the static block adds them; the list is public
     * and mutable, so adding or reordering entries changes the index returned below.
     */
    public static List<String> COLUMNS = new ArrayList<>();

    private CampaignContract() {}

    public static class CampaignEntry implements BaseColumns {
        public static final String TABLE_NAME = "campaigns";
        public static final String COLUMN_CAMPAIGN_ID = "campaign_id";
        public static final String COLUMN_FILTER_NAME = "filter_name";
        public static final String COLUMN_FILTER_VALUES = "filter_values";
        public static final String COLUMN_START_DATE = "start_date";
        public static final String COLUMN_END_DATE = "end_date";
        public static final String COLUMN_CREATED = "created";
    }

    static {
        COLUMNS.add(CampaignEntry.COLUMN_CAMPAIGN_ID);
        COLUMNS.add(CampaignEntry.COLUMN_FILTER_NAME);
        COLUMNS.add(CampaignEntry.COLUMN_FILTER_VALUES);
        COLUMNS.add(CampaignEntry.COLUMN_START_DATE);
        COLUMNS.add(CampaignEntry.COLUMN_END_DATE);
        COLUMNS.add(CampaignEntry.COLUMN_CREATED);
    }

    /**
     * With the current order (campaign_id 0, filter_name 1, filter_values 2) this returns 2.
     */
    public static int indexOfValues() {
        return COLUMNS.indexOf(CampaignEntry.COLUMN_FILTER_VALUES);
    }

    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + CampaignEntry.TABLE_NAME + " (" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY, " +
                    CampaignEntry.COLUMN_CAMPAIGN_ID + " TEXT," +
                    CampaignEntry.COLUMN_FILTER_NAME + " TEXT," +
                    CampaignEntry.COLUMN_FILTER_VALUES + " TEXT," +
                    CampaignEntry.COLUMN_START_DATE + " INTEGER," +
                    CampaignEntry.COLUMN_END_DATE + " INTEGER," +
                    CampaignEntry.COLUMN_CREATED + " INTEGER)";
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + CampaignEntry.TABLE_NAME;

}
