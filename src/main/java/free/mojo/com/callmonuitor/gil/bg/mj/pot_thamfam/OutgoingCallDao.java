/*
 * Copies outgoing calls with a nonzero duration from the Android call log into a local SQLite
 * table named callOutgoingMojo, and answers duration and contact queries from that table. Three
 * sync methods read the call log through the ContentResolver, normalize each number, and mark each
 * row with two statuses. The first is a period status set from DateUtils' cycle start, and the
 * second is a per-number status. The sync methods then insert the rows and keep running minute and
 * second totals in UserPrefs. The sum queries count only rows whose two status columns both hold
 * 13, and they read seconds or minutes depending on UserPrefs.isSecFg. open() must run before any
 * database method, and close() releases the database and the helper.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog;
import android.provider.ContactsContract;

import free.mojo.com.callmonuitor.gil.bg.mj.model.ContactGroup;
import free.mojo.com.callmonuitor.gil.bg.mj.model.IntTriple;
import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;
import free.mojo.com.callmonuitor.gil.bg.mj.model.TextBlock;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.DateUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Each instance keeps its own helper and database handle. The database field is null until open()
 * is called, and it is null again after close().
 */
public class OutgoingCallDao {


    private static final String TAG = OutgoingCallDao.class.getName();
    /**
     * Set by open() and cleared by close(). Every query, update, insert and delete goes through
     * this handle, so calling those methods outside that window dereferences null.
     */
    private SQLiteDatabase database;
    /**
     * Only syncLatestCallRecord uses this, to raise the app-wide calls-changed flag.
     */
    private MojoAppClass app;
    private DatabaseHelper helper;
    private Context context;

    /**
     * Creates the helper but does not open a database. The application context must be a
     * MojoAppClass, or the cast throws ClassCastException.
     */
    public OutgoingCallDao(final Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
        app = (MojoAppClass) this.context.getApplicationContext();
    }

