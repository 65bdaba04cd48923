package free.mojo.com.callmonuitor.gil.bg.mj.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.OutgoingCallDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.SentSmsStore;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.TrafficDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

/**
 * Runs after a plan is saved, behind the dialog it is given (its owner dismisses it). On the first
 * setup it fills the stores from the phone's logs and ends the first-run state; when the reset day
 * changed it re-marks the rows of all three stores for the new cycle start. The listener gets 1,
 * or 0 when a step failed.
 */
public class TrafficSyncTask extends AsyncTask<Void, Integer, Integer> {
    private final Context context;
    private final SyncListener listener;
    private final boolean dayChanged;
    private final ProgressDialog progressDialog;

    public TrafficSyncTask(Context context, SyncListener listener, boolean dayChanged, ProgressDialog progressDialog) {
        this.context = context;
        this.listener = listener;
        this.dayChanged = dayChanged;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        OutgoingCallDao callDao = new OutgoingCallDao(context);
        SentSmsStore smsStore = new SentSmsStore(context);
        TrafficDao trafficDao = new TrafficDao(context);
        try {
            callDao.open();
            smsStore.openDatabase();
            trafficDao.open();
            if (UserPrefs.isOneTime(context)) {
                callDao.syncRecentCalls();
                smsStore.syncSentList();
                UserPrefs.setLatestSyncTime(context, System.currentTimeMillis());
                UserPrefs.setOneTime(context, false);
            }
            if (dayChanged) {
                callDao.updateExcludedBeforePlanDate();
                callDao.updateIncludedAfterPlanDate();
                smsStore.updateStatusBeforePlanDate();
                smsStore.updateStatusAfterPlanDate();
                trafficDao.updateStatusBeforeDate();
                trafficDao.updateStatusAfterDate();
            }
            return 1;
        } catch (Exception e) {
            AppUtils.logDebug("TrafficSyncTask", "-doInBackground " + e.getLocalizedMessage());
            return 0;
        } finally {
            callDao.close();
            smsStore.close();
            trafficDao.close();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        listener.onSyncDone(result);
    }
}
