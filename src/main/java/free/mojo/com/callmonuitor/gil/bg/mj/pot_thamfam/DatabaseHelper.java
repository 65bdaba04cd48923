/*
 * Creates and upgrades the app's SQLite file, which has four tables: outgoing calls, excluded
 * numbers, sent SMS and data traffic. Each table is keyed by an autoincrement _id. The column-name
 * constants are package-visible, so the DAOs and CProvider in this package build their SQL from
 * the same names. Any version change first resets the stored preferences, then drops all four
 * tables and recreates them empty.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getName();

    private static final String DATABASE_NAME = "monuitor_mojo.db";
    /**
     * Raising this number triggers onUpgrade on the next open, which empties every table.
     */
    private static final int DATABASE_VERSION=1;
    static final String TABLE_OUTGOING = "callOutgoingMojo";
    static final String TABLE_EXCLUDE = "callExcludeMojo";
    static final String TABLE_SMS = "smsSentMojo";

    static final String TABLE_DATA = "dataTrafficMojo";

    static final String COL_ID = "_id";

    static final String COL_UID = "mj_callId";
    static final String COL_NAME = "mj_callName";
    static final String COL_NUM = "mj_callNumber";
    static final String COL_DATE_LONG = "mj_callDateLong";
    static final String COL_DATE = "mj_callDMY";
    static final String COL_DURATION_SEC = "mj_callDurationSec";
    static final String COL_DURATION_MIN = "mj_callDurationMin";
    static final String COL_NUM_EXCLUDE = "mj_callNumExcludeStatus";
    static final String COL_EXCLUDE = "mj_callExcludeStatus";
    static final String COL_M = "mj_callM";

    /**
     * Same text as COL_NUM; the name is reused as a column in the exclude table.
     */
    static final String EX_COL_NUM = "mj_callNumber";
    static final String EX_COL_NAME = "mj_callName";

    static final String SMS_COL_NUM = "mj_smsNumber";
    static final String SMS_COL_NAME = "mj_smsName";
    static final String SMS_COL_DATE_LONG = "mj_smsDateLong";
    static final String SMS_COL_DATE = "mj_smsDMY";
    static final String SMS_COL_COUNT = "mj_smsCount";
    static final String SMS_COL_EXCLUDE = "mj_smsExcludeStatus";


    static final String DATA_COL_DATE_LONG = "mj_dataDateLong";
    static final String DATA_COL_DATE = "mj_dataDMY";
    static final String DATA_COL_TYPE = "mj_dataType";
    static final String DATA_COL_TRANSMIT = "mj_DataTransmit";
    static final String DATA_COL_RECEIVE = "mj_DataReceive";
    static final String DATA_COL_EXCLUDE = "mj_DataExcludeStatus";


    /**
     * Kept for onUpgrade, which needs it to reset preferences and show the warning toast.
     */
    private Context context;
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }

    private void showSettingsWarning(){
        AppUtils.showToastOnUiThread(context, "Please set the setting!");
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        AppUtils.logMessage(TAG," -onCreate");

        // COL_UID is NOT NULL UNIQUE, so inserting a second row with the same call id fails with a
        // constraint error.
        String create_table_oug = "create table "
                +TABLE_OUTGOING+"("
                +COL_ID+" INTEGER primary key autoincrement,"
                +COL_UID+" INTEGER NOT NULL UNIQUE,"
                +COL_NAME+" TEXT,"
                +COL_NUM+" TEXT,"
                +COL_DATE_LONG+" INTEGER,"
                +COL_DATE+" TEXT,"
                +COL_M+" INTEGER,"
                +COL_DURATION_SEC+" INTEGER,"
                +COL_DURATION_MIN+" INTEGER,"
                + COL_NUM_EXCLUDE+" INTEGER,"
                + COL_EXCLUDE+" INTEGER"
                +")";

        db.execSQL(create_table_oug);


        // The number column is UNIQUE, so ExcludeListDao.insertNumber returns false when the
        // number is already excluded.
        String create_table_exclude = "create table "
                +TABLE_EXCLUDE+"("
                +COL_ID+" INTEGER primary key autoincrement, "
                +EX_COL_NUM+" TEXT NOT NULL UNIQUE, "
                +EX_COL_NAME+" TEXT)";

        db.execSQL(create_table_exclude);


        // Unlike the outgoing table, SMS rows have no unique column, so identical rows can be
        // stored more than once.
        String create_table_sms = "create table "
                +TABLE_SMS+"("
                +COL_ID+" INTEGER primary key autoincrement,"
                +SMS_COL_NUM+" TEXT,"
                +SMS_COL_NAME+" TEXT,"
                +SMS_COL_DATE_LONG+" INTEGER,"
                +SMS_COL_DATE+" TEXT,"
                +SMS_COL_COUNT+" INTEGER,"
                +SMS_COL_EXCLUDE+" INTEGER"
                +")";

        db.execSQL(create_table_sms);

        // These seven columns are exactly the ones CProvider.checkProjection accepts.
        String create_table_data = "create table "
                +TABLE_DATA+"("
                +COL_ID+" INTEGER primary key autoincrement,"
                +DATA_COL_DATE_LONG+" INTEGER,"
                +DATA_COL_DATE+" TEXT,"
                +DATA_COL_TYPE+" INTEGER,"
                +DATA_COL_TRANSMIT+" INTEGER,"
                +DATA_COL_RECEIVE+" INTEGER,"
                +DATA_COL_EXCLUDE+" INTEGER"
                +")";

        db.execSQL(create_table_data);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppUtils.logMessage(TAG," -onUpgrade"+oldVersion+"  Nw"+newVersion );
        // Preferences are reset before the drop so stored totals and thresholds match the emptied
        // tables; claim, registration, referral, auto-update and run-count values are kept.
        UserPrefs.resetAll(context);
        showSettingsWarning();
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_OUTGOING);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_EXCLUDE);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_SMS);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_DATA);
        // Rebuilds the schema at the current version within the same upgrade transaction that
        // SQLiteOpenHelper opens.
        onCreate(db);
    }
}
