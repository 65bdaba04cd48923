package free.mojo.com.callmonuitor.gil.bg.mj.receiver;

import android.os.AsyncTask;

import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.ExcludeListDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.OutgoingCallDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

/**
 * Runs off the main thread: opens both DAOs, syncs the latest call record against the excluded
 * numbers, and stamps the sync time. Any failure gives a null result.
 */
class UpdateDbTask extends AsyncTask<Void, Void, String> {

    final CallStateListener listener;

    protected String updateDatabase(Void... params) {
        OutgoingCallDao callDao = null;
        ExcludeListDao excludeDao = null;
        String msg = null;
        AppUtils.logMessage("CallStateListener", "updateDB");
        try {
            AppUtils.logMessage("CallStateListener", "updateDB; before");
            // The one-second wait comes before anything is opened, so an interrupted sleep reaches
            // the catch with nothing to close.
            Thread.sleep(1000);
            AppUtils.logMessage("CallStateListener", "updateDB; after");
            callDao = new OutgoingCallDao(listener.context);
            callDao.open();
            excludeDao = new ExcludeListDao(listener.context);
            excludeDao.open();
            msg = callDao.syncLatestCallRecord(excludeDao.getExcludedNumbers());
            // The sync time is stored only when the sync call returned without throwing.
            UserPrefs.setLatestSyncTime(listener.context, System.currentTimeMillis());
        } catch (Exception ex) {
            AppUtils.logDebug("CallStateListener", ex.getLocalizedMessage());
            msg = null;
        } finally {
            // Each DAO is closed only if it was created.
            if (null != callDao) {
                callDao.close();
            }
            if (null != excludeDao) {
                excludeDao.close();
            }
        }
        return msg;
    }

    protected void onUpdateFinished(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Void voids[]) {
        return updateDatabase(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        onUpdateFinished(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    UpdateDbTask(CallStateListener callStateListener) {
        listener = callStateListener;
    }
}
