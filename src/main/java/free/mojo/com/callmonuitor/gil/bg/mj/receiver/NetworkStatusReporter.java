package free.mojo.com.callmonuitor.gil.bg.mj.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

/**
 * Owns the repeating alarm that broadcasts to DBUpdateReceiver, and the connectivity receiver that
 * starts or cancels it.
 */
public class NetworkStatusReporter {

    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    private Context context;
    private AlarmManager alarmManager;
    MojoAppClass app;

    public NetworkStatusReporter(Context context) {
        this.context = context;
    }

    final void stopCapture() {
        AppUtils.logMessage("NetworkStatusReporter", " -stopCapture");
        // Fetches the alarm service again, so stopping works even if startCapture never ran in
        // this instance.
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createAlarmIntent());
        alarmManager = null;
    }

    public void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {
                // Only a mobile network counts as connected; a Wi-Fi connection returns false.
                return activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
            }
        }
        return false;
    }

    public void startCapture() {
        AppUtils.logMessage("NetworkStatusReporter", " -setUpCaptureAndStart");
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. The first fire is now, then every 2 * 60 * 1000 = 120000
        // ms.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 2 * 60 * 1000, createAlarmIntent());
    }

    public PendingIntent createAlarmIntent() {
        Intent intent = new Intent(context, DBUpdateReceiver.class);
        intent.setAction("com.mojo.monuitor.alram.dbupdate");
        // Start and cancel build identical intents with request code 10 and this action, so
        // cancel() matches the same alarm; FLAG_UPDATE_CURRENT reuses it.
        return PendingIntent.getBroadcast(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
