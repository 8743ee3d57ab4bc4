/*
 * Holds one user's record, an id, a text payload and an int sync default, and reads and writes it
 * through the content resolver at DBManager.USER_URI, which DBProvider routes to the user table.
 * getInstance caches one instance and builds a new one, loading its fields from the database, only
 * when the requested id differs. save wipes the table and reinserts this record.
 */
package com.eldaro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class UserTable implements BaseColumns {
    public static String COLUMN_ID = "userid";
    public static String TABLE_NAME = "user_table";
    public static String COLUMN_TDATA = "user_data";
    public static String COLUMN_SYNC_DEFAULT = "sync_default";
    public String getData() {
        return data;
    }

    private String data;
    public UserTable setData(String data) {
        this.data = data;
        return this;
    }

    public String getId() {
        return id;
    }

    public UserTable setId(String id) {
        this.id = id;
        return this;
    }

    public int getDefaultVal() {
        return default_val;
    }

    public UserTable setDefaultVal(int default_val) {
        this.default_val = default_val;
        return this;
    }

    private String id;
    private int default_val;
    private Context context;

    private static UserTable userTable;

    private UserTable(Context context, String id) {
        this.id = id;
        this.context = context;
        get();
    }

    public static UserTable getInstance(Context context, String id) {
        // TextUtils.equals treats two null ids as equal; a matching id returns the cached object
        // without reloading, so setter changes made since then are kept.
        if (userTable == null || !TextUtils.equals(userTable.id, id)) {
            userTable = new UserTable(context, id);
        }
        return userTable;
    }

    public Uri save() {
        // Clearing first means a successful insert below leaves this user as the only row.
        clear();
        ContentValues values = new ContentValues();//key/value
        values.put(UserTable.COLUMN_ID, id);
        values.put(UserTable.COLUMN_SYNC_DEFAULT, default_val);
        values.put(UserTable.COLUMN_TDATA, data);
        values.put("__sql_insert_or_replace__", true);


        return context.getContentResolver().insert(DBManager.USER_URI, values);
    }

    public int update(ContentValues values) {
        // The id goes into the selection unquoted, and the provider's selection check lets through
        // only digits and operators, so an id with letters makes this call throw
        // SecurityException.
        return context.getContentResolver().update(DBManager.USER_URI, values, COLUMN_ID + "=" + id, null);
    }

    private void get() {
        if (context != null) {
            Cursor c = context.getContentResolver().query(DBManager.USER_URI, DBProvider.USER_FULL_PROJECTION, COLUMN_ID + "=" + id, null, null);
            // With no matching row, data stays null and default_val stays 0.
            if (c.getCount() != 0) {

                if (!c.isFirst()) {
                    c.moveToFirst();
                }

                default_val = c.getInt(c.getColumnIndex(UserTable.COLUMN_SYNC_DEFAULT));
                data = c.getString(c.getColumnIndex(UserTable.COLUMN_TDATA));
            }
            c.close();
        }
    }

    public void clear() {
        if (context != null) {
            context.getContentResolver().delete(DBManager.USER_URI, null, null);
        }
    }
}
