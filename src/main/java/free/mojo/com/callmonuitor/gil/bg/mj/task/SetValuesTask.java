package free.mojo.com.callmonuitor.gil.bg.mj.task;

import android.content.Context;
import android.os.AsyncTask;

import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.ExcludeListDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.OutgoingCallDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.SentSmsStore;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.TrafficDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

/**
 * Brings the calls made since the last sync into the store, then sets the cycle and today totals
 * of calls, SMS and data on MojoAppClass for the home screen and the tabs. The listener gets 1, or
 * 0 when a step failed.
 */
public class SetValuesTask extends AsyncTask<Void, Integer, Integer> {
    private final Context context;
    private final SetValuesListener listener;

    public SetValuesTask(Context context, SetValuesListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        MojoAppClass app = (MojoAppClass) context.getApplicationContext();
        OutgoingCallDao callDao = new OutgoingCallDao(context);
        ExcludeListDao excludeDao = new ExcludeListDao(context);
        SentSmsStore smsStore = new SentSmsStore(context);
        TrafficDao trafficDao = new TrafficDao(context);
        try {
            callDao.open();
            excludeDao.open();
            smsStore.openDatabase();
            trafficDao.open();
            callDao.syncCallOutList(excludeDao.getExcludedNumbers());
            UserPrefs.setLatestSyncTime(context, System.currentTimeMillis());
            app.setCallTotal(callDao.getTotalCallDuration());
            app.setSmsTotal(smsStore.getTotalSmsOnRequest());
            app.setDataTotal(trafficDao.getTotal());
            app.setCallToday(callDao.getTodayCallDuration());
            app.setSmsToday(smsStore.getTodaySmsCount());
            app.setDataToday(trafficDao.getToday());
            return 1;
        } catch (Exception e) {
            AppUtils.logDebug("SetValuesTask", "-doInBackground " + e.getLocalizedMessage());
            return 0;
        } finally {
            callDao.close();
            excludeDao.close();
            smsStore.close();
            trafficDao.close();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        listener.onValuesSet(result);
    }
}
