package free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import free.mojo.com.callmonuitor.gil.bg.mj.model.IntTriple;
import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;
import free.mojo.com.callmonuitor.gil.bg.mj.model.UsageStats;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.DateUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

import java.util.ArrayList;

/**
 * Keeps mobile traffic rows in dataTrafficMojo. db is null until open() and again after close(),
 * so every query method needs open() first.
 */
public class TrafficDao {
    private static final String TAG = TrafficDao.class.getName();
    private SQLiteDatabase db;
    private Context context;
    private DatabaseHelper dbHelper;
    private MojoAppClass app;

    public TrafficDao(Context context){
        this.context = context;
        dbHelper = new DatabaseHelper(context);
        app = (MojoAppClass) this.context.getApplicationContext();
    }

    public void open() {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Strictly older only: a row stamped exactly at pTime is kept.
     */
    public void deleteBefore( long pTime){
        AppUtils.logMessage(TAG," -deleteBeforeTime");
        db.delete("dataTrafficMojo", "mj_dataDateLong < "+pTime,null);
    }

    /**
     * pUsageStats carries a delta: transmit and receive bytes, and the capture time in millis. Only
     * the row with the highest _id is checked; the delta is added to it or written as a new row.
     * Returns that latest row as read before the change, or null when the table was empty or any
     * step threw.
     */
    public UsageStats search(UsageStats pUsageStats){
        UsageStats lStats = null;
        Cursor cur = null;
        long currentDate = DateUtils.getTodayMillis();
        AppUtils.logMessage(TAG,"-search: time- "+pUsageStats.getTime()+" zero hour: "+currentDate);
        try{
            cur = db.query("dataTrafficMojo", null, "_id = (SELECT MAX(_id) FROM dataTrafficMojo)",null,null,null,null);

            if(cur != null && cur.getCount() == 1 && cur.moveToFirst()){
                UsageStats stats = new UsageStats();
                // updateData finds the same row again by its _id.
                stats.setId(cur.getInt(cur.getColumnIndex("_id")));
                stats.setTransmit(cur.getLong(cur.getColumnIndex("mj_DataTransmit")));
                stats.setReceive(cur.getLong(cur.getColumnIndex("mj_DataReceive")));
                stats.setTime(cur.getLong(cur.getColumnIndex("mj_dataDateLong")));
                lStats = stats;
                // Same day as the latest record: add to it, otherwise start a new record
                if(currentDate < lStats.getTime()){
                    updateData(lStats, pUsageStats);
                }else{
                    insertData(pUsageStats);
                }
                AppUtils.logMessage(TAG,"-search, cursor.getCount() == 1");
            }else {
                insertData(pUsageStats);
            }
            AppUtils.logMessage(TAG,"-search, cursor.getCount() = "+ cur.getCount());
        }catch(Exception e){
            return null;
        }finally{
            if (cur != null) cur.close();
        }
        return lStats;
    }

    /**
     * Adds both byte counts to the stored row and keeps its original timestamp, e.g. 500 stored
     * transmit plus 200 new gives 700. Status comes from currentData; mj_dataDMY and mj_dataType
     * stay as they were. True only if a row with that _id was changed.
     */
    public boolean updateData( UsageStats previousData, UsageStats currentData){
        AppUtils.logMessage(TAG," -updateData");
        ContentValues values = new ContentValues();
        values.put("mj_DataTransmit", previousData.getTransmit() + currentData.getTransmit());
        values.put("mj_DataReceive", previousData.getReceive() + currentData.getReceive());
        values.put("mj_DataExcludeStatus", currentData.getExcludeStatus());
        values.put("mj_dataDateLong", previousData.getTime());
        boolean result = db.updateWithOnConflict("dataTrafficMojo", values,
            "_id= " + previousData.getId(), null,SQLiteDatabase.CONFLICT_REPLACE) > 0;
        if(result){
            AppUtils.logMessage(TAG," -updateData, true");
        }
        return result;
    }

    /**
     * Returns the new row id, or -1 if SQLite rejected the insert.
     */
    public long insertData( UsageStats pData){
        AppUtils.logMessage(TAG," -insertData; Rx"+pData.getReceive()+" Tx"+pData.getTransmit());
        ContentValues lValues = new ContentValues();
        lValues.put("mj_dataDateLong", pData.getTime());
        lValues.put("mj_dataDMY", DateUtils.formatDate(pData.getTime()));
        lValues.put("mj_DataTransmit", pData.getTransmit());
        lValues.put("mj_DataReceive", pData.getReceive());
        lValues.put("mj_dataType", pData.getType());
        lValues.put("mj_DataExcludeStatus", pData.getExcludeStatus());
        long result = db.insert("dataTrafficMojo", null, lValues);
        AppUtils.logMessage(TAG,"result: "+result);
        return result;
    }

    /**
     * db is nulled after closing, so a second call skips it.
     */
    public void close() {
        if(db!=null){
            if(db.isOpen()){
                db.close();
            }
            db=null;
        }

        if(dbHelper!=null){
            dbHelper.close();
        }
    }

    /**
     * Rows before the cycle start get 25, which every total in this class ignores.
     */
    public boolean updateStatusBeforeDate(){
        AppUtils.logMessage(TAG," -updateStatusOnPlanDateChange");
        ContentValues values = new ContentValues();
        values.put("mj_DataExcludeStatus", 25);
        return  db.update("dataTrafficMojo", values, "mj_dataDateLong < "+DateUtils.getCycleStartMillis(context), null) > 0;
    }

    /**
     * Rows at or after the cycle start get 13, the only status the totals count.
     */
    public boolean updateStatusAfterDate(){
        AppUtils.logMessage(TAG," -updateStatusOnPlanDateChange");
        ContentValues values = new ContentValues();
        values.put("mj_DataExcludeStatus", 13);
        return  db.update("dataTrafficMojo", values, "mj_dataDateLong >= "+DateUtils.getCycleStartMillis(context), null) > 0;
    }

    /**
     * Every row gets 25, so the totals read 0 until new rows with 13 are inserted.
     */
    public boolean updateStatusOnPlanComplete(){
        AppUtils.logMessage(TAG," -updateStatusOnPlanComplete");
        ContentValues values = new ContentValues();
        values.put("mj_DataExcludeStatus", 25);
        return  db.update("dataTrafficMojo", values, null, null) > 0;
    }

    /**
     * Transmit plus receive bytes of counted rows strictly after the cycle start. Returns 0 on an
     * exception.
     */
    public long getTotal(){
        Cursor cursor = null;
        long total = 0;
        AppUtils.logMessage(TAG," -getTotalOnReq");
        try {
            String query = "SELECT SUM (mj_DataTransmit), SUM (mj_DataReceive) FROM dataTrafficMojo "
                    +"WHERE mj_DataExcludeStatus = 13 "
                    +"AND mj_dataDateLong > "+DateUtils.getCycleStartMillis(context);
            cursor = db.rawQuery(query, null);
            long transmit = 0, received = 0;
            // SUM over no rows still gives one row of NULLs, which Android's cursor reads as 0, so
            // an empty range gives 0.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                transmit = cursor.getLong(0);
                received = cursor.getLong(1);
                total = (transmit + received);
            }
            AppUtils.logMessage(TAG," -getTotalOnReq, transmit: "+transmit+", received: "+received+" ; T: "+(received + transmit));
            AppUtils.logMessage(TAG," -getTotalOnReq: total: "+total);
        } catch (Exception ex) {
            AppUtils.logDebug(TAG,"Exception: getTotalOnReq");
        }finally {
            if (cursor != null)
                cursor.close();
        }
        return total;
    }

