package free.mojo.com.callmonuitor.gil.bg.mj.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.OutgoingCallDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.SentSmsStore;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

import java.util.ArrayList;

/**
 * Loads the per-number list and the cycle total of calls (mode 1) or sent SMS (mode 2) behind a
 * non-cancelable progress dialog, then hands both to the listener. No rows hand it an empty list,
 * and a failure a null list.
 */
public class DbLoadTask extends AsyncTask<Void, Integer, Integer> {
    private final Activity activity;
    private final DbLoadListener listener;
    private final int mode;
    private ProgressDialog progressDialog;
    private ArrayList items;
    private int total;

    public DbLoadTask(Activity activity, DbLoadListener listener, int mode) {
        this.activity = activity;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Initializing");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Integer flag = null;
        OutgoingCallDao callDao = null;
        SentSmsStore smsStore = null;
        try {
            if (mode == 1) {
                callDao = new OutgoingCallDao(activity);
                callDao.open();
                items = callDao.getCallDetailsGroupedByNumber();
                total = callDao.getTotalCallDuration();
            } else {
                smsStore = new SentSmsStore(activity);
                smsStore.openDatabase();
                items = smsStore.getSmsDetailsGroupedByNumber();
                total = smsStore.getTotalSmsOnRequest();
            }
            if (items == null) items = new ArrayList();
            flag = 1;
        } catch (Exception e) {
            AppUtils.logDebug("DbLoadTask", "-doInBackground " + e.getLocalizedMessage());
        } finally {
            if (callDao != null) callDao.close();
            if (smsStore != null) smsStore.close();
        }
        return flag;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        listener.onLoaded(result != null ? items : null, total);
        dismissDialog();
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
