/*
 * Owns a SQLiteOpenHelper that creates the app's database with beacon, geo and user tables. open
 * forces the database to be created or opened through getWritableDatabase and sets a flag. close
 * closes the helper and clears that flag. isOpen reports only the flag. deleteAllRecordOfGeofence
 * empties the geo table through its own database handle.
 */
package com.eldaro.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {

    private static final String THIS_FILE = "ACC_DB";
    private DatabaseHelper databaseHelper;
    private final Context context;
    /**
     * Tracks only calls to open and close; it stays true after deleteAllRecordOfGeofence closes
     * the database handle.
     */
    private boolean opened = false;


    public DBAdapter(Context aContext) {
        context = aContext;
        databaseHelper = new DatabaseHelper(context);
    }

    public DBAdapter open() throws SQLException {
        // The first call runs DatabaseHelper.onCreate; the returned handle is not kept because the
        // helper holds it, and failure to open throws.
        databaseHelper.getWritableDatabase();
        opened = true;
        return this;
    }

    public void close() {
        databaseHelper.close();
        opened = false;
    }

    public boolean isOpen() {
        return opened;
    }



    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
         */
        private static final int DATABASE_VERSION = 1;
        DatabaseHelper(Context context) {
            super(context, "com.quantextualapp.db", null, DATABASE_VERSION);
        }

        /**
         * _id matches BaseColumns._ID, so cursor adapters that expect that column can read these
         * rows.
         */
        private static final String TABLE_BEACONS_CREATE = "CREATE TABLE IF NOT EXISTS "+ BeaconTable.TABLE_NAME+
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + BeaconTable.COLUMN_BEACON_NAME + " TEXT, "
                + BeaconTable.COLUMN_PLACE_ID + " TEXT, "
                + BeaconTable.COLUMN_ARRIVAL_DEPARTURE + " INTEGER, "
                + BeaconTable.COLUMN_TIME + " TEXT );";

        private static final String TABLE_GEO_CREATE = "CREATE TABLE IF NOT EXISTS "+ GeoTable.TABLE_NAME+
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + GeoTable.COLUMN_GEO_NAME + " TEXT, "
                + GeoTable.COLUMN_GEO_ID + " TEXT, "
                + GeoTable.COLUMN_ARRIVAL_DEPARTURE + " INTEGER, "
                + GeoTable.COLUMN_TIME + " TEXT );";


        /**
         * COLUMN_ID is UNIQUE, so a plain insert of an existing id fails.
         */
        private static final String TABLE_USER_CREATE = "CREATE TABLE IF NOT EXISTS "+ UserTable.TABLE_NAME+
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + UserTable.COLUMN_ID + " TEXT UNIQUE, "
                + UserTable.COLUMN_TDATA + " TEXT, "
                + UserTable.COLUMN_SYNC_DEFAULT + " TEXT );";

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS in each statement lets onCreate run again from onUpgrade without
            // failing on tables that are still present.
            db.execSQL(TABLE_BEACONS_CREATE);
            db.execSQL(TABLE_GEO_CREATE);
            db.execSQL(TABLE_USER_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(THIS_FILE, "Upgrading database from version " + oldVersion + " to " + newVersion);
            // Only the beacon table is dropped, so an upgrade loses beacon rows but keeps geo and
            // user rows, which onCreate then leaves untouched.
            db.execSQL("DROP TABLE IF EXISTS " + BeaconTable.TABLE_NAME);
            onCreate(db);
        }
    }

    private static void addColumn(SQLiteDatabase db, String table, String field, String type) {

        db.execSQL("ALTER TABLE " + table + " ADD " + field + " " + type);
    }

    /**
     * Removes every row from the geo table and leaves the table itself in place; nothing happens
     * if the helper or database is null.
     */
    public void deleteAllRecordOfGeofence(){
        if(databaseHelper != null) {
            SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
            if (sqLiteDatabase != null){
                String deleteQuery = "delete from "+GeoTable.TABLE_NAME;
                sqLiteDatabase.execSQL(deleteQuery);
                // Closing this handle closes the helper's shared connection; the next
                // getWritableDatabase call reopens it.
                sqLiteDatabase.close();
            }
        }

    }



}
