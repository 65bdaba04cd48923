package free.mojo.com.callmonuitor.gil.bg.mj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

/**
 * Turns connectivity broadcasts into starting or cancelling the database-update alarm.
 */
class ConnectivityReceiver extends BroadcastReceiver {

    final NetworkStatusReporter reporter;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.logMessage("NetworkStatusReporter", "-onReceive ");
        // The application context must be a MojoAppClass, or this cast throws.
        reporter.app = (MojoAppClass) context.getApplicationContext();
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (reporter.isNetworkConnected()) {
                reporter.app.setDataChanged(true);
                AppUtils.logMessage("NetworkStatusReporter", "-onReceive, haveConnection ");
                reporter.startCapture();
            } else {
                // Any state other than a connected mobile network, Wi-Fi included, ends with the
                // alarm cancelled.
                AppUtils.logMessage("NetworkStatusReporter", "-onReceive, NO Net, Stop");
                reporter.startCapture();
                reporter.stopCapture();
            }
        }
    }

    ConnectivityReceiver(NetworkStatusReporter reporter) {
        this.reporter = reporter;
    }
}