    /**
     * Turns a name-to-number map into KeyValue pairs in the map's iteration order. For the
     * TreeMaps passed here, that is ascending natural String order of the keys. The unchecked cast
     * relies on the map holding only String keys and values. A null map yields null, and an empty
     * map yields an empty list.
     */
    private ArrayList buildContactList(TreeMap map) {
        ArrayList<KeyValue> recentContactList = null;
        if (map != null) {
            recentContactList = new ArrayList<>();
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) map.entrySet()) {
                KeyValue keyValue = new KeyValue();
                keyValue.setKey(entry.getKey());
                keyValue.setValue(entry.getValue());
                recentContactList.add(keyValue);
            }
        }
        return recentContactList;
    }

    /**
     * Hyphens are stripped after AppUtils.removeSpaces runs, so "555-1234" becomes "5551234" at
     * this step. Numbers are stored in this form, so anything matched against mj_callNumber or
     * used as an exclusion key must be normalized the same way.
     */
    private String normalizeNumber(String lStrPhone) {
        String retStr = AppUtils.removeSpaces(lStrPhone);
        if (retStr.contains("-")) {
            retStr = retStr.replace("-", "");
        }
        return retStr;
    }

    /**
     * Deletes rows whose call time is strictly earlier than timeInMillis and returns how many rows
     * were removed.
     */
    public int deleteCallsBefore(long timeInMillis) {
        AppUtils.logMessage(TAG, " -deleteBeforeTime");
        return database.delete("callOutgoingMojo",
                "mj_callDateLong < " + timeInMillis, null);
    }

    /**
     * Must be called before any method that reads or writes the table.
     */
    public void open() {
        database = helper.getWritableDatabase();
    }

    /**
     * Sets the per-number status to 13 on every row whose mj_callNumber matches aPhNo, without
     * touching mj_callExcludeStatus. The number's in-period calls then count again in the sum
     * queries. LIKE with no wildcard compares the whole string, so aPhNo must be in normalized
     * form, and String.valueOf turns a null argument into the text "null". Returns true when at
     * least one row changed.
     */
    public boolean setNumberStatusIn(String aPhNo) {
        AppUtils.logMessage(TAG, " -updateNumberStatusToIN : " + aPhNo);
        ContentValues lValues = new ContentValues();
        lValues.put("mj_callNumExcludeStatus", 13);
        int updateCount = database.update("callOutgoingMojo", lValues,
                "mj_callNumber LIKE ?", new String[]{String.valueOf(aPhNo)});

        if (updateCount > 0) {
            AppUtils.logMessage(TAG, " -updateNumberStatusToIN true");
            return true;
        }
        return false;
    }

    /**
     * Appends every outgoing call with a positive duration that was logged after the stored sync
     * time, in the provider's default order, and adds the included calls to the stored totals.
     * Numbers mapped to true in iExcludedNumbers get number status 25; a null map, or a missing or
     * false entry, leaves 13. Returns true whenever the method completes, even when no call
     * matched. A duration that fails to parse throws out of the method, and the finally block
     * still closes the cursor.
     */
    public boolean syncCallOutList(HashMap<String, Boolean> iExcludedNumbers) {
        AppUtils.logMessage(TAG, " -syncCallOutListOnReq");
        // This class reads the sync time but never writes it, and the totals start from their
        // stored values, so each matched call is added on top of earlier syncs.
        long lLastSyncTime = UserPrefs.getLatestSyncTime(context);
        int lTotalDuration = UserPrefs.getCallOutgoingTotalMin(context);
        int lTotalDurationSec = UserPrefs.getCallOutgoingTotalSec(context);
        // The three placeholders are filled in order with the sync time, the outgoing type and
        // "0", so zero-length calls are skipped.
        final String lExcludedCallWhereClause =
                CallLog.Calls.DATE + " > ? AND "
                        + CallLog.Calls.TYPE + " == ? AND "
                        + CallLog.Calls.DURATION + " > ?";
        Cursor lPhoneCallCursor = null;
        try {
            lPhoneCallCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                    lExcludedCallWhereClause,
                    new String[]{Long.toString(lLastSyncTime),
                            Integer.toString(CallLog.Calls.OUTGOING_TYPE), "0"},
                    null);
            if (lPhoneCallCursor != null && lPhoneCallCursor.moveToFirst()) {
                if (lPhoneCallCursor.getCount() > 0) {
                    int lCount = 0;
                    AppUtils.logMessage(TAG,
                            "-syncCallOutListOnReq; ** count:  " + lPhoneCallCursor.getCount());
                    // Column indexes are looked up once, because every row shares the cursor's
                    // projection.
                    int lColumnIdIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls._ID);
                    int lColumnNameIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                    int lColumnNumberIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls.NUMBER);
                    int lColumnDateIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls.DATE);
                    int lColumnDurationIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls.DURATION);
                    while (!lPhoneCallCursor.isAfterLast()) {
                        AppUtils.logMessage(TAG, "-syncCallOutListOnReq; inside  moveToNext");
                        String lStrName = lPhoneCallCursor.getString(lColumnNameIndex);
                        long lLongCallId = lPhoneCallCursor.getLong(lColumnIdIndex);
                        String lStrCallNumber = lPhoneCallCursor.getString(lColumnNumberIndex);
                        long lLongCallDate = lPhoneCallCursor.getLong(lColumnDateIndex);
                        String lStrCallDuration = lPhoneCallCursor.getString(lColumnDurationIndex);
                        // The number is normalized before the map lookup and the insert, so the
                        // stored number and the exclusion key are in the same form.
                        lStrCallNumber = normalizeNumber(lStrCallNumber);
                        // The cached name can be null; in that case the contact name is looked up
                        // by the normalized number.
                        if (lStrName == null) {
                            lStrName = AppUtils.getContactName(context, lStrCallNumber);
                        }
                        int lExStatus = 13; // 13: included, 25: excluded
                        if (lStrCallNumber != null) {
                            if (iExcludedNumbers != null) {

                                // The first check keeps a null Boolean from being unboxed, which
                                // would throw NullPointerException.
                                if ((iExcludedNumbers.get(lStrCallNumber) != null) &&
                                        (iExcludedNumbers.get(lStrCallNumber))) {
                                    AppUtils.logMessage(TAG, "-syncCallOutListOnReq; lExFlag = true");
                                    lExStatus = 25;
                                }
                            }

                            // The provider returns the duration as text, and it must parse as an
                            // int.
                            int lIntCallDurationSec = Integer.valueOf(lStrCallDuration);
                            long lLongPlanStartDateInMillis = DateUtils.getCycleStartMillis(context);
                            lCount++;
                            // Call Duration in Minutes
                            int lIntCallDuration = AppUtils.toMinutesCeil(lIntCallDurationSec);
                            AppUtils.logMessage(TAG, "-syncCallOutListOnReq; lastSyncTime " +
                                    lLastSyncTime + "callDate " +
                                    lLongCallDate + " planDateMillis: " + lLongPlanStartDateInMillis);
                            String lStrCallDate = DateUtils.formatDate(lLongCallDate);
                            // The month defaults to 0 and stays 0 if the "MM" text does not parse.
                            // Integer.valueOf accepts a leading zero, so "03" is stored as 3.
                            Integer lIntCallMonth = 0;
                            SimpleDateFormat format = new SimpleDateFormat("MM");
                            try {
                                lIntCallMonth = Integer.valueOf(DateUtils.formatMillis(lLongCallDate, format));
                            } catch (NumberFormatException nfe) {
                                // Nothing to do
                            }
                            AppUtils.logMessage(TAG, "-syncCallOutListOnReq; " + lCount + " : callDateMY " + lStrCallDate + " num: " + lStrCallNumber);

                            ContentValues lValues = new ContentValues();
                            lValues.put("mj_callId", lLongCallId);
                            lValues.put("mj_callName", lStrName);
                            lValues.put("mj_callNumber", lStrCallNumber);
                            lValues.put("mj_callDateLong", lLongCallDate);
                            lValues.put("mj_callDMY", lStrCallDate);
                            lValues.put("mj_callM", lIntCallMonth);
                            lValues.put("mj_callDurationSec", lIntCallDurationSec);
                            lValues.put("mj_callDurationMin", lIntCallDuration);
                            // Only a call strictly after the cycle start counts as in period; a
                            // call stamped exactly at the start gets 25. Only in-period rows with
                            // number status 13 add to the totals: for example, 600 stored seconds
                            // plus a 125-second call gives 725.
                            if (lLongPlanStartDateInMillis < lLongCallDate) {
                                lValues.put("mj_callExcludeStatus", 13);
                                if (lExStatus == 13) {
                                    lTotalDurationSec += lIntCallDurationSec;
                                    lTotalDuration += lIntCallDuration;
                                }
                            } else {
                                lValues.put("mj_callExcludeStatus", 25);
                            }
                            // The per-number status is stored even on out-of-period rows, so
                            // updateIncludedAfterPlanDate can still skip excluded numbers later.
                            lValues.put("mj_callNumExcludeStatus", lExStatus);
                            // Nothing here checks for an existing row with the same mj_callId.
                            // insert returns -1 on failure, and that result is only logged.
                            long result = database.insert("callOutgoingMojo", null, lValues);
                            AppUtils.logMessage(TAG, "-syncCallOutListOnReq; result: " + result);
                        } else {
                            AppUtils.logMessage(TAG, "-syncCallOutListOnReq; phone number NULL ");
                        }
                        lPhoneCallCursor.moveToNext();
                    }
                    // The totals are written back only when the cursor had at least one row.
                    UserPrefs.setCallOutgoingTotalMin(context, lTotalDuration);
                    UserPrefs.setCallOutgoingTotalSec(context, lTotalDurationSec);
                }
            }
            return true;
        } finally {
            if (lPhoneCallCursor != null) {
                lPhoneCallCursor.close();
            }
        }

    }

    /**
     * Uses the same filter as syncCallOutList but sorts newest first, and reads only the first
     * row. Of several new calls, only the most recent is inserted and counted. Returns "name
     * (number): formatted duration" for that call. It returns null when no call matched or when
     * the call's number is null or empty.
     */
    public String syncLatestCallRecord(HashMap<String, Boolean> iExcludedNumbers) {
        AppUtils.logMessage(TAG, " -syncCallOutLatestRecord");
        long lLastSyncTime = UserPrefs.getLatestSyncTime(context);
        int lTotalDuration = UserPrefs.getCallOutgoingTotalMin(context);
        int lTotalDurationSec = UserPrefs.getCallOutgoingTotalSec(context);
        // Declared outside the try so that the summary string built after the finally block can
        // use them.
        int lIntCallDurationSec = 0;
        String lStrName = "";
        String lStrCallNumber = null;
        final String lExcludedCallWhereClause =
                CallLog.Calls.DATE + " > ? AND "
                        + CallLog.Calls.TYPE + " == ? AND "
                        + CallLog.Calls.DURATION + " > ? ";
        Cursor lPhoneCallCursor = null;
        try {
            lPhoneCallCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                    lExcludedCallWhereClause,
                    new String[]{Long.toString(lLastSyncTime),
                            Integer.toString(CallLog.Calls.OUTGOING_TYPE), "0"},
                    CallLog.Calls.DATE + " DESC");
            // Only this single row is read; there is no loop over the cursor.
            if (lPhoneCallCursor != null && lPhoneCallCursor.moveToFirst()) {
                if (lPhoneCallCursor.getCount() > 0) {
                    AppUtils.logMessage(TAG,
                            "-syncCallOutLatestRecord; ** count:  " + lPhoneCallCursor.getCount());
                    int lColumnIdIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls._ID);
                    int lColumnNameIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                    int lColumnNumberIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls.NUMBER);
                    int lColumnDateIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls.DATE);
                    int lColumnDurationIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls.DURATION);
                    lStrName = lPhoneCallCursor.getString(lColumnNameIndex);
                    long lLongCallId = lPhoneCallCursor.getLong(lColumnIdIndex);
                    lStrCallNumber = normalizeNumber(lPhoneCallCursor.getString(lColumnNumberIndex));
                    long lLongCallDate = lPhoneCallCursor.getLong(lColumnDateIndex);
                    String lStrCallDuration = lPhoneCallCursor.getString(lColumnDurationIndex);
                    if (lStrName == null) {
                        lStrName = AppUtils.getContactName(context, lStrCallNumber);
                    }
                    // The exclusion and period rules match syncCallOutList. A map entry of true
                    // gives number status 25, and only in-period calls with status 13 add to the
                    // totals.
                    if (lStrCallNumber != null) {
                        int lExStatus = 13; // 13: included, 25: excluded
                        if (iExcludedNumbers != null) {
                            if ((iExcludedNumbers.get(lStrCallNumber) != null) &&
                                    (iExcludedNumbers.get(lStrCallNumber))) {
                                AppUtils.logMessage(TAG, "-syncCallOutLatestRecord; lExFlag = true");
                                lExStatus = 25;
                            }
                        }
                        lIntCallDurationSec = Integer.valueOf(lStrCallDuration);
                        long lLongPlanStartDateInMillis = DateUtils.getCycleStartMillis(context);
                        // Call Duration in Minutes
                        int lIntCallDuration = AppUtils.toMinutesCeil(lIntCallDurationSec);
                        AppUtils.logMessage(TAG, "-syncCallOutLatestRecord; callDate " + lLongCallDate + " planDateMillis: " + lLongPlanStartDateInMillis + "lIntCallDurationSec: " + lIntCallDurationSec);
                        String lStrCallDate = DateUtils.formatDate(lLongCallDate);
                        Integer lIntCallMonth = 0;
                        SimpleDateFormat format = new SimpleDateFormat("MM");
                        try {
                            lIntCallMonth = Integer.valueOf(DateUtils.formatMillis(lLongCallDate, format));
                        } catch (NumberFormatException nfe) {
                            // Nothing to do
                        }
                        AppUtils.logMessage(TAG, "-syncCallOutLatestRecord; : callDateMY " + lStrCallDate + " num: " + lStrCallNumber);
                        ContentValues lValues = new ContentValues();
                        lValues.put("mj_callId", lLongCallId);
                        lValues.put("mj_callName", lStrName);
                        lValues.put("mj_callNumber", lStrCallNumber);
                        lValues.put("mj_callDateLong", lLongCallDate);
                        lValues.put("mj_callDMY", lStrCallDate);
                        lValues.put("mj_callM", lIntCallMonth);
                        lValues.put("mj_callDurationSec", lIntCallDurationSec);
                        lValues.put("mj_callDurationMin", lIntCallDuration);
                        if (lLongPlanStartDateInMillis < lLongCallDate) {
                            lValues.put("mj_callExcludeStatus", 13);
                            if (lExStatus == 13) {
                                lTotalDurationSec += lIntCallDurationSec;
                                lTotalDuration += lIntCallDuration;
                            }
                        } else {
                            lValues.put("mj_callExcludeStatus", 25);
                        }
                        lValues.put("mj_callNumExcludeStatus", lExStatus);
                        long result = database.insert("callOutgoingMojo", null, lValues);
                        AppUtils.logMessage(TAG, "-syncCallOutListOnReq; result: " + result);
                    } else {
                        AppUtils.logMessage(TAG, "-syncCallOutListOnReq; phone number NULL ");
                    }
                    lPhoneCallCursor.moveToNext();
                    // The flag is set whenever the query returned a row, even if that row's number
                    // was null and nothing was inserted.
                    app.setCallsChanged(true);
                }
            }
            // Unlike in syncCallOutList, the totals are written even when no row matched; in that
            // case they hold the values read at the start.
            UserPrefs.setCallOutgoingTotalMin(context, lTotalDuration);
            UserPrefs.setCallOutgoingTotalSec(context, lTotalDurationSec);
        } finally {
            if (lPhoneCallCursor != null) {
                lPhoneCallCursor.close();
            }
        }
        // An empty number is treated as no result, the same as a null one.
        if ((lStrCallNumber != null) && (lStrCallNumber.length() != 0)) {
            return lStrName + " (" + lStrCallNumber + "): " + AppUtils.formatDuration(lIntCallDurationSec);
        }

        return null;
    }

    /**
     * Closes the database if it is open and clears the field, so a second call skips that part;
     * the helper is closed on every call. After this, open() is needed before any other database
     * method.
     */
    public void close() {
        if (database != null) {
            if (database.isOpen()) {
                database.close();
            }
            database = null;
        }
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * Mirror of setNumberStatusIn with status 25. The number's rows drop out of every sum query
     * whatever their period status, and the totals kept in UserPrefs are left unchanged.
     */
    public boolean setNumberStatusEx(String aPhNo) {
        AppUtils.logMessage(TAG, " -updateNumberStatusToEx : " + aPhNo);
        ContentValues lValues = new ContentValues();
        lValues.put("mj_callNumExcludeStatus", 25);
        int updateCount = database.update("callOutgoingMojo", lValues,
                "mj_callNumber LIKE  ?", new String[]{String.valueOf(aPhNo)});
        if (updateCount > 0) {
            AppUtils.logMessage(TAG, " -updateNumberStatusToEx true");
            return true;
        }
        return false;
    }

    /**
     * Builds one KeyValue per mj_callDMY day for included calls to aPhNo made strictly after the
     * cycle start, newest first. Each value is that day's summed duration, and the title is the
     * sum over all the days. With no matching rows, the items are null and the title is "0".
     */
    public ContactGroup getCallDetailsOfNumber(String aPhNo) {
        ArrayList<KeyValue> list = null;
        AppUtils.logMessage(TAG, " -getCallDetailsOfANumber");
        ContactGroup lContactGroup = new ContactGroup();
        String lDurationColumn = "";
        // In seconds mode, the seconds column is summed and each day's sum is converted once with
        // toMinutesCeil, rather than summing the per-call minute values.
        if (UserPrefs.isSecFg(context)) {
            lDurationColumn = "mj_callDurationSec";
        } else {
            lDurationColumn = "mj_callDurationMin";
        }
        Cursor lPhoneCallCursor = null;
        try {
            // mj_callDateLong appears as a bare column next to SUM, so SQLite takes it from one of
            // the group's rows. Both the key and the DESC ordering use that row's time.
            String sqlQuery = "SELECT " +
                    "mj_callDateLong, SUM (" + lDurationColumn + ") AS CALL_SUM" +
                    " FROM callOutgoingMojo" +
                    " WHERE mj_callExcludeStatus = 13" +
                    " AND mj_callNumExcludeStatus = 13" +
                    " AND mj_callNumber LIKE ?" +
                    " AND mj_callDateLong > " + DateUtils.getCycleStartMillis(context) +
                    " GROUP BY mj_callDMY" +
                    " ORDER BY mj_callDateLong DESC";
            lPhoneCallCursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(aPhNo)});
            int totalDuration = 0;
            if (lPhoneCallCursor != null && lPhoneCallCursor.moveToFirst()) {
                if (lPhoneCallCursor.getCount() > 0) {
                    list = new ArrayList<>();
                    AppUtils.logMessage(TAG, " -getCallDetailsOfANumber, count: " + lPhoneCallCursor.getCount());
                    while (!lPhoneCallCursor.isAfterLast()) {
                        KeyValue keyValue = new KeyValue();
                        keyValue.setKey(DateUtils.formatLongDate(
                                lPhoneCallCursor.getLong(lPhoneCallCursor.getColumnIndex("mj_callDateLong"))));

                        int lSum = lPhoneCallCursor.getInt(lPhoneCallCursor.getColumnIndex("CALL_SUM"));
                        if (UserPrefs.isSecFg(context)) {
                            lSum = AppUtils.toMinutesCeil(lSum);
                        }
                        totalDuration += lSum;
                        keyValue.setValue(String.valueOf(lSum));
                        list.add(keyValue);
                        lPhoneCallCursor.moveToNext();
                    }
                }
            }
            lContactGroup.setItems(list);
            lContactGroup.setTitle(String.valueOf(totalDuration));
        } finally {
            if (lPhoneCallCursor != null) {
                lPhoneCallCursor.close();
            }
        }
        return lContactGroup;
    }

    /**
     * Rebuilds the table from the call log. Outgoing calls with a positive duration logged at or
     * after DateUtils.getMillisMonthAgo replace all rows, and the stored totals are replaced
     * rather than added to. Unlike the other syncs, it takes no exclusion map and does not raise
     * the app flag. Returns false if anything throws; otherwise it returns true, including when no
     * call fell in the window.
     */
    public boolean syncRecentCalls() {
        long b30days = DateUtils.getMillisMonthAgo();
        final String lExcludedCallWhereClause = CallLog.Calls.DATE + " >= ? AND " + CallLog.Calls.TYPE + " == ? AND " + CallLog.Calls.DURATION + " > ?";
        Cursor lPhoneCallCursor = null;
        try {
            lPhoneCallCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, lExcludedCallWhereClause, new String[]{Long.toString(b30days), Integer.toString(CallLog.Calls.OUTGOING_TYPE), "0"}, null);
            if (lPhoneCallCursor != null && lPhoneCallCursor.moveToFirst() && lPhoneCallCursor.getCount() > 0 ){
                AppUtils.logMessage(TAG, "count:  " + lPhoneCallCursor.getCount());
                // The table is wiped only when the window holds at least one call. If the log is
                // empty for the window, the old rows and the stored totals stay as they are. The
                // delete and all inserts go in one transaction, so a failure keeps the old rows.
                // Only the totals stored after it reflect the rebuilt rows.
                database.beginTransaction();
                deleteAllCallOut();
                int totalDuration = 0;
                int totalDurationSec = 0;
                int lColumnIdIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls._ID);
                int lColumnNameIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int lColumnNumberIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls.NUMBER);
                int lColumnDateIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls.DATE);
                int lColumnDurationIndex = lPhoneCallCursor.getColumnIndex(CallLog.Calls.DURATION);
                while (!lPhoneCallCursor.isAfterLast()) {
                    AppUtils.logMessage(TAG, "inside  moveToNext");
                    String lStrName = lPhoneCallCursor.getString(lColumnNameIndex);
                    long lLongCallId = lPhoneCallCursor.getLong(lColumnIdIndex);
                    String lStrCallNumber = lPhoneCallCursor.getString(lColumnNumberIndex);
                    long lLongCallDate = lPhoneCallCursor.getLong(lColumnDateIndex);
                    String lStrCallDuration = lPhoneCallCursor.getString(lColumnDurationIndex);
                    lStrCallNumber = normalizeNumber(lStrCallNumber);
                    if (lStrName == null) {
                        lStrName = AppUtils.getContactName(context, lStrCallNumber);
                    }
                    // A duration that does not parse throws NumberFormatException, which reaches
                    // the catch below and rolls the rebuild back.
                    Integer lIntCallDurationSec = Integer.valueOf(lStrCallDuration);
                    long lLongPlanStartDateInMillis = DateUtils.getCycleStartMillis(context);
                    int lIntCallDuration = AppUtils.toMinutesCeil(lIntCallDurationSec);
                    AppUtils.logMessage(TAG, "b30days " +
                            b30days + "callDate " +
                            lLongCallDate + " planDateMillis: " + lLongPlanStartDateInMillis);
                    String lStrCallDate = DateUtils.formatDate(lLongCallDate);
                    Integer lIntCallMonth = 0;
                    SimpleDateFormat format = new SimpleDateFormat("MM");
                    try {
                        lIntCallMonth = Integer.valueOf(DateUtils.formatMillis(lLongCallDate, format));
                    } catch (NumberFormatException nfe) {
                        // Nothing to do
                    }
                    ContentValues lValues = new ContentValues();
                    lValues.put("mj_callId", lLongCallId);
                    lValues.put("mj_callName", lStrName);
                    lValues.put("mj_callNumber", lStrCallNumber);
                    lValues.put("mj_callDateLong", lLongCallDate);
                    lValues.put("mj_callDMY", lStrCallDate);
                    lValues.put("mj_callM", lIntCallMonth);
                    lValues.put("mj_callDurationSec", lIntCallDurationSec);
                    lValues.put("mj_callDurationMin", lIntCallDuration);
                    // Every row is reset to number status 13 here, so per-number
                    // exclusions are not reapplied by this rebuild. Older rows get
                    // mj_callExcludeStatus 25.
                    lValues.put("mj_callNumExcludeStatus", 13);
                    // Here the totals depend only on the period test, because no row in this
                    // rebuild is excluded by number.
                    if (lLongPlanStartDateInMillis < lLongCallDate) {
                        lValues.put("mj_callExcludeStatus", 13);
                        totalDuration += lIntCallDuration;
                        totalDurationSec += lIntCallDurationSec;
                    } else {
                        lValues.put("mj_callExcludeStatus", 25);
                    }
                    database.insert("callOutgoingMojo", null, lValues);
                    lPhoneCallCursor.moveToNext();
                }
                // setTransactionSuccessful must come before endTransaction, or the delete and the
                // inserts are rolled back.
                database.setTransactionSuccessful();
                database.endTransaction();
                AppUtils.logMessage(TAG, "totalDuration " + totalDuration);
                AppUtils.logMessage(TAG, "totalDurationSec: " + totalDurationSec);
                UserPrefs.setCallOutgoingTotalMin(context, totalDuration);
                UserPrefs.setCallOutgoingTotalSec(context, totalDurationSec);
            }
        } catch (Exception e) {
            // Ending without setTransactionSuccessful rolls back the delete and the inserts. The
            // inTransaction check skips ending a transaction that has already ended, for example
            // when a later UserPrefs call throws.
            if (database.inTransaction()) database.endTransaction();
            return false;
        } finally {
            if (lPhoneCallCursor != null) {
                lPhoneCallCursor.close();
            }
        }
        return true;
    }

    /**
     * Marks every row dated strictly before the cycle start as 25 and leaves later rows untouched.
     * updateIncludedAfterPlanDate covers the complementary range, and the two ranges do not
     * overlap, so their order does not matter. Returns true if any row changed; the totals in
     * UserPrefs are not recomputed.
     */
    public boolean updateExcludedBeforePlanDate() {
        AppUtils.logMessage(TAG, " -updateStatusOnPlanDateChange");
        ContentValues lValues = new ContentValues();
        lValues.put("mj_callExcludeStatus", 25);
        int updateCount = database.update("callOutgoingMojo", lValues,
                "mj_callDateLong < " + DateUtils.getCycleStartMillis(context), null);
        return (updateCount > 0);
    }

    /**
     * Sets status 13 on rows at or after the cycle start whose number is not marked 25. Because
     * this uses >=, a call stamped exactly at the cycle start becomes 13. Rows that keep number
     * status 25 are left with whatever period status they had.
     */
    public boolean updateIncludedAfterPlanDate() {
        AppUtils.logMessage(TAG, " -updateStatusOnPlanDateChange");
        ContentValues lValues = new ContentValues();
        lValues.put("mj_callExcludeStatus", 13);
        int updateCount = database.update("callOutgoingMojo", lValues,
                "mj_callNumExcludeStatus != 25" +
                        " AND mj_callDateLong >= " + DateUtils.getCycleStartMillis(context), null);
        return (updateCount > 0);
    }

    /**
     * Sets every row's period status to 25, so the sum queries find no rows until a sync or
     * updateIncludedAfterPlanDate includes rows again. The per-number status and the UserPrefs
     * totals are kept.
     */
    public boolean updateStatusOnPlanComplete() {
        AppUtils.logMessage(TAG, " -updateStatusOnPlanComplete");
        ContentValues lValues = new ContentValues();
        lValues.put("mj_callExcludeStatus", 25);
        int updateCount = database.update("callOutgoingMojo", lValues,
                null, null);
        return (updateCount > 0);
    }

    /**
     * Returns the number of deleted rows. syncRecentCalls calls this inside its transaction, so a
     * rollback there restores the rows.
     */
    public int deleteAllCallOut() {
        AppUtils.logMessage(TAG, " -deleteAllCallOut");
        return database.delete("callOutgoingMojo", null, null);
    }

    /**
     * Sums the included rows dated at or after DateUtils.getTodayMillis(). In seconds mode, the
     * summed seconds are converted once through toMinutesCeil.
     */
    public int getTodayCallDuration() {
        AppUtils.logMessage(TAG, " -getTodayCallDuration");
        // today and todayStr only feed the log message.
        IntTriple today = DateUtils.millisToDate(0L);
        String todayStr = today.getFirst() + "/" + today.getSecond() + "/" + today.getThird();
        String lDurationColumn;
        if (UserPrefs.isSecFg(context)) {
            lDurationColumn = "mj_callDurationSec";
        } else {
            lDurationColumn = "mj_callDurationMin";
        }
        // SUM over no matching rows still yields one row holding NULL, which getInt reads as 0, so
        // an empty day returns 0.
        String sqlQuery = "SELECT SUM (" + lDurationColumn +
                ") FROM callOutgoingMojo" +
                " WHERE mj_callExcludeStatus = 13" +
                " AND mj_callNumExcludeStatus = 13" +
                " AND mj_callDateLong >= " + DateUtils.getTodayMillis();
        Cursor lPhoneCallCursor = null;
        try {
            lPhoneCallCursor = database.rawQuery(sqlQuery, null);
            if (lPhoneCallCursor != null && lPhoneCallCursor.moveToFirst()) {
                if (lPhoneCallCursor.getCount() > 0) {
                    int sum = lPhoneCallCursor.getInt(0);
                    if (UserPrefs.isSecFg(context)) {
                        sum = AppUtils.toMinutesCeil(sum);
                    }
                    AppUtils.logMessage(TAG, todayStr + " -getTodayCallDuration, query: " + sqlQuery + " todayTotal " + sum +
                            " 00hr: " + DateUtils.getTodayMillis());
                    return sum;
                }
            }
            return 0;
        } finally {
            if (lPhoneCallCursor != null) {
                lPhoneCallCursor.close();
            }
        }
    }

    /**
     * Same as getTodayCallDuration, but counted from the cycle start inclusive. It reads the table
     * rather than the UserPrefs totals, so the two can differ, for example after setNumberStatusEx
     * or updateStatusOnPlanComplete.
     */
    public int getTotalCallDuration() {
        AppUtils.logMessage(TAG, " -getTotalCallOnReq");
        String lDurationColumn;
        if (UserPrefs.isSecFg(context)) {
            lDurationColumn = "mj_callDurationSec";
        } else {
            lDurationColumn = "mj_callDurationMin";
        }
        String sqlQuery = "SELECT SUM (" + lDurationColumn +
                ") FROM callOutgoingMojo" +
                " WHERE mj_callExcludeStatus = 13" +
                " AND mj_callNumExcludeStatus = 13" +
                " AND mj_callDateLong >= " + DateUtils.getCycleStartMillis(context);
        Cursor lPhoneCallCursor = null;
        try {
            lPhoneCallCursor = database.rawQuery(sqlQuery, null);
            if (lPhoneCallCursor != null && lPhoneCallCursor.moveToFirst()) {
                if (lPhoneCallCursor.getCount() > 0) {
                    int sum = lPhoneCallCursor.getInt(0);
                    if (UserPrefs.isSecFg(context)) {
                        sum = AppUtils.toMinutesCeil(sum);
                    }
                    return sum;
                }
            }
            return 0;
        } finally {
            if (lPhoneCallCursor != null) {
                lPhoneCallCursor.close();
            }
        }
    }

    /**
     * Returns one TextBlock per distinct number among included calls made strictly after the cycle
     * start. Blocks are ordered largest first by the raw sum, which is in seconds in seconds mode.
     * The title comes from a fresh contact lookup rather than the stored mj_callName. The footer
     * holds the sum, converted in seconds mode. Returns null when nothing matches.
     */
    public ArrayList getCallDetailsGroupedByNumber() {
        AppUtils.logMessage(TAG, " -getCallDetailsGByNumber");
        String lDurationColumn;
        if (UserPrefs.isSecFg(context)) {
            lDurationColumn = "mj_callDurationSec";
        } else {
            lDurationColumn = "mj_callDurationMin";
        }
        String sqlQuery = "SELECT " +
                "mj_callName, mj_callNumber, SUM (" + lDurationColumn + ") AS CALL_SUM" +
                " FROM callOutgoingMojo" +
                " WHERE mj_callExcludeStatus = 13" +
                " AND mj_callNumExcludeStatus = 13" +
                " AND mj_callDateLong > " + DateUtils.getCycleStartMillis(context) +
                " GROUP BY mj_callNumber" +
                " ORDER BY CALL_SUM DESC";

        Cursor lPhoneCallCursor = null;
        try {
            lPhoneCallCursor = database.rawQuery(sqlQuery, null);
            if (lPhoneCallCursor != null && lPhoneCallCursor.moveToFirst()) {
                if (lPhoneCallCursor.getCount() > 0) {
                    ArrayList<TextBlock> list = new ArrayList<>();
                    AppUtils.logMessage(TAG, " -getCallDetailsGByNumber, count: " + lPhoneCallCursor.getCount());
                    while (!lPhoneCallCursor.isAfterLast()) {
                        TextBlock textBlock = new TextBlock();
                        String number = lPhoneCallCursor.getString(lPhoneCallCursor.getColumnIndex("mj_callNumber"));
                        textBlock.setTitle(AppUtils.getContactName(context, number));
                        textBlock.setSubtitle(number);
                        int sum = lPhoneCallCursor.getInt(lPhoneCallCursor.getColumnIndex("CALL_SUM"));
                        if (UserPrefs.isSecFg(context)) {
                            sum = AppUtils.toMinutesCeil(sum);
                        }
                        textBlock.setFooter(String.valueOf(sum));
                        list.add(textBlock);
                        lPhoneCallCursor.moveToNext();
                    }
                    return list;
                }
            }
            return null;
        } finally {
            if (lPhoneCallCursor != null) {
                lPhoneCallCursor.close();
            }
        }
    }

    /**
     * Collects name and number pairs from every row, whatever their status, into a TreeMap, so the
     * returned list is in ascending key order regardless of the SQL ORDER BY. An empty table or
     * any exception gives null.
     */
    public ArrayList getRecentContacts() {
        AppUtils.logMessage(TAG, " -getAllRecentContactsNameNNum");
        // DISTINCT applies to the pair, so one name with two numbers, or one number stored under
        // two names, yields two rows.
        final String sqlQuery = "SELECT DISTINCT mj_callNumber" +
                ", mj_callName" +
                " FROM callOutgoingMojo" +
                " ORDER BY mj_callName DESC";
        Cursor lPhoneCallCursor = null;
        TreeMap<String, String> contactMap = new TreeMap<>();
        try {
            lPhoneCallCursor = database.rawQuery(sqlQuery, null);
            if (lPhoneCallCursor != null && lPhoneCallCursor.moveToFirst()) {
                if (lPhoneCallCursor.getCount() > 0) {
                    AppUtils.logMessage(TAG, " -getAllRecentContactsNameNNum, count: " + lPhoneCallCursor.getCount());
                    while (!lPhoneCallCursor.isAfterLast()) {
                        String name = lPhoneCallCursor.getString(lPhoneCallCursor.getColumnIndex("mj_callName"));
                        String num = lPhoneCallCursor.getString(lPhoneCallCursor.getColumnIndex("mj_callNumber"));
                        AppUtils.logMessage(TAG, " -name: " + name + "  num: " + num);
                        // A natural-ordering TreeMap rejects null keys, so a call without a name
                        // is keyed by its number. The else branch runs only when this name
                        // already holds a number.
                        if (name == null) name = num;
                        if (contactMap.get(name) == null) {//No entry for this name yet, so putting it into map.
                            contactMap.put(name, num);
                        } else {                           //There's already a number for this name.
                            // Suppose a name is seen again with a new number and there is no
                            // "Unknown" key. The number goes under the name plus "_1": Bob with
                            // 111 then 222 gives Bob→111 and Bob_1→222, and a third number
                            // overwrites Bob_1. When an "Unknown" key exists, the number is kept
                            // only if it equals Unknown's number. In that case it is stored as
                            // number→name and Unknown is removed; otherwise it is dropped.
                            String unknownNum = contactMap.get("Unknown");
                            if (unknownNum != null) { //If there's already value for Unknown,
                                if (unknownNum.equalsIgnoreCase(num)) {  //And, it is same as current number,
                                    if (!name.equalsIgnoreCase("Unknown")) {
                                        contactMap.put(num, name); //Add it keyed by the number,
                                        contactMap.remove("Unknown"); //And remove the key Unknown
                                    }
                                }
                            } else {  //If there's no existing Unknown entry,
                                String existingNum = contactMap.get(name);
                                if (!existingNum.equalsIgnoreCase(num)) { //If current num is different than the value in existing map num
                                    contactMap.put(name + "_1", num);     //Add it with _1
                                }
                            }
                        }
                        lPhoneCallCursor.moveToNext();
                    }
                    return buildContactList(contactMap);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (lPhoneCallCursor != null) {
                lPhoneCallCursor.close();
            }
        }
    }

    /**
     * Reads every contact that has a phone number, queries its phone rows one contact at a time,
     * and returns name-to-number pairs in ascending key order. A contact's first number goes under
     * its display name and a later different number under the name plus "_". Each further
     * different number overwrites that second key, and contacts with the same name share these
     * keys. Any exception gives null.
     */
    public ArrayList getAllContacts() {
        TreeMap<String, String> contactMap = new TreeMap<>();
        Cursor phones = null;
        Cursor lCursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            lCursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.HAS_PHONE_NUMBER},
                    null,
                    null,
                    ContactsContract.Contacts.DISPLAY_NAME + " DESC");
            if (lCursor != null) {
                if (lCursor.moveToFirst()) {
                    while (!lCursor.isAfterLast()) {
                        String id = lCursor.getString(lCursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = lCursor.getString(lCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // HAS_PHONE_NUMBER is read as a string and parsed. A value that does not
                        // parse sends the method to the catch, which returns null.
                        int hasPhoneNumber = Integer.parseInt(
                                lCursor.getString(lCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                        if (hasPhoneNumber > 0) {
                            phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id},
                                    null);
                            if (phones != null && phones.moveToFirst()) {
                                while (!phones.isAfterLast()) {
                                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    AppUtils.logMessage(TAG, "-getAllContacts,  Name: " + name
                                            + ", Phone No: " + phoneNumber);
                                    String normalNum = normalizeNumber(phoneNumber);
                                    // The TreeMap rejects null keys, so a contact without a
                                    // display name is keyed by its first number.
                                    if (name == null) name = normalNum;
                                    // Because name was reassigned above, a nameless contact's
                                    // later numbers are keyed under its first number: 111 then 222
                                    // gives 111→111 and 111_→222.
                                    if (contactMap.get(name) == null) { //No phone number yet
                                        contactMap.put(name, normalNum);
                                    } else if (!contactMap.get(name).equalsIgnoreCase(normalNum)) {
                                        contactMap.put(name + "_", normalNum);
                                    }
                                    phones.moveToNext();
                                }
                            }
                            // Closing and nulling the cursor here lets the finally block skip one
                            // that is already closed. The finally block then only closes a phone
                            // cursor left open by an exception mid-loop.
                            if (phones != null) {
                                phones.close();
                                phones = null;
                            }
                        }
                        lCursor.moveToNext();
                    }
                }
            }
            return buildContactList(contactMap);
        } catch (Exception e) {
            // Any failure ends with null instead of a partial list.
            AppUtils.logDebug("getAllContacts", "" + e.getLocalizedMessage());
        } finally {
            if (phones != null) {
                phones.close();
            }
            if (lCursor != null) {
                lCursor.close();
            }
        }
        return null;
    }

}
