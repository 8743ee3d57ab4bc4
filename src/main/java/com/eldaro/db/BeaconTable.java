/*
 * Table and column names for the beacon arrival and departure log; BaseColumns supplies the _id
 * name that DBAdapter's create statement defines.
 */
package com.eldaro.db;

import android.provider.BaseColumns;

public class BeaconTable implements BaseColumns {

    public static String TABLE_NAME ="beacons_table";
    public static String COLUMN_TIME = "time";
    public static String COLUMN_ARRIVAL_DEPARTURE = "arrival_departure";
    public static String COLUMN_BEACON_NAME = "name";
    public static String COLUMN_PLACE_ID = "place_id";
}