    /**
     * Same sum limited to rows after today's midnight; returns 0 on an exception. strTodaysDate
     * only feeds the log.
     */
    public long getToday(){
        Cursor cursor = null;
        long totalData = 0;
        try {
            IntTriple date = DateUtils.millisToDate(0);
            String strTodaysDate = date.getFirst()+"/"+date.getSecond()+"/"+date.getThird();
            String query = "SELECT SUM (mj_DataTransmit), SUM (mj_DataReceive) FROM dataTrafficMojo "
                    +"WHERE mj_DataExcludeStatus = 13 "
                    +"AND mj_dataDateLong > "+DateUtils.getTodayMillis();

            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                long transmit = cursor.getLong(0);
                long received = cursor.getLong(1);
                totalData = (transmit + received);
                AppUtils.logMessage(TAG," -getTodayData, transmit: "+transmit+", received: "+received+" ; T: "+(transmit + received));
                AppUtils.logMessage(TAG,strTodaysDate+" -getTodayData, query: "+query+", Today: "+totalData+" 00hr: "+DateUtils.getTodayMillis());
            }
        } catch (Exception ex) {
            AppUtils.logDebug(TAG,"Exception: getTodayData");
            return 0;
        }finally {
            if (cursor != null)
                cursor.close();
        }

        return totalData;
    }

    /**
     * One entry per counted row in the cycle, newest first: formatted date as key, formatted byte
     * total as value. Returns null, not an empty list, when nothing matches.
     */
    public ArrayList getDetailsByDate(){
        ArrayList<KeyValue> callData = null;
        AppUtils.logMessage(TAG," -getDataDetailsGByDate");
        Cursor cursor = null;
        try {
            String query = "SELECT mj_DataTransmit, mj_DataReceive, mj_dataDateLong "
                    +"FROM dataTrafficMojo "
                    +"WHERE mj_DataExcludeStatus = 13 "
                    +"AND mj_dataDateLong > "+DateUtils.getCycleStartMillis(context)+" "
                    + "ORDER BY mj_dataDateLong DESC";

            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                callData = new ArrayList<>();
                AppUtils.logMessage(TAG," -getDataDetailsGByDate, count: "+cursor.getCount());
                while (!cursor.isAfterLast()) {
                    KeyValue lData = new KeyValue();
                    KeyValue kV = AppUtils.formatBytes(cursor.getLong(0) + cursor.getLong(1));
                    // The two parts from formatBytes are joined with no separator.
                    String key = kV.getKey()+kV.getValue();
                    lData.setKey(DateUtils.formatLongDate(cursor.getLong(cursor .getColumnIndex("mj_dataDateLong"))));
                    lData.setValue(key);
                    callData.add(lData);
                    cursor.moveToNext();
                }
            }
        }finally {
            if (cursor != null)
                cursor.close();
        }
        return callData;
    }
}
