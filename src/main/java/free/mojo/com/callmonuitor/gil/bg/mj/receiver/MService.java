package free.mojo.com.callmonuitor.gil.bg.mj.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.DateUtils;

/**
 * Schedules the daily cleanup and cycle-reset alarms and registers the SMS, contacts, call-state
 * and network observers.
 */
public class MService extends Service{
    private static final String TAG = MService.class.getName();
    private AlarmManager alarmManager;
    private PendingIntent deleteIntent;
    private PendingIntent resetIntent;
    private NetworkStatusReporter networkMonitor = null;

    /**
     * The action and request code together tell the two alarms apart. FLAG_UPDATE_CURRENT reuses a
     * matching PendingIntent instead of making a second one.
     */
    private PendingIntent createAlarmIntent(String action, int requestCode) {
        Intent i = new Intent(this, DBUpdateReceiver.class);
        i.setAction(action);
        return PendingIntent.getBroadcast(getContext(), requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Context getContext() {
        return this;
    }

    /**
     * Cancelling first means a restarted service replaces the alarm instead of adding another.
     */
    private void scheduleRepeating(long startTime, long interval,
                                   AlarmManager am, PendingIntent pi) {
        // Cancel existing alarm first
        cancelAlarm(am, pi);
        // Set new repeating alarm
        setRepeatingAlarm(startTime, interval, am, pi);
    }

    private void cancelAlarm(AlarmManager am, PendingIntent pi) {
        if (am != null && pi != null) {
            am.cancel(pi);
        }
    }

    private void registerNetworkStatus(Context pContext){
        Log.d(TAG,"-registerNetworkStatusReciver");
        networkMonitor = new NetworkStatusReporter(pContext);
        networkMonitor.registerConnectivityReceiver();
    }

    private void registerSmsObserver(){
        Uri uri = Uri.parse("content://sms");
        SmsObserver smsObserver = new SmsObserver(new Handler(), getContext());
        getContentResolver().registerContentObserver(uri, true, smsObserver);
    }

    private void setRepeatingAlarm(long startTime, long interval,
                                   AlarmManager am, PendingIntent pi) {
        if (am != null && pi != null) {
            // RTC_WAKEUP uses wall-clock time and wakes the device to deliver the broadcast.
            am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, pi);
        }
    }

    private void registerContactsObserver() {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        ContactChangeObserver contactObserver = new ContactChangeObserver(new Handler(), getContext());
        getContentResolver().registerContentObserver(uri, true, contactObserver);

    }

    private void registerPhoneListener(){
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        CallStateListener callStateListener = new CallStateListener(getContext());
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    @Override
    public IBinder onBind(Intent pIntent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logMessage(TAG," -onCreate");
        alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        deleteIntent = createAlarmIntent("com.mojo.monuitor.alram.dbdelete", 20);
        resetIntent = createAlarmIntent("com.mojo.monuitor.alram.resetcycle", 30);

        // Set up repeating alarms
        scheduleRepeating(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmManager, deleteIntent);
        // The first reset check waits getMillisToTomorrow, then repeats every 24 h.
        scheduleRepeating((System.currentTimeMillis() +DateUtils.getMillisToTomorrow()), AlarmManager.INTERVAL_DAY, alarmManager, resetIntent);
        registerSmsObserver();
        registerContactsObserver();
        registerPhoneListener();
        registerNetworkStatus(getContext());
        // Capture starts here only if a network is already up.
        if(networkMonitor.isNetworkConnected()){
            networkMonitor.startCapture();
        }
    }
}
