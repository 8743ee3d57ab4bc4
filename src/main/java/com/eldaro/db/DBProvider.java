/*
 * Exposes three SQLite tables, beacon, geo and user, through a content provider under the
 * authority com.quantextualapp.db. Each table is reachable as a whole-table URI or as the table
 * URI plus a numeric row id. Every operation matches the URI to a code and picks the table from
 * it; query, delete and update narrow the work to that _id for row URIs. Query, delete and update
 * also check the caller's selection against the table's column list, and query checks the
 * projection as well. The database helper is created in onCreate, so operations depend on the
 * system having called it first, and writes notify the content resolver so cursors returned by
 * query can refresh.
 */
package com.eldaro.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.v4.database.DatabaseUtilsCompat;

import java.util.Arrays;
import java.util.List;

public class DBProvider extends ContentProvider {

    /**
     * Prefix for the exception message when a URI matches no route; delete, insert and update
     * spell the same text inline.
     */
    private static final String UNKNOWN_URI_LOG = "Unknown URI ";
    /**
     * Match codes returned by URI_MATCHER: each table has an odd code for the whole table and the
     * next even code for a single row.
     */
    private static final int BEACON = 1;
    private static final int BEACON_ID = 2;


    private static final int GEO = 3;
    private static final int GEO_ID = 4;

    private static final int USER = 5;
    private static final int USER_ID = 6;

    /**
     * Maps request URIs to the match codes above; anything unregistered yields NO_MATCH, which
     * lands in the default branch of each switch on the code.
     */
    private static final UriMatcher URI_MATCHER;

    /**
     * Created in onCreate and used by every operation to open the database for reading or writing.
     */
    private DBAdapter.DatabaseHelper mOpenHelper;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // A bare table name matches the whole table, while the "/#" form matches that name
        // followed by one numeric segment, e.g. user_table/7 gives USER_ID.
        URI_MATCHER.addURI("com.quantextualapp.db", BeaconTable.TABLE_NAME, BEACON);
        URI_MATCHER.addURI("com.quantextualapp.db", BeaconTable.TABLE_NAME + "/#", BEACON_ID);

        URI_MATCHER.addURI("com.quantextualapp.db", GeoTable.TABLE_NAME, GEO);
        URI_MATCHER.addURI("com.quantextualapp.db", GeoTable.TABLE_NAME + "/#", GEO_ID);

