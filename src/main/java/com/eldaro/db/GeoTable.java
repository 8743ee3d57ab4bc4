/*
 * Holds the geo table's name and column names, which DBProvider uses for routing, its whitelist
 * and default sort.
 */
package com.eldaro.db;

import android.provider.BaseColumns;

public class GeoTable implements BaseColumns {
    public static String TABLE_NAME = "geo_table";
    public static String COLUMN_TIME = "time";
    public static String COLUMN_ARRIVAL_DEPARTURE = "arrival_departure";
    public static String COLUMN_GEO_NAME = "name";
    public static String COLUMN_GEO_ID = "geo_id";
}
