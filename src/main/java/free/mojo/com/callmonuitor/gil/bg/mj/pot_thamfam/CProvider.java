/*
 * Exposes the data-traffic table of DatabaseHelper through content URIs. Only query uses the
 * database; delete, insert, update and getType return 0 or null without touching it. A UriMatcher
 * maps the table path to all rows and the table path plus one segment to one row by id.
 * checkProjection rejects any column outside the table's seven before the query runs. The database
 * is opened once in onCreate and reused by every query.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;

public class CProvider extends ContentProvider {

    private DatabaseHelper dbHelper;
    private  SQLiteDatabase database;
    /**
     * Built from the same authority text as AUTHORITY plus the table name, so it matches the
     * ALL_DATA pattern.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://free.l.s.mojo.com.callmonuitor/"+DatabaseHelper.TABLE_DATA);

    private static final String AUTHORITY = "free.l.s.mojo.com.callmonuitor";

    // used for the UriMatcher
    private static final int ALL_DATA = 10;
    private static final int ALL_DATA_ID = 20;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AUTHORITY, DatabaseHelper.TABLE_DATA, ALL_DATA);
        // The wildcard matches any single path segment, numeric or not, and query uses that
        // segment as the id.
        uriMatcher.addURI(AUTHORITY, DatabaseHelper.TABLE_DATA + "/*", ALL_DATA_ID);
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        database = dbHelper.getWritableDatabase();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String whereClause, String[] whereArguments, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        checkProjection(projection);
        queryBuilder.setTables(DatabaseHelper.TABLE_DATA);
        switch (uriMatcher.match(uri)) {
            case ALL_DATA:
                // no filter
                break;
            case ALL_DATA_ID:
                // filter on the row id
                queryBuilder.appendWhere(DatabaseHelper.COL_ID + "=");
                // The segment is quoted and escaped, so .../dataTrafficMojo/7 adds _id='7', which
                // SQLite's integer affinity on _id matches to row 7; the builder joins this with
                // the caller's whereClause by AND.
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            default:
                // Any other path, such as another table's name, fails here instead of returning a
                // cursor.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return queryBuilder.query(database, projection, whereClause,
                whereArguments, null, null, sortOrder);

    }

    @Override
    public int update(Uri uri, ContentValues values, String s, String[] strings) {
        return 0;
    }

    private void checkProjection(String[] projection) {

        String[] available = {DatabaseHelper.COL_ID, DatabaseHelper.DATA_COL_DATE_LONG, DatabaseHelper.DATA_COL_DATE, DatabaseHelper.DATA_COL_TYPE,
                DatabaseHelper.DATA_COL_TRANSMIT, DatabaseHelper.DATA_COL_RECEIVE, DatabaseHelper.DATA_COL_EXCLUDE};

        if (projection != null) {
            // A null projection, meaning all columns, skips the check; duplicate names collapse in
            // the set and pass.
            HashSet<String> request = new HashSet<>(Arrays.asList(projection));
            HashSet<String> available_ = new HashSet<>(Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!available_.containsAll(request)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }
}
