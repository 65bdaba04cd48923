/*
 * Reads and edits the table of excluded phone numbers. open must be called before any other method
 * because db stays null until then, and close releases both the database and the helper. Each
 * insert or delete sets the application's calls-changed flag before writing, so the flag is set
 * even when the write changes nothing. The two readers return the rows either as a number lookup
 * map or as a name-to-number map.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

import java.util.HashMap;
import java.util.TreeMap;

public class ExcludeListDao {
    // Database fields
    private SQLiteDatabase db;
    private DatabaseHelper helper;
    private MojoAppClass app;
    private static final String TAG = ExcludeListDao.class.getName();

    /**
     * Each instance owns its own helper; the application context is cast to MojoAppClass, so it
     * must be that class.
     */
    public ExcludeListDao(Context context) {
        this.helper = new DatabaseHelper(context);
        this.app=(MojoAppClass)context.getApplicationContext();
    }

    public void open() {
        this.db = this.helper.getWritableDatabase();
    }
    /**
     * Inserts a name and number into the exclude table.
     */
    public boolean insertNumber(KeyValue keyValue){
        AppUtils.logMessage(TAG,"insertPhNumber");
        app.setCallsChanged(true);

        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.EX_COL_NAME, keyValue.getKey());
        cv.put(DatabaseHelper.EX_COL_NUM, keyValue.getValue());
        // insert returns the new row id or -1, so a number already in the UNIQUE column gives
        // false.
        return this.db.insert(DatabaseHelper.TABLE_EXCLUDE, null, cv) > 0;
    }

    public boolean deleteNumber(String number){
        AppUtils.logMessage(TAG," -deleteNumber");
        app.setCallsChanged(true);

        String condition = DatabaseHelper.EX_COL_NUM+" = ?";
        // Deletes only rows whose number text equals the argument exactly; the same number written
        // in another format stays.
        int count = this.db.delete(DatabaseHelper.TABLE_EXCLUDE, condition, new String[]{String.valueOf(number)});
        return count > 0;
    }

    public void close() {
        if(db !=null){
            if(db.isOpen()){db.close();}
            // Nulled so that only a later open makes the DAO usable again; a read or write after
            // close without open fails on db.
            db =null;
        }
        if(helper !=null){
            helper.close();
        }
    }

    /**
     * Maps each number to true for membership checks; it is null rather than empty when the table
     * has no rows, so callers must test for null.
     */
    public HashMap getExcludedNumbers() {
        Cursor cursor=null;
        HashMap hashMap= null;
        try{
        cursor = this.db.query(DatabaseHelper.TABLE_EXCLUDE, null, null, null, null, null, null);
        if (cursor != null) {
            if(cursor.moveToFirst()){
                hashMap = new HashMap();
                while (!cursor.isAfterLast()) {
                    // A repeated number would overwrite the same key, but the UNIQUE column keeps
                    // numbers distinct.
                    hashMap.put(cursor.getString(cursor.getColumnIndex(DatabaseHelper.EX_COL_NUM)), true);
                    cursor.moveToNext();
                }
            }
        }
        }finally {
            if(cursor!=null) cursor.close();
        }
        return hashMap;
    }

    /**
     * Sorted and keyed by name, so two rows with the same name keep only the number read last. A
     * row without a name is keyed by its number. Returns null on an empty table.
     */
    public TreeMap getExcludedNamesAndNumbers() {
        AppUtils.logMessage(TAG," -getExcludedListNumAndNae");

        TreeMap excludedMap = null;
        Cursor cursor = null;
        try{
        cursor = this.db.query(DatabaseHelper.TABLE_EXCLUDE, null, null, null, null, null, null);
        if (cursor != null) {
            if(cursor.moveToFirst()){
                excludedMap = new TreeMap();
                AppUtils.logMessage(TAG," -getExcludedListumAndName, count: "+ cursor.getCount());

                while (!cursor.isAfterLast()) {
                    String number = cursor.getString(cursor.getColumnIndex(DatabaseHelper.EX_COL_NUM));
                    String name = cursor.getString(cursor.getColumnIndex(DatabaseHelper.EX_COL_NAME));
                    excludedMap.put(name != null ? name : number, number);
                    cursor.moveToNext();
                }
            }
        }
        }finally {
            if(cursor!=null) cursor.close();
        }
        return excludedMap;
    }


}
