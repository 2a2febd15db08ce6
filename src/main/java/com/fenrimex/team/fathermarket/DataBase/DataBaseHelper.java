/*
 * Opens the app's SQLite database through ORMLite, with one table of Search rows. getHelper hands
 * out one shared instance built on the application context, and getSearchDao creates the DAO once
 * and reuses it. A version change drops the table and rebuilds it empty.
 */
package com.fenrimex.team.fathermarket.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's local database, holding the search history.
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "fathermarket.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards all stored
     * search entries.
     */
    private static final int DATABASE_VERSION = 1;

    private static DataBaseHelper instance;

    private Dao<Search, Integer> searchDao;

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DataBaseHelper getHelper(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived singleton from holding an activity.
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Search.class);
        } catch (SQLException e) {
            // The overrides cannot throw SQLException, so it is wrapped and opening the database
            // fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // true ignores errors such as a missing table, so the rebuild still goes ahead.
            TableUtils.dropTable(connectionSource, Search.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Recreates the table with the current Search fields.
        onCreate(database, connectionSource);
    }

    /**
     * synchronized so concurrent first calls do not each build a DAO.
     */
    public synchronized Dao<Search, Integer> getSearchDao() throws SQLException {
        if (searchDao == null) {
            searchDao = getDao(Search.class);
        }
        return searchDao;
    }
}
