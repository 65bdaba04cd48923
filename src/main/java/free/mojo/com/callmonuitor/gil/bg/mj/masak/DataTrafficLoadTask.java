/*
 * The AsyncTask phases share the dao and results through fields. onPreExecute opens the TrafficDao
 * on the UI thread. fetchData reads the list and total and closes the dao in finally.
 * onFetchFinished publishes only when the result is 1. dismissDialog is package-visible so the
 * fragment can close the dialog when it cancels the task, because a cancelled AsyncTask does not
 * run onPostExecute.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.TrafficDao;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

import java.util.ArrayList;

/**
 * Loads traffic details and the total from TrafficDao in the background, then on the UI thread
 * stores them in the fragment statics and the application object and redraws the fragment. A
 * non-cancelable progress dialog covers the load.
 */
class DataTrafficLoadTask extends AsyncTask<Void,Integer,Integer>{
    final DataTrafficFragment fragment;
    private ProgressDialog progressDialog;
    private TrafficDao database;
    private ArrayList trafficList;
    private long totalBytes;

    DataTrafficLoadTask(DataTrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return fetchData(params);
    }

    @Override
    protected void onPostExecute(Integer r) {
        onFetchFinished(r);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(fragment.getContext());
        progressDialog.setTitle("Initializing");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        database = new TrafficDao(fragment.getContext());
        database.open();
    }

    protected Integer fetchData(Void... dummyValue) {
        // flag stays null if either read throws, which onFetchFinished treats as failure.
        Integer flag = null;
        try {
            trafficList = database.getDetailsByDate();
            totalBytes = database.getTotal();
            flag = 1;
        }
        catch (Exception e) {
            AppUtils.logDebug("DBTask", "-doInBackground " + e.getLocalizedMessage());
        }
        finally {
            if (database != null) {
                database.close();
                database = null;
            }
        }
        return flag;
    }

    protected void onFetchFinished(Integer result) {
        super.onPostExecute(result);
        // On failure the fragment keeps its current totalBytes and only the total is redrawn; the
        // list, already nulled by loadTraffic, is not shown.
        if (result != null && result == 1){
            fragment.trafficList = trafficList;
            fragment.totalBytes = totalBytes;
            // Cached on the application object so refreshData can reuse them while the
            // data-changed flag is clear.
            fragment.appClass.setTrafficList(trafficList);
            fragment.appClass.setDataTotal(totalBytes);
            fragment.showList();
        }
        else{ //Error situation
            fragment.showTotal();
        }
        // The dialog is closed on both the success and the error path.
        dismissDialog();
    }

    void dismissDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