        URI_MATCHER.addURI("com.quantextualapp.db", UserTable.TABLE_NAME, USER);
        URI_MATCHER.addURI("com.quantextualapp.db", UserTable.TABLE_NAME + "/#", USER_ID);
    }

    /**
     * Column whitelists: query, delete and update accept only these names in projections and
     * selections. Each TYPES array lines up index by index with the column array before it, e.g.
     * position 0 is _id as Long.
     */
    public static final String[] USER_FULL_PROJECTION = {
        UserTable._ID, UserTable.COLUMN_ID, UserTable.COLUMN_TDATA, UserTable.COLUMN_SYNC_DEFAULT
    };
    public static final Class<?>[] USER_FULL_PROJECTION_TYPES = {
        Long.class, String.class, String.class, String.class
    };

    public static final String[] BEACON_FULL_PROJECTION = {
        BeaconTable._ID, BeaconTable.COLUMN_PLACE_ID, BeaconTable.COLUMN_BEACON_NAME, BeaconTable.COLUMN_ARRIVAL_DEPARTURE, BeaconTable.COLUMN_TIME
    };
    public static final Class<?>[] BEACON_FULL_PROJECTION_TYPES = {
        Long.class, String.class, String.class, Integer.class, String.class
    };

    public static final String[] GEO_FULL_PROJECTION = {
        GeoTable._ID, GeoTable.COLUMN_GEO_ID, GeoTable.COLUMN_GEO_NAME, GeoTable.COLUMN_ARRIVAL_DEPARTURE, GeoTable.COLUMN_TIME
    };
    public static final Class<?>[] GEO_FULL_PROJECTION_TYPES = {
        Long.class, String.class, String.class, Integer.class, String.class
    };

    /**
     * Reports a cursor.dir MIME type for whole-table URIs and cursor.item for single-row URIs, and
     * throws IllegalArgumentException for any other URI.
     */
    @Override
    public String getType(Uri uri) {
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case BEACON:
                return "vnd.android.cursor.dir/vnd.quantextualapp.beacons";
            case BEACON_ID:
                return "vnd.android.cursor.item/vnd.quantextualapp.beacons";
            case GEO:
                return "vnd.android.cursor.dir/vnd.quantextualapp.geo";
            case GEO_ID:
                return "vnd.android.cursor.item/vnd.quantextualapp.geo";

            case USER:
                return "vnd.android.cursor.dir/vnd.quantextualapp.user";
            case USER_ID:
                return "vnd.android.cursor.item/vnd.quantextualapp.user";
            default:
                throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
        }
    }

    /**
     * Only builds the helper and returns true; the database itself is opened later by each
     * operation through getWritableDatabase or getReadableDatabase.
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new DBAdapter.DatabaseHelper(getContext());
        return true;
    }

    /**
     * Deletes rows and returns the count from SQLiteDatabase.delete. The selection is checked
     * before the URI is validated, so for an unknown URI the null column list makes the check do
     * nothing and the default branch throws.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        long id;
        Uri regUri = uri;
        List<String> possibles = getPossibleFieldsForType(match);
        checkSelection(possibles, selection);
        int deleted;
        switch (match) {
            case BEACON: {
                deleted = db.delete(BeaconTable.TABLE_NAME, selection, selectionArgs);
                break;
            }
            case BEACON_ID: {
                // The matcher already required a numeric last segment, so parseId returns it as a
                // long.
                id = ContentUris.parseId(uri);
                String finalSelection = DatabaseUtilsCompat.concatenateWhere(BeaconTable._ID + " = " + id, selection);
                deleted = db.delete(BeaconTable.TABLE_NAME, finalSelection, selectionArgs);
                break;
            }
            case GEO: {
                deleted = db.delete(GeoTable.TABLE_NAME, selection, selectionArgs);
                break;
            }
            case GEO_ID: {
                id = ContentUris.parseId(uri);
                // concatenateWhere ANDs the id with the caller's selection, e.g. geo_table/7 with
                // "geo_id=?" becomes "(_id = 7) AND (geo_id=?)"; with no selection only "_id = 7"
                // remains.
                String finalSelection = DatabaseUtilsCompat.concatenateWhere(GeoTable._ID + " = " + id, selection);
                deleted = db.delete(GeoTable.TABLE_NAME, finalSelection, selectionArgs);
                break;
            }
            case USER: {
                deleted = db.delete(UserTable.TABLE_NAME, selection, selectionArgs);
                break;
            }
            case USER_ID: {
                id = ContentUris.parseId(uri);
                String finalSelection = DatabaseUtilsCompat.concatenateWhere(UserTable._ID + " = " + id, selection);
                deleted = db.delete(UserTable.TABLE_NAME, finalSelection, selectionArgs);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers of the request URI are told about the change even when no row was deleted.
        getContext().getContentResolver().notifyChange(regUri, null);
        return deleted;
    }

    /**
     * Inserts one row and returns its URI, built from DBManager's base URI for that table plus the
     * new row id. A row URI inserts into the same table as the whole-table URI, and its id is
     * ignored.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = URI_MATCHER.match(uri);
        String table;
        Uri baseInsertedUri = null;
        boolean withReplace = false;
        // The marker key is not a column: it is read as a boolean and removed from the caller's
        // values before the insert, so it never reaches SQLite. UserTable.save sets it to true.
        if (values != null && values.containsKey("__sql_insert_or_replace__")) {
            withReplace = values.getAsBoolean("__sql_insert_or_replace__");
            values.remove("__sql_insert_or_replace__");
        }

        switch (match) {
            case BEACON:
            case BEACON_ID:
                table = BeaconTable.TABLE_NAME;
                baseInsertedUri = DBManager.BEA_ID_URI_BASE;
                break;
            case GEO:
            case GEO_ID:
                table = GeoTable.TABLE_NAME;
                baseInsertedUri = DBManager.GEO_ID_URI_BASE;
                break;

            case USER:
            case USER_ID:
                table = UserTable.TABLE_NAME;
                baseInsertedUri = DBManager.USER_ID_URI_BASE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);

        }

        ContentValues finalValues;
        if (values != null) {
            // Copying gives the database calls a non-null ContentValues even when values is null.
            finalValues = new ContentValues(values);
        } else {
            finalValues = new ContentValues();
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowId;
        if (withReplace) {
            // replace runs INSERT OR REPLACE, so a row that conflicts on a unique constraint is
            // replaced instead of making the insert fail.
            rowId = db.replace(table, null, finalValues);
        } else {
            rowId = db.insert(table, null, finalValues);
        }
        // If the insert succeeded, the rowId exists
        if (rowId >= 0) {
            // creates a URI with the table ID pattern and the new row ID appended to it.
            Uri retUri = ContentUris.withAppendedId(baseInsertedUri, rowId);
            getContext().getContentResolver().notifyChange(retUri, null);
            return retUri;
        }

        // Both insert and replace report failure as -1, which ends up here.
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Builds the query with SQLiteQueryBuilder on the readable database and returns the cursor,
     * its notification URI set to the request URI so later notifyChange calls on that URI reach
     * it. An unknown URI throws SecurityException, because its column list is null, before the
     * switch's default branch can run.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String groupBy = null;
        String having = null;

        String finalSortOrder = sortOrder;
        String[] finalSelectionArgs = selectionArgs;

        final int typeTable = URI_MATCHER.match(uri);

        Uri regUri = uri;

        List<String> possibles = getPossibleFieldsForType(typeTable);

        if (possibles == null) {
            throw new SecurityException("You are asking wrong values " + typeTable);
        }

        checkProjection(possibles, projection);
        checkSelection(possibles, selection);
        switch (typeTable) {
            case BEACON:
                qb.setTables(BeaconTable.TABLE_NAME);
                // Whole-table queries with no sort order are sorted ascending by name, or by
                // userid for users; row queries keep the caller's order, which may be null.
                if (sortOrder == null) {
                    finalSortOrder = BeaconTable.COLUMN_BEACON_NAME + " ASC";
                }
                break;
            case BEACON_ID:
                qb.setTables(BeaconTable.TABLE_NAME);
                // The id is bound as the first argument because the builder's appended where comes
                // before the caller's selection, e.g. user_table/7 with selection "userid=?" and
                // args {"abc"} runs with args {"7", "abc"}.
                qb.appendWhere(BeaconTable._ID + "=?");
                finalSelectionArgs = selectionArgs == null ? new String[]{uri.getLastPathSegment()} : DatabaseUtilsCompat.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs);
                break;
            case GEO:
                qb.setTables(GeoTable.TABLE_NAME);
                if (sortOrder == null) {
                    finalSortOrder = GeoTable.COLUMN_GEO_NAME + " ASC";
                }
                break;
            case GEO_ID:
                qb.setTables(GeoTable.TABLE_NAME);
                qb.appendWhere(GeoTable._ID + "=?");
                finalSelectionArgs = selectionArgs == null ? new String[]{uri.getLastPathSegment()} : DatabaseUtilsCompat.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs);
                break;
            case USER:
                qb.setTables(UserTable.TABLE_NAME);
                if (sortOrder == null) {
                    finalSortOrder = UserTable.COLUMN_ID + " ASC";
                }
                break;
            case USER_ID:
                qb.setTables(UserTable.TABLE_NAME);
                qb.appendWhere(UserTable._ID + "=?");
                finalSelectionArgs = selectionArgs == null ? new String[]{uri.getLastPathSegment()} : DatabaseUtilsCompat.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        // groupBy and having stay null on every route.
        Cursor c = qb.query(db, projection, selection, finalSelectionArgs, groupBy, having, finalSortOrder);
        c.setNotificationUri(getContext().getContentResolver(), regUri);
        return c;
    }

    /**
     * Routes like delete and returns the count from SQLiteDatabase.update; row URIs AND "_id = id"
     * onto the caller's selection.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        long id;

        List<String> possibles = getPossibleFieldsForType(match);
        checkSelection(possibles, selection);

        int updated;
        switch (match) {
            case BEACON: {
                updated = db.update(BeaconTable.TABLE_NAME, values, selection, selectionArgs);
                break;
            }
            case BEACON_ID: {
                id = ContentUris.parseId(uri);
                String finalSelection = DatabaseUtilsCompat.concatenateWhere(BeaconTable._ID + " = " + id, selection);
                updated = db.update(BeaconTable.TABLE_NAME, values, finalSelection, selectionArgs);
                break;
            }
            case GEO: {
                updated = db.update(GeoTable.TABLE_NAME, values, selection, selectionArgs);
                break;
            }
            case GEO_ID: {
                id = ContentUris.parseId(uri);
                String finalSelection = DatabaseUtilsCompat.concatenateWhere(GeoTable._ID + " = " + id, selection);
                updated = db.update(GeoTable.TABLE_NAME, values, finalSelection, selectionArgs);
                break;
            }
            case USER: {
                updated = db.update(UserTable.TABLE_NAME, values, selection, selectionArgs);
                break;
            }
            case USER_ID: {
                id = ContentUris.parseId(uri);
                String finalSelection = DatabaseUtilsCompat.concatenateWhere(UserTable._ID + " = " + id, selection);
                updated = db.update(UserTable.TABLE_NAME, values, finalSelection, selectionArgs);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies the request URI, as delete does, whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return updated;
    }

    /**
     * Maps both the whole-table and single-row code of a table to that table's column array as a
     * fixed-size list; unmatched codes get null, which checkSelection ignores and query rejects.
     */
    private static List<String> getPossibleFieldsForType(final int typeTable) {
        List<String> possibles = null;
        switch (typeTable) {
            case BEACON:
            case BEACON_ID:
                possibles = Arrays.asList(BEACON_FULL_PROJECTION);
                break;
            case GEO:
            case GEO_ID:
                possibles = Arrays.asList(GEO_FULL_PROJECTION);
                break;
            case USER:
            case USER_ID:
                possibles = Arrays.asList(USER_FULL_PROJECTION);
                break;
        }
        return possibles;
    }

    /**
     * Rejects a selection containing anything besides whitelisted columns, numbers, '?', '=',
     * spaces, numeric IN lists and AND/OR. It lowercases the text, removes each column name,
     * strips those pieces, and throws SecurityException on any leftover. E.g. "userid=5 and
     * sync_default=?" becomes "=5 and =?", then "=5=?", then "" and passes, while "userid='a'"
     * leaves "'a'" and throws. A null selection passes.
     */
    private static void checkSelection(List<String> possibles, String selection) {
        if (selection != null && possibles != null) {
            String cleanSelection = selection.toLowerCase();
            for (String field : possibles) {
                cleanSelection = cleanSelection.replace(field, "");
            }
            // IN lists must hold only digits, commas and spaces after a leading space, e.g. " in
            // (1, 2)"; AND and OR are removed only with a space on each side.
            cleanSelection = cleanSelection.replaceAll(" in \\([0-9 ,]+\\)", "") /*in( id, id, id)*/
                    .replaceAll(" and ", "")
                    .replaceAll(" or ", "")
                    .replaceAll("[0-9]+", "")
                    .replaceAll("[=? ]", "");
            if (cleanSelection.length() > 0) {
                throw new SecurityException("You are selecting wrong thing " + cleanSelection);
            }
        }
    }

    /**
     * Each projection entry, after dropping a trailing " AS alias", must equal a whitelisted
     * column exactly, e.g. "_id AS key" is checked as _id. A null projection passes and selects
     * all columns.
     */
    private static void checkProjection(List<String> possibles, String[] projection) {
        if (projection != null) {
            for (String s : projection) {
                String proj = s.replaceAll(" AS [a-zA-Z0-9_]+$", "");
                if (!possibles.contains(proj)) {
                    throw new SecurityException("You are asking wrong values " + proj);
                }
            }
        }
    }

}
