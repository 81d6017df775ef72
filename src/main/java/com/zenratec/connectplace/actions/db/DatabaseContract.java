package com.zenratec.connectplace.actions.db;

public interface DatabaseContract
{
    /**
     * Name of the primary key column of the table.
     */
    String getTableId();

    /**
     * The name of the database table.
     */
    String getTableName();

    /**
     * The query to create the database table.
     */
    String getCreationQuery();

    /**
     * The query to delete and recreate the database tables.
     */
    String getUpgrade();

    /**
     * This method returns an array of the columns of the database table.
     * Namely, this method returns the names of the fields in the database table.
     *
     * @return The names of the columns of the database table.
     */
    String[] getColumns();
}
