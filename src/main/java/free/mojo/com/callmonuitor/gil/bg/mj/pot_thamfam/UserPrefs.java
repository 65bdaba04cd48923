/*
 * Static getters and setters over one private SharedPreferences file, holding thresholds, running
 * call and data totals, sync times, referral state and run flags. Each setter opens its own editor
 * and commits synchronously, so a value is written when the call returns and every call costs a
 * write. Getters supply a default when a key is absent. resetAll restores the usage-tracking
 * values and leaves the referral, claim, registration, auto-update and run-count values alone.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {

    private static final String PREF_KEY = "mjFreeUser";

    private static final String THRESHOLD_DURATION = "thresholdDuration";
    private static final String CYCLE_PERIOD = "cyclePeriod";
    private static final String THRESHOLD_CALL = "thresholdCalls";
    private static final String THRESHOLD_DATA = "thresholdData";
    private static final String THRESHOLD_SMS = "thresholdSms";

    private static final String CALL_OUTGOING_TOTAL_SEC = "callOutgoingTotalSec";
    private static final String CALL_OUTGOING_TOTAL_MIN = "callOutgoingTotalMin";

    private static final String DATA_TRANSMIT_TOTAL = "dataTransmitTotal";
    private static final String DATA_RECEIVE_TOTAL = "dataReceiveTotal";

    private static final String SYNC_TIME_DATA = "dataSyncTime";
    private static final String SYNC_TIME_LATEST = "latestSyncTime";

    private static final String SEC_FG = "secFg";
    private static final String LAST_SENT_RECORD = "lastSentId";
    private static final String REFERRAL_CODE = "refCode";

    private static final String AUTO_UPDATE = "autoUpdate";

    private static final String CLAIM = "claim";
    private static final String REG = "reg";
    private static final String REF_COUNT = "refCount";

    private static final String ONE_TIME = "oneTime";

    private static final String NUM_RUN = "numRun";

    /**
     * Looked up on every call with the same name and MODE_PRIVATE, so all methods share one file
     * private to this app.
     */
    private static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    }
    // claim flag
    public static void setClaim(Context context, boolean flag){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putBoolean(CLAIM, flag).commit();
    }
    public static boolean isClaim(Context context){
        SharedPreferences pref = getPrefs(context);
        // False until set, so a fresh install reads as not claimed.
        return pref.getBoolean(CLAIM, false);
    }
    // registration flag
    public static void setReg(Context context, boolean flag){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putBoolean(REG, flag).commit();
    }
    public static boolean isReg(Context context){
        SharedPreferences pref = getPrefs(context);
        return pref.getBoolean(REG, false);
    }

    //REFERRAL_COUNT
    public static void setRefCount(Context context, int count){
        SharedPreferences pref = getPrefs(context);
        // Stored as given with no range check; getRefCount returns 0 until a count is set.
        pref.edit().putInt(REF_COUNT, count).commit();
    }
    public static int getRefCount(Context context){
        SharedPreferences pref = getPrefs(context);
        return pref.getInt(REF_COUNT, 0);
    }
    //REFERRAL_CODE
    public static void setRefCode(Context context, String code){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putString(REFERRAL_CODE, code).commit();
    }
    public static String getRefCode(Context context){
        SharedPreferences pref = getPrefs(context);
        return pref.getString(REFERRAL_CODE, "");
    }

    // thresholds
    public static void setThresholdDuration(Context context, int duration){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putInt(THRESHOLD_DURATION, duration).commit();
    }

    public static int getCyclePeriod(Context context){
        SharedPreferences pref = getPrefs(context);
        // 30 when never set; resetAll also writes 30, so this value holds after a reset too.
        return pref.getInt(CYCLE_PERIOD, 30);
    }
    public static void setCyclePeriod(Context context, int day){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putInt(CYCLE_PERIOD, day).commit();
    }

    public static int getThresholdCalls(Context context){
        SharedPreferences pref = getPrefs(context);
        // 500 only before the first write: resetAll stores 0, so after a reset this returns 0
        // rather than 500.
        return pref.getInt(THRESHOLD_CALL, 500);
    }

    public static void setThresholdCalls(Context context, int calls){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putInt(THRESHOLD_CALL, calls).commit();
    }

    public static int getThresholdSms(Context context){
        SharedPreferences pref = getPrefs(context);
        // Default 100 likewise applies only until the key is written; after resetAll it reads 0.
        return pref.getInt(THRESHOLD_SMS, 100);
    }
    public static void setThresholdSms(Context context, int sms){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putInt(THRESHOLD_SMS, sms).commit();
    }
    public static int getThresholdData(Context context){
        SharedPreferences pref = getPrefs(context);
        // 500 before any write, 0 after resetAll, the same pattern as the call threshold.
        return pref.getInt(THRESHOLD_DATA, 500);
    }

    public static void setThresholdData(Context context, int data){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putInt(THRESHOLD_DATA, data).commit();
    }
    public static void setAutoUpdate(Context context, boolean flag){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putBoolean(AUTO_UPDATE, flag).commit();
    }
    public static boolean isAutoUpdate(Context context){
        SharedPreferences pref = getPrefs(context);
        return pref.getBoolean(AUTO_UPDATE, false);
    }
    // call totals

    public static int getCallOutgoingTotalSec(Context context){
        SharedPreferences pref = getPrefs(context);
        // Stored as an int; writing this key with another type would make getInt throw
        // ClassCastException.
        return pref.getInt(CALL_OUTGOING_TOTAL_SEC, 0);
    }
    public static void setCallOutgoingTotalSec(Context context, int duration){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putInt(CALL_OUTGOING_TOTAL_SEC, duration).commit();
    }
    public static int getCallOutgoingTotalMin(Context context){
        SharedPreferences pref = getPrefs(context);
        return pref.getInt(CALL_OUTGOING_TOTAL_MIN, 0);
    }

    public static void setCallOutgoingTotalMin(Context context, int duration){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putInt(CALL_OUTGOING_TOTAL_MIN, duration).commit();
    }

    // data totals,  variables
    public static long getDataTransmitTotal(Context context){
        SharedPreferences pref = getPrefs(context);
        // Data totals are longs, unlike the int call totals, so values above 2147483647 fit;
        // reading these keys with getInt would throw.
        return pref.getLong(DATA_TRANSMIT_TOTAL, 0);
    }
    public static void setDataTransmitTotal(Context context, long transmit){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putLong(DATA_TRANSMIT_TOTAL, transmit).commit();
    }
    public static long getDataReceiveTotal(Context context){
        SharedPreferences pref = getPrefs(context);
        return pref.getLong(DATA_RECEIVE_TOTAL, 0);
    }

    public static void setDataReceiveTotal(Context context, long receive){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putLong(DATA_RECEIVE_TOTAL, receive).commit();
    }

    // run counter
    public static void setNumRun(Context context, int num){

        SharedPreferences pref = getPrefs(context);
        pref.edit().putInt(NUM_RUN, num).commit();
    }
    public static int getNumRun(Context context){
        SharedPreferences pref = getPrefs(context);
        // 0 until first set; resetAll does not touch it, so it keeps its value across a database
        // upgrade.
        return pref.getInt(NUM_RUN, 0);
    }

    public static void setDataSyncTime(Context context, long time){

        SharedPreferences pref = getPrefs(context);
        pref.edit().putLong(SYNC_TIME_DATA, time).commit();
    }

    public static void setLatestSyncTime(Context context, long time){

        SharedPreferences pref = getPrefs(context);
        pref.edit().putLong(SYNC_TIME_LATEST, time).commit();
    }
    public static long getLatestSyncTime(Context context){
        SharedPreferences pref = getPrefs(context);
        // Returns 0 both when never set and after resetAll, so callers can't tell the two apart.
        return pref.getLong(SYNC_TIME_LATEST, 0);
    }

    public static void setSecFg(Context context, boolean flag){

        SharedPreferences pref = getPrefs(context);
        pref.edit().putBoolean(SEC_FG, flag).commit();
    }
    public static boolean isSecFg(Context context){
        SharedPreferences pref = getPrefs(context);
        // Defaults to false, yet resetAll writes true, so a fresh install and a reset one read
        // differently.
        return pref.getBoolean(SEC_FG, false);
    }
    public static void setLastSentId(Context context, int id){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putInt(LAST_SENT_RECORD, id).commit();
    }

    public static int getLastSentId(Context context){
        SharedPreferences pref = getPrefs(context);
        // 0 both before the first write and after resetAll.
        return pref.getInt(LAST_SENT_RECORD, 0);
    }
    public static void resetDataTotals(Context context){
        // Zeroes receive and then transmit as two separate commits.
        setDataReceiveTotal(context, 0);
        setDataTransmitTotal(context, 0);
    }

    public static void setOneTime(Context context, boolean flag){
        SharedPreferences pref = getPrefs(context);
        pref.edit().putBoolean(ONE_TIME, flag).commit();
    }
    public static boolean isOneTime(Context context){
        SharedPreferences pref = getPrefs(context);
        // Defaults to true, the same value resetAll writes, so fresh and reset installs agree.
        return pref.getBoolean(ONE_TIME, true);
    }

    public static void resetAll(Context context){
        // Each setter commits on its own, so the reset is fourteen separate writes rather than one
        // edit; keys not listed keep their values.
        setOneTime(context, true);
        setThresholdDuration(context, 0);
        setCyclePeriod(context, 30);
        setThresholdCalls(context, 0);
        setThresholdSms(context, 0);
        setThresholdData(context, 0);

        setCallOutgoingTotalSec(context, 0);
        setCallOutgoingTotalMin(context, 0);

        setDataSyncTime(context, 0);
        setLatestSyncTime(context, 0);
        // Besides oneTime, this is the only flag the reset sets to true; its own default is false.
        setSecFg(context, true);
        setLastSentId(context, 0);
        resetDataTotals(context);
    }

}
