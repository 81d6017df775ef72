/*
 * Stores campaign filter values in their own SQLite database, one row per campaign id and filter
 * name, using the open, insert and update helpers of DatabaseHolder. Rows are written with
 * addCampaign, read back with getCampaignById and changed with update. They are removed by a list
 * of campaign ids, or once their end date has passed. The table shape comes from CampaignContract.
 */
package com.zenratec.connectplace.actions.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.actions.model.Campaign;
import com.zenratec.connectplace.common.utils.dataholder.GenericHolder;

public class CampaignDatabaseHolder extends DatabaseHolder implements DatabaseContract, GenericHolder {
    private static final String TAG = "CampaignDatabaseHolder";
    private static final String DATABASE_NAME = "ct-db-campaigns";
    /**
     * Raising this version makes DatabaseHolder.onUpgrade drop the campaigns table and recreate it
     * empty.
     */
    private static final int DATABASE_VERSION = 1;

    public CampaignDatabaseHolder(Context context)
    {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    public String getTableId()
    {
        return BaseColumns._ID;
    }

    @Override
    public String getTableName()
    {
        return CampaignContract.CampaignEntry.TABLE_NAME;
    }

    @Override
    public String getCreationQuery() {
        return CampaignContract.SQL_CREATE_ENTRIES;
    }

    @Override
    public String getUpgrade() {
        return CampaignContract.SQL_DELETE_ENTRIES;
    }

    @Override
    public String[] getColumns()
    {
        // The projection leaves out _ID, so cursor column positions follow the order of
        // CampaignContract.COLUMNS.
        return CampaignContract.COLUMNS.toArray(new String[CampaignContract.COLUMNS.size()]);
    }

    public void addCampaign(Campaign campaign, String ruleName, String ruleValues) {
        add(buildContentValuesFromCampaign(campaign, ruleName, ruleValues));
    }

    @NonNull
    private ContentValues buildContentValuesFromCampaign(Campaign campaign, String ruleName, String ruleValues) {
        ContentValues campaignValues = new ContentValues();
        campaignValues.put(CampaignContract.CampaignEntry.COLUMN_CAMPAIGN_ID, campaign.getId());
        campaignValues.put(CampaignContract.CampaignEntry.COLUMN_FILTER_NAME, ruleName);
        campaignValues.put(CampaignContract.CampaignEntry.COLUMN_FILTER_VALUES, ruleValues);
        campaignValues.put(CampaignContract.CampaignEntry.COLUMN_START_DATE, campaign.getStartDate());

        // An end date of 0 is stored as NULL; NULL never satisfies the <= comparison in
        // cleanEndedCampaigns, so such campaigns are not removed by it.
        if(campaign.getEndDate() == 0)
            campaignValues.putNull(CampaignContract.CampaignEntry.COLUMN_END_DATE);
        else
            campaignValues.put(CampaignContract.CampaignEntry.COLUMN_END_DATE, campaign.getEndDate());
        // The creation time is passed as text; the INTEGER column affinity lets SQLite store it as
        // a number.
        campaignValues.put(CampaignContract.CampaignEntry.COLUMN_CREATED, "" + System.currentTimeMillis());
        return campaignValues;
    }

    /**
     * Returns the filter values of the first row matching both the campaign id and the filter
     * name, or an empty string when no row matches; the cursor is closed before returning.
     */
    public String getCampaignById(String campaignID, String filterName) {
        String selection = CampaignContract.CampaignEntry.COLUMN_CAMPAIGN_ID + " = ? AND " + CampaignContract.CampaignEntry.COLUMN_FILTER_NAME + " = ?";
        String campaignValues;
        String[] selectionArgs = { campaignID, filterName };
        Cursor cursor = this.getReadableDatabase().query(getTableName(),  getColumns(), selection, selectionArgs, null, null, null);
        campaignValues = getFilterValues(cursor);
        cursor.close();
        return campaignValues;
    }

    private String getFilterValues(Cursor cursor) {
        if(!hasCampaignAlreadySaved(cursor))
            return "";
        // Reads column 2 of the row the cursor was moved to by hasCampaignAlreadySaved, which must
        // run first or the cursor would still sit before the first row.
        return cursor.getString(CampaignContract.indexOfValues());
    }

    private boolean hasCampaignAlreadySaved(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            // Moving onto the first row is a side effect that getFilterValues relies on.
            cursor.moveToNext();
           return true;
        }
        return false;
    }

    public void update(String campaignID, String filterName, String newFilterValues) {
        ContentValues values = new ContentValues();
        values.put(CampaignContract.CampaignEntry.COLUMN_FILTER_VALUES, newFilterValues);
        String selection = CampaignContract.CampaignEntry.COLUMN_CAMPAIGN_ID + " = ? AND " + CampaignContract.CampaignEntry.COLUMN_FILTER_NAME + " = ?";
        String[] selectionArgs = { campaignID, filterName };
        // Only filter_values changes, and every row matching both id and name is updated.
        update(values, selection, selectionArgs);
    }

    public void deleteCampaigns(String campaignsId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(getTableName(), CampaignContract.CampaignEntry.COLUMN_CAMPAIGN_ID + " IN (" + campaignsId + ")", null);
    }

    public void cleanEndedCampaigns() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = { "" + System.currentTimeMillis() };
        db.delete(getTableName(), CampaignContract.CampaignEntry.COLUMN_END_DATE + " <= ?", selectionArgs);
    }

    @Override
    public void apply() { }

    @Override
    public void clear() { }
}
